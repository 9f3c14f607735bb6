/*
 * Gives JavaScript in the activity's WebView access to device settings, the local SQLite cache,
 * the message server and app updates. Most methods follow one path: take string arguments from the
 * page, read or write a table through b1.DbHelper or call an endpoint built from
 * MainActivity.msgServer with z0.HttpClient, then pass a status code, a message and a payload to
 * c_2.a or c_2.b and return that string to the page. Readers call a Util ensure method before
 * querying, so a table is created before first use. The only state shared between methods is the
 * activity given to the constructor.
 */
package c1;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.activity.UiTask;

import com.example.msgdemo.MainActivity;
import com.example.service.MyForegroundService;

import d1.c_2;

import j3.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public method is a JavaScript bridge entry point, and WebView runs such calls on its own
 * bridge thread rather than the UI thread, so UI work has to be posted, as triggerRunWebView does.
 */
public final class AndroidJsInterface {
    /**
     * The activity's y field serves as the context for Util, DbHelper and the deep links, while
     * system services, package info and settings intents use the activity itself.
     */
    public final MainActivity activity;

    public AndroidJsInterface(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Pulls the server's binding list for one device and mirrors it locally: an entry with status
     * 1 is bound through Util.bindUser, and any other status removes the binding through
     * MainActivity.deleteUser.
     */
    @JavascriptInterface
    public String androidsync(String str) {
        MainActivity mainActivity = activity;
        MainActivity context = mainActivity.y;
        String androidId = str;
        String url = MainActivity.msgServer + "android_msg/get_android_msg_user?android_id=" + androidId;
        String a1;
        z0.HttpClient httpClient = new z0.HttpClient();
        try {
            String response = httpClient.get(url);
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            // A nonzero server code skips the sync, yet the reply below still carries code 0 with
            // the raw response; only a network or parse error gives code 1.
            if (code==0){
                JSONArray data = jsonObject.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    // Each element is read as a string and parsed again, so an element may be
                    // either a nested object or JSON text.
                    String msg = data.getString(i);
                    JSONObject jsonMsg = new JSONObject(msg);
                    String ALI_ID = jsonMsg.getString("aliid");
                    String login_id = jsonMsg.getString("login_id");
                    int status = jsonMsg.getInt("status");
                    // For example, {aliid:"A", login_id:"L", status:0} removes the A binding for
                    // this device, and status 1 would add it.
                    if(status == 1){
                        //新增
                        Util.bindUser(context,ALI_ID,login_id,androidId);
                    }else{
                        //状态 0删除
                        MainActivity.deleteUser(context,ALI_ID,androidId);
                    }
                }
            }
            a1 = c_2.b(0, "成功", jsonObject.toString());
        } catch (JSONException|IOException e) {
            // A JSONException from one entry stops the loop, and the entries before it stay
            // applied.
            a1 = c_2.b(1, "失败", "网络请求失败");
        }
        return a1;
    }

    /**
     * Starts a deep link in the app whose package is set on the intent. If that app is not
     * installed, startActivity throws ActivityNotFoundException, which is only logged, so the page
     * gets no result either way.
     */
    @JavascriptInterface
    public void auth1688() {
        String url = "wireless1688://ma.m.1688.com/fromwap?tonative=https%3A%2F%2Fair.1688.com%2Fapps%2Falim%2Fopen%2Fauthorize.html%3FappKey%3DYOUR_APP_KEY";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Setting the package stops any other app that handles the scheme from receiving the
            // link.
            intent.setPackage("com.alibaba.wireless");
            activity.y.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.d("xxx", "error");
        }
    }

    /**
     * Same launch pattern as auth1688 with a different link; a missing app is only logged.
     */
    @JavascriptInterface
    public void bind1688() {
        String url = "wireless1688://ma.m.1688.com/fromwap?tonative=https%3A%2F%2Fair.1688.com%2Frap%2FYOUR_APP_KEY%2Findex.html%3Fwh_weex%3Dtrue";

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.alibaba.wireless");
            activity.y.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.d("xxx", "error");
        }
    }

    /**
     * Same launch pattern as auth1688 with a different link; a missing app is only logged.
     */
    @JavascriptInterface
    public void book1688() {
        String url = "wireless1688://ma.m.1688.com/fromwap?tonative=https%3A%2F%2Fm-fuwu.1688.com%2Fpage%2Fservicedetail.htm%3Fmkey%3Dk_12088295";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.alibaba.wireless");
            activity.y.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.d("xxx", "error");
        }
    }

    /**
     * Deletes every cached message row for one device, but only after a query shows at least one
     * exists. An empty result or a failed query returns code 1 with an empty map, and no delete is
     * tried.
     */
    @JavascriptInterface
    public String del_list(String str) {
        MainActivity mainActivity = activity;
        String a1;
        MainActivity context = mainActivity.y;
        String androidId = str;
        ArrayMap data = new ArrayMap();
        boolean dataExists = false;
        try {
            Util.ensureTable(context, "android_msg_list");
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_list");
            String selection = "android_id = ?";
            String[] selectionArgs = { androidId };
            String orderBy = "id DESC";
            Cursor cursor = dbHelper.query(null, selection, selectionArgs, orderBy);
            // moveToFirst succeeds only on a non-empty cursor, so the loop sets the flag on its
            // first pass and breaks.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int count = cursor.getCount();
                    if (count > 0) {
                        dataExists = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace(); // 打印错误堆栈信息
        }
        if (dataExists){
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_user");
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table = "android_msg_list";
            String whereClause = "android_id=?";
            String[] whereArgs = new String[] { String.valueOf(androidId) };
            // rowsAffected picks the reply: three matching rows give 3 and code 0, and zero rows
            // give code 1.
            int rowsAffected = db.delete(table, whereClause, whereArgs);
            Log.d("WebView", "rowsAffected" + rowsAffected);
            db.close();
            if (rowsAffected > 0) {
                a1 = c_2.a(0, "删除成功", data);
            } else {
                a1 = c_2.a(1, "删除失败", data);
            }
        }else{
            a1 = c_2.a(1, "删除失败", data);
        }

        return a1;
    }

    /**
     * Passes the page's ids to MainActivity.deleteUser and returns its string unchanged. The first
     * argument is the aliId and the second is the device id, the reverse of the order used by
     * deleteUser's own caller in androidsync.
     */
    @JavascriptInterface
    public String del_user(String str, String str2) {
        MainActivity context = activity.y;
        String aliId = str;
        String androidId = str2;
        return MainActivity.deleteUser(context, aliId, androidId);
    }

    /**
     * Brings the home screen to the front without finishing the activity, so the activity stays in
     * the background.
     */
    @JavascriptInterface
    public void exitProgram() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(startMain);
    }

    /**
     * Returns whatever Util.appVersion yields for the versionName key, unchanged.
     */
    @JavascriptInterface
    public String getCurrentVersion() {
        MainActivity context = activity.y;
        String a1;
        String key = "versionName";
        a1 = Util.appVersion(context, key);
        return a1;
    }

    /**
     * Reads the installed versionCode through Util.appVersion and passes it with both page
     * arguments to MainActivity.checkVersion. updateApp makes the same call with empty strings in
     * place of these arguments.
     */
    @JavascriptInterface
    public String getCurrentVersionIsUpdate(String str, String str2) {
        MainActivity context = activity.y;
        String a1;
        String key1 = "versionCode";
        String key = Util.appVersion(context, key1);
        String str4 = str;
        String str5 = str2;
        a1 = MainActivity.checkVersion(key,str4,str5);
        return a1;
    }

    /**
     * A null NotificationManager yields false instead of throwing.
     */
    @JavascriptInterface
    public boolean getNotificationAuth() {
        Log.d("xxx","openAuth");
        MainActivity mainActivity = activity;
        NotificationManager notificationManager = (NotificationManager)mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // 检查是否有权限
        boolean flag = notificationManager != null && notificationManager.areNotificationsEnabled();
        return flag;
    }

    /**
     * Checks whether the example_key row exists in android_msg_pop. The codes run the opposite way
     * from most methods here: 0 means the row is absent and 1 means it already exists.
     */
    @JavascriptInterface
    public String getPopUpReminder() {
        MainActivity mainActivity = activity;
        MainActivity context = mainActivity.y;
        ArrayMap data = new ArrayMap();
        boolean dataExists = false;
        try {
            Util.ensurePopTable(context);
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_pop");
            String selection = "key = ?";
            String[] selectionArgs = { "example_key" };
            Cursor cursor = dbHelper.query(null, selection, selectionArgs, null);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        int count = cursor.getCount();
                        if (count > 0) {
                            dataExists = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                } else {
                    // An empty cursor is closed and answered here, so it is never closed a second
                    // time below.
                    cursor.close();
                    return c_2.a(0, "数据不存在",data);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace(); // 打印错误堆栈信息
        }
        if (dataExists){
            return c_2.a(1, "数据已存在",data);
        }else{
            return c_2.a(0, "数据不存在",data);
        }
    }

    /**
     * Returns Util.loginState for activity.y unchanged.
     */
    @JavascriptInterface
    public String get_a_id() {
        Log.d("getinfo","进入--判断登录状态");
        String a1;
        a1 = Util.loginState(activity.y);
        return a1;
    }

    /**
     * Replaces the local message cache with the server's list. On code 0 it drops android_msg_list
     * and passes every element to Util.addMessage as JSON text, while a nonzero code leaves the
     * table as it was. Either way the whole response goes back with code 0.
     */
    @JavascriptInterface
    public String get_all_android_msg_list(String str) {
        MainActivity context = activity.y;
        String androidId = str;
        String url = MainActivity.msgServer + "android_msg/get_all_android_msg_list?android_id=" + androidId;
        Log.d("WebView", "url:"+url);
        String a1;
        z0.HttpClient httpClient = new z0.HttpClient();
        try {
            String response = httpClient.get(url);
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            Log.d("后台服务",String.valueOf(jsonObject));
            if (code==0){
                JSONArray data = jsonObject.getJSONArray("data");
                b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_list");
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Dropping the table rather than deleting its rows means the table must be created
                // again before the next read, which is why get_android_msg_list calls
                // Util.ensureMsgListTable first.
                db.execSQL("DROP TABLE IF EXISTS android_msg_list");
                db.close();
                // The drop has already happened, so a parse error partway through leaves the table
                // holding only the elements added before the error.
                for (int i = 0; i < data.length(); i++) {
                    String msg = data.getString(i);
                    JSONObject jsonMsg = new JSONObject(msg);
                    Util.addMessage(context,String.valueOf(jsonMsg));
                }

            }
            Log.d("WebView", "成功1111:" +jsonObject.toString());
            a1 = c_2.b(0, "成功", jsonObject.toString());
        } catch (JSONException|IOException e) {
            Log.d("WebView", "sendError");
            a1 = c_2.b(1, "失败", "网络请求失败");
        }
        return a1;
    }

    /**
     * Reads cached messages for one device, newest add_time first, with an optional type filter,
     * and returns them as a JSON array string with code 0.
     */
    @JavascriptInterface
    public String get_android_msg_list(String str, int userTypes) {
        MainActivity mainActivity = activity;
        MainActivity context = mainActivity.y;
        ArrayList<b1.a_2> modelArrayList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        try {
            // Setup errors are ignored here. If the table is still missing, the query throws and
            // the outer catch returns code 1.
            Util.ensureMsgListTable(context);
        } catch (Exception e) {
        }
        String androidId = str;
        Cursor cursor = null;
        try {
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_list");
            String selection = "android_id = ?";
            String[] selectionArgs = { androidId };
            // userTypes 0 means no filter. Any other value is also matched against the ty column
            // as text, so 2 adds ty = '2'.
            if (userTypes != 0){
                selection = "android_id = ? AND ty = ?";
                selectionArgs = new String[] { androidId,String.valueOf(userTypes) };
            }
            String orderBy = "add_time DESC";
            cursor = dbHelper.query(null, selection, selectionArgs, orderBy);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String userTypeString = cursor.getString(cursor.getColumnIndex("ty"));
                    String aliId = cursor.getString(cursor.getColumnIndex("aliid"));
                    String addAndroidId = cursor.getString(cursor.getColumnIndex("android_id"));
                    String addTime = cursor.getString(cursor.getColumnIndex("add_time"));
                    String keyword1 = cursor.getString(cursor.getColumnIndex("keyword1"));
                    String keyword2 = cursor.getString(cursor.getColumnIndex("keyword2"));
                    String keyword3 = cursor.getString(cursor.getColumnIndex("keyword3"));
                    String keyword4 = cursor.getString(cursor.getColumnIndex("keyword4"));
                    String keyword5 = cursor.getString(cursor.getColumnIndex("keyword5"));
                    String keyword6 = cursor.getString(cursor.getColumnIndex("keyword6"));
                    String keyword7 = cursor.getString(cursor.getColumnIndex("keyword7"));
                    String keyword8 = cursor.getString(cursor.getColumnIndex("keyword8"));
                    int mark = cursor.getInt(cursor.getColumnIndex("mark"));
                    int msgId = cursor.getInt(cursor.getColumnIndex("msg_id"));
                    String subTitle = cursor.getString(cursor.getColumnIndex("subtitle"));
                    String msgTitle = cursor.getString(cursor.getColumnIndex("msg_title"));
                    String msgContent = cursor.getString(cursor.getColumnIndex("msg_content"));

                    // One row missing android_id or aliid ends the whole call with code 1 and
                    // discards the rows already read.
                    if (addAndroidId != null && aliId != null){
                        b1.a_2 model = new b1.a_2();
                        model.a = id;
                        model.b = userTypeString;
                        model.c = aliId;
                        model.d = addAndroidId;
                        model.e = addTime;
                        model.f = keyword1;
                        model.g = keyword2;
                        model.h = keyword3;
                        model.i = keyword4;
                        model.j = keyword5;
                        model.k = keyword6;
                        model.l = keyword7;
                        model.m = keyword8;
                        model.n = mark;
                        model.o = msgId;
                        model.q = subTitle;
                        model.r = msgTitle;
                        model.s = msgContent;
                        modelArrayList.add(model);
                    }else{
                        return c_2.b(1, "获取数据", "");
                    }

                } while (cursor.moveToNext());
            }else{
                // An empty result is reported as code 1, not as an empty array.
                return c_2.b(1, "未获取到", "");
            }
            // The model fields are written back under the same column names they were read from,
            // so the page sees the table's own keys. Field p is not used in this method.
            for (b1.a_2 model: modelArrayList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", model.a);
                    jsonObject.put("ty", model.b);
                    jsonObject.put("aliid", model.c);
                    jsonObject.put("android_id", model.d);
                    jsonObject.put("add_time", model.e);
                    jsonObject.put("keyword1", model.f);
                    jsonObject.put("keyword2", model.g);
                    jsonObject.put("keyword3", model.h);
                    jsonObject.put("keyword4", model.i);
                    jsonObject.put("keyword5", model.j);
                    jsonObject.put("keyword6", model.k);
                    jsonObject.put("keyword7", model.l);
                    jsonObject.put("keyword8", model.m);
                    jsonObject.put("mark", model.n);
                    jsonObject.put("msg_id", model.o);
                    jsonObject.put("subtitle", model.q);
                    jsonObject.put("msg_title", model.r);
                    jsonObject.put("msg_content", model.s);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("putSQLiteList","2222222" + e);
            return c_2.b(1, "失败", "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String a1 = c_2.b(0, "成功", jsonArray.toString());
        return a1;
    }

    /**
     * Asks the server whether this device is bound. On code 0 it also posts a confirmation
     * notification, so every successful check shows the notification again. The server's JSON is
     * returned as is, and only failures are wrapped by c_2.b.
     */
    @JavascriptInterface
    public String get_is_bind(String str) {
        String androidId = str;
        Log.d("WebView", "接到aid:" + androidId);
        String a1;
        MainActivity mainActivity = activity;
        String url = MainActivity.msgServer + "android_msg/get_is_bind?android_id=" + androidId;
        z0.HttpClient httpClient = new z0.HttpClient();
        try {
            String response = httpClient.get(url);
            JSONObject jsonObject = new JSONObject(response);
            int data = jsonObject.getInt("code");
            if (data == 0) {
                // The channel is created before posting because, from Android 8, a notification is
                // only shown on a channel that exists.
                Util.createChannel(mainActivity.y);
                Util.postNotification(mainActivity.y, "恭喜您绑定成功", "采购单、货源异常、授权提醒将实时推送", "back");
            }
            Log.d("WebView", "是否绑定:" + jsonObject.toString());
            a1 = jsonObject.toString();
        } catch (JSONException|IOException e) {
            Log.d("WebView", "sendError");
            a1 = c_2.b(1, "失败", "网络请求失败");
        }
        Log.d("WebView", "成功:" +a1.toString());
        return a1;
    }

    /**
     * Passes the table name to Util.logTableColumns; the page gets nothing back.
     */
    @JavascriptInterface
    public void get_table_column(String str) {
        Util.logTableColumns(activity.y, str);
    }
    /**
     * Lists the accounts bound to one device in android_msg_user, newest id first. The table's
     * columns are camel-case (androidId, aliId, loginId), while the returned entries use the
     * snake-case keys of the message list.
     */
    @JavascriptInterface
    public String getinfo(String str) {
        MainActivity mainActivity = activity;
        MainActivity context = mainActivity.y;
        ArrayList<b1.a_2> modelArrayList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        Cursor cursor = null;
        try {
            try {
                // An ensure failure is ignored, and a missing table then fails the query, which
                // the outer catch turns into code 1.
                Util.ensureTable(context, "android_msg_user");
            } catch (Exception e) {
            }
            String androidId = str;
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_user");
            String[] selectionArgs = { androidId };
            String selection = "androidId = ?";
            String orderBy = "id DESC";
            cursor = dbHelper.query(null, selection, selectionArgs, orderBy);
            Log.d("putSQLiteUser","cursorputSQLiteUser:" + cursor);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String aliId = cursor.getString(cursor.getColumnIndex("aliId"));
                    String addAndroidId = cursor.getString(cursor.getColumnIndex("androidId"));
                    String loginId = cursor.getString(cursor.getColumnIndex("loginId"));

                    // A row without androidId or loginId fails the whole call with code 1. A null
                    // aliId is allowed, and because putting null removes a key in org.json, that
                    // entry then has no aliid key.
                    if (addAndroidId != null && loginId != null){
                        b1.a_2 model = new b1.a_2();
                        model.a = id;
                        model.c = aliId;
                        model.d = addAndroidId;
                        model.p = loginId;
                        modelArrayList.add(model);
                    }else{
                        return c_2.b(1, "获取数据", "");
                    }

                } while (cursor.moveToNext());
            }else{
                return c_2.b(1, "未获取到", "");
            }
            for (b1.a_2 model: modelArrayList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", model.a);
                    jsonObject.put("aliid", model.c);
                    jsonObject.put("android_id", model.d);
                    jsonObject.put("login_id", model.p);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("putSQLiteList","2222222" + e);
            return c_2.b(1, "失败", "");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return c_2.b(0, "成功", jsonArray.toString());
    }

    /**
     * Marks one cached message as read and then reports it to the server. The first argument is
     * the local row id, used for both the existence check and the update, while msg_id and aid are
     * only sent to the server.
     */
    @JavascriptInterface
    public String mark_as_read(String str, String str2, String str3) {
        MainActivity context = activity.y;
        String id = str;
        String msg_id = str2;
        String aid = str3;
        ArrayMap data = new ArrayMap();
        boolean dataExists = false;
        try {
            Util.ensureTable(context, "android_msg_list");
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_list");
            String selection = "id = ?";
            String[] selectionArgs = { id };
            String orderBy = "id DESC";
            Cursor cursor = dbHelper.query(null, selection, selectionArgs, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int count = cursor.getCount();
                    if (count > 0) {
                        dataExists = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace(); // 打印错误堆栈信息
        }
        if (dataExists){
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_list");
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("mark", 1);

            String selection = "id = ?";
            String[] selectionArgs = { String.valueOf(id) };
            // A row already marked still counts as updated, so repeating the call reports to the
            // server again.
            int updatedRows = db.update("android_msg_list", values, selection, selectionArgs);
            db.close();

            if (updatedRows > 0) {
                String url = MainActivity.msgServer + "android_msg/send_mark_mysql?msg_id=" + msg_id + "&a_id=" + aid;
                z0.HttpClient httpClient = new z0.HttpClient();
                try {
                    // The response body is ignored. Only an IOException changes the reply, and the
                    // local mark stays set in that case.
                    httpClient.get(url);
                } catch (IOException e) {
                    return c_2.b(1, "失败", "网络请求失败");
                }
                return c_2.a(0, "更新成功", data);
            } else {
                return c_2.a(1, "更新失败", data);
            }
        }else{
            return c_2.a(1, "更新失败", data);
        }

    }

    /**
     * Tries to open a device-specific settings screen. The keys of c_2.a are compared with
     * Build.MANUFACTURER without regard to case, and every entry in each matching list is tried in
     * order until one starts.
     */
    @JavascriptInterface
    public void openBackgroundServiceAuth() {
        Context ctx = this.activity.y;
        Log.e("Util", "******************当前手机型号为：" +
                Build.MANUFACTURER);

        for (Map.Entry<String, List<String>> entry : c_2.a.entrySet()) {
            String manufacturer = entry.getKey();
            List<String> activityList = entry.getValue();
            if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                // Inside this loop, activity is the candidate string and shadows the field.
                for (String activity : activityList) {
                    try {
                        Intent intent;
                        // An entry without a slash is a package name, and its launch intent is
                        // used. An entry such as pkg/.Cls is read as a flattened component name.
                        if (!activity.contains("/")) {
                            // 说明它只是一个包名而已，
                            // 那么我们就要去获取这个包名的默认Activity
                            intent = ctx.getPackageManager().getLaunchIntentForPackage(activity);
                        } else {
                            intent = new Intent();

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(ComponentName.unflattenFromString(activity));
                        }
                        // Any failure to start, for example a component that is not installed, is
                        // caught below and the next candidate is tried. The break stops after the
                        // first one that starts.
                        ctx.startActivity(intent);
                        Log.d("xxx", activity);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Opens this app's notification settings and falls back to its app details screen.
     * getApplicationInfo runs outside the try, so its checked exception is declared rather than
     * handled.
     */
    @JavascriptInterface
    public void openNotificationAuth() throws PackageManager.NameNotFoundException {
        MainActivity mainActivity = this.activity;
        String pkg = mainActivity.getPackageName();

        PackageManager pm = mainActivity.getPackageManager();
        ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // The package and uid go under several extra keys because different Android releases
            // read different ones for this screen.
            intent.putExtra("app_package", applicationInfo.packageName);
            intent.putExtra("android.provider.extra.APP_PACKAGE", applicationInfo.packageName);
            intent.putExtra("app_uid", applicationInfo.uid);
            mainActivity.startActivity(intent);
            Log.d("xxx","openNotification1");
        } catch (Throwable e) {
            e.printStackTrace();
            // 跳到应用设置页面
            Intent intent = (new Intent()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", applicationInfo.packageName, null);
            intent.setData(uri);
            mainActivity.startActivity(intent);
            Log.d("xxx","openNotification2");
        }
    }

    /**
     * Inserts the example_key row into android_msg_pop only if it is missing, and returns code 0
     * when the insert succeeds. Every other outcome, including a row that already exists, returns
     * code 1, unlike getPopUpReminder where an existing row is also 1 but absence is 0.
     */
    @JavascriptInterface
    public String setPopUpReminder() {
        MainActivity mainActivity = activity;
        MainActivity context = mainActivity.y;
        ArrayMap data = new ArrayMap();
        boolean dataExists = false;
        try {
            Util.ensurePopTable(context);
            b1.DbHelper dbHelper = new b1.DbHelper(context,"android_msg_pop");
            String selection = "key = ?";
            String[] selectionArgs = { "example_key" };
            Cursor cursor = dbHelper.query(null, selection, selectionArgs, null);
            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        int count = cursor.getCount();
                        if (count > 0) {
                            dataExists = true;
                            break;
                        }
                    } while (cursor.moveToNext());
                } else {
                    cursor.close();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("key", "example_key");
                    values.put("value", "example_value");
                    long newRowId = db.insert("android_msg_pop", null, values);
                    db.close();

                    // insert signals failure by returning -1 rather than throwing.
                    if (newRowId != -1) {
                        Log.d("WebView","添加成功" +newRowId);
                        return c_2.a(0, "添加成功",data);
                    } else {
                        return c_2.a(1, "添加失败",data);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace(); // 打印错误堆栈信息
        }
        if (dataExists){
            return c_2.a(1, "数据已存在",data);
        }else{
            return c_2.a(1, "失败",data);
        }
    }

    /**
     * Binds an account to a device through Util.bindUser, the same call androidsync makes for
     * status 1 entries. The arguments arrive in the order aliId, loginId, androidId.
     */
    @JavascriptInterface
    public String setinfo(String str, String str2, String str3) {
        MainActivity mainActivity = activity;
        String a1;
        MainActivity context = mainActivity.y;
        String aliId = str;
        String loginId = str2;
        String androidId = str3;
        a1 = Util.bindUser(context, aliId, loginId, androidId);
        return a1;
    }

    @JavascriptInterface
    public void startBackgroundService() {
        MainActivity mainActivity = activity;
        mainActivity.startBackgroundService();
    }

    /**
     * The channel is created first because the started service has to show its notification on a
     * channel. From Android 8 it must also call startForeground soon after startForegroundService,
     * or the system stops the app.
     */
    @JavascriptInterface
    public void startFrontService() {
        MainActivity mainActivity = activity;
        mainActivity.createChannel();
        mainActivity.startForegroundService(new Intent(mainActivity, MyForegroundService.class));
    }

    /**
     * Returns the Settings.Secure android_id, the same value theAndroidID returns.
     */
    @JavascriptInterface
    public String test() {
        MainActivity mainActivity = activity;
        String a1;
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
        Log.d("获取设备号码唯一", androidId);
        a1 = androidId;
        return a1;
    }

    /**
     * Returns the Settings.Secure android_id. From Android 8 this value differs per app signing
     * key and per user.
     */
    @JavascriptInterface
    public String theAndroidID() {
        MainActivity mainActivity = activity;
        String a1;
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");
        Log.d("获取设备号码唯一", androidId);
        a1 = androidId;
        return a1;
    }

    @JavascriptInterface
    public void triggerRunWebView() {
        // UiTask is built with 8 and this object and posted with runOnUiThread, since bridge calls
        // do not run on the UI thread.
        UiTask task = new UiTask(8, this);
        activity.runOnUiThread(task);
    }

    /**
     * Downloads and installs the package named by MainActivity.checkVersion. It always returns
     * null, and progress and errors are only logged. The download runs on the bridge thread and
     * blocks it until the file is written.
     */
    @JavascriptInterface
    public String updateApp() throws JSONException {
        MainActivity mainActivity = activity;
        MainActivity context = mainActivity.y;

        String versionCode = "versionCode";
        String key1 = Util.appVersion(context, versionCode);
        String str = "";
        String str2 = "";
        String success = MainActivity.checkVersion(key1,str,str2);
        JSONObject jsonObject = new JSONObject(success);
        // A reply without a data array throws JSONException to the caller, as the signature
        // declares.
        JSONArray data = jsonObject.getJSONArray("data");
        String url = "";
        String name = "";
        // Only the last entry's url and name survive the loop, so with two entries the second one
        // is downloaded.
        for (int i = 0; i < data.length(); i++) {
            String text = data.getString(i);
            JSONObject jsonMsg = new JSONObject(text);
            url = jsonMsg.getString("url");
            name = jsonMsg.getString("name");
        }
        // An empty data array leaves both strings empty, and nothing is downloaded.
        if (!url.isEmpty() && !name.isEmpty()){
            MainActivity mainActivity1 = context;
            String fileName = name;
            // The file name comes from the server, so it is resolved against the files directory
            // first. A name like ../x lands outside it, and the method returns before any
            // download.
            if (!isInsideDir(mainActivity1.getFilesDir(), new File(mainActivity1.getFilesDir(), fileName))) {
                return null;
            }
            try {
                Util.noteDownload(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String downloadUrl = url;
            try {
                URL downloadURL = new URL(downloadUrl);

                URLConnection urlConnection = downloadURL.openConnection();
                HttpURLConnection connection = (HttpURLConnection)urlConnection;
                connection.connect();

                connection.getContentLength();
                File filesDir = mainActivity1.getFilesDir();
                File apkFile = new File(filesDir,fileName);
                // try-with-resources closes both streams, and the finally disconnects, even when
                // the copy fails partway through.
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[1024];
                    int bytes;
                    // read returns -1 at end of stream, and bytes limits each write to what was
                    // actually read, for example 300 bytes on a short final chunk.
                    while ((bytes = inputStream.read(buffer)) != -1){
                        outputStream.write(buffer,0,bytes);
                    }
                    outputStream.flush();
                } finally {
                    connection.disconnect();
                }
                // Installation starts only after the file has been fully written and closed.
                Util.installApk(apkFile,mainActivity1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and adds the separator so
     * that a sibling such as files2 does not count as inside files. For example, dir /data/x/files
     * with a.apk gives /data/x/files/a.apk, which starts with /data/x/files/, while ../b gives
     * /data/x/b, which does not. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports a page visit to MainActivity.h5Server with app_name fixed to android_msg. Here
     * success means server code 40002, not 0. Any other code, or a network or parse error, returns
     * code 1.
     */
    @JavascriptInterface
    public String visitRecord(String str, String str2,String str3) {
        String page_name = str;
        String control = str2;
        String open_id = str3;

        String url = MainActivity.h5Server +"h5/Hfive/visit_record?page_name="+page_name+"&control="+control+"&openid="+open_id + "&app_name=android_msg";
        String a1;
        z0.HttpClient httpClient = new z0.HttpClient();
        try {
            String response = httpClient.get(url);
            JSONObject jsonObject = new JSONObject(response);
            int count = jsonObject.getInt("code");
            if (count == 40002){
                a1 = c_2.b(0, "记录成功", "");
            }else{
                a1 = c_2.b(1, "记录失败", "");
            }
        } catch (IOException|JSONException e) {
            a1 = c_2.b(1, "记录失败", "");
        }
        return a1;
    }
}
