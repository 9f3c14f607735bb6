/*
 * Static helpers for the bridge and the activity: table setup and row writes on the shared
 * database, the login check, the app version, notifications, and handing a downloaded apk to the
 * package installer. Every database helper runs ensureTable first, because DbHelper makes no
 * tables itself. It then opens a DbHelper for one table and closes it when done. Replies are c_2
 * JSON strings with code 0 for success and 1 otherwise.
 */
package j3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;

import b1.DbHelper;

import com.example.msgdemo.MainActivity;
import com.example.msgdemo.R;

import d1.c_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's local store, notifications and update helpers. */
public final class Util {
    /** The app's notification channel. */
    public static final String CHANNEL = "android_msg";

    /** The keys of a backend message that android_msg_list keeps. */
    private static final String[] MSG_KEYS = { "ty", "aliid", "android_id", "add_time", "keyword1", "keyword2",
            "keyword3", "keyword4", "keyword5", "keyword6", "keyword7", "keyword8", "mark", "msg_id", "subtitle",
            "msg_title", "msg_content" };

    private Util() {
    }

    /** Makes sure that table exists. */
    public static void ensureTable(Context context, String table) {
        DbHelper dbHelper = new DbHelper(context, table);
        // The statement comes from DbHelper.TABLES and uses IF NOT EXISTS, so calling this before
        // every access keeps existing rows.
        dbHelper.getWritableDatabase().execSQL(DbHelper.TABLES.get(table));
        dbHelper.close();
    }

    public static void ensureMsgListTable(Context context) {
        ensureTable(context, "android_msg_list");
    }

    public static void ensurePopTable(Context context) {
        ensureTable(context, "android_msg_pop");
    }

    /** Binds aliId on androidId, unless it is bound there already. */
    public static String bindUser(Context context, String aliId, String loginId, String androidId) {
        ArrayMap data = new ArrayMap();
        ensureTable(context, "android_msg_user");
        DbHelper dbHelper = new DbHelper(context, "android_msg_user");
        // A matching row returns code 1 before any insert, so this method stores each aliId and
        // androidId pair at most once. The cursor closes before the finally closes the helper, on
        // every return.
        try (Cursor cursor = dbHelper.query(null, "aliId = ? AND androidId = ?", new String[] { aliId, androidId },
                null)) {
            if (cursor.moveToFirst()) {
                return c_2.a(1, "数据已存在", data);
            }
            ContentValues values = new ContentValues();
            values.put("aliId", aliId);
            values.put("loginId", loginId);
            values.put("androidId", androidId);
            long id = dbHelper.getWritableDatabase().insert("android_msg_user", null, values);
            // insert returns -1 on failure and the new row id otherwise. The reply's data is
            // always an empty object.
            return id != -1 ? c_2.a(0, "添加成功", data) : c_2.a(1, "添加失败", data);
        } finally {
            dbHelper.close();
        }
    }

    /** Adds one message of the backend's JSON to android_msg_list. */
    public static void addMessage(Context context, String message) throws JSONException {
        // A malformed string throws JSONException here, before the table is touched or anything is
        // written.
        JSONObject json = new JSONObject(message);
        ContentValues values = new ContentValues();
        // Only keys present in the JSON are copied, each as text through getString, so a number
        // such as msg_id 5 arrives as "5" and the INTEGER column stores 5. An absent key takes the
        // column default, which is 0 for mark and null for the rest. For example,
        // {"msg_id":5,"ty":"1"} stores msg_id 5, ty "1" and mark 0.
        for (String key : MSG_KEYS) {
            if (json.has(key)) {
                values.put(key, json.getString(key));
            }
        }
        ensureMsgListTable(context);
        DbHelper dbHelper = new DbHelper(context, "android_msg_list");
        dbHelper.getWritableDatabase().insert("android_msg_list", null, values);
        dbHelper.close();
    }

    /** Code 0 with this device's android id when a user is bound on it, else code 1. */
    public static String loginState(Context context) {
        // The id is read from the system, not taken from the caller, so only a binding made under
        // this device's own id counts.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ensureTable(context, "android_msg_user");
        DbHelper dbHelper = new DbHelper(context, "android_msg_user");
        try (Cursor cursor = dbHelper.query(null, "androidId = ?", new String[] { androidId }, null)) {
            // Any row with this androidId counts, whatever its aliId. Code 0 carries the id as
            // data, and code 1 carries an empty string.
            return cursor.moveToFirst() ? c_2.b(0, "已登录", androidId) : c_2.b(1, "未登录", "");
        } finally {
            dbHelper.close();
        }
    }

    /** Logs each column name of the table. */
    public static void logTableColumns(Context context, String table) {
        // Unlike the other helpers, this one does not run ensureTable first.
        DbHelper dbHelper = new DbHelper(context, table);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[] { table })) {
            while (cursor.moveToNext()) {
                Log.d("table_column", table + ": " + cursor.getString(0));
            }
        } finally {
            dbHelper.close();
        }
    }

    /** The installed app's "versionName" or "versionCode". */
    public static String appVersion(Context context, String key) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any key other than versionCode gets versionName. getLongVersionCode joins the major
            // and minor codes into one long. If the lookup fails, the result is the empty string.
            return "versionCode".equals(key) ? String.valueOf(info.getLongVersionCode()) : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Makes the app's notification channel. */
    public static void createChannel(Context context) {
        // Creating a channel whose id already exists keeps that channel and only updates its name,
        // so callers can run this before every use. IMPORTANCE_HIGH lets the system show posts as
        // heads-up.
        NotificationChannel channel = new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** Posts a notification on the app's channel; a tap on it opens MainActivity. */
    public static void postNotification(Context context, String title, String text, String tag) {
        // Request code 0 with the same target intent gives the same PendingIntent on every call.
        // FLAG_IMMUTABLE stops other apps from filling in its extras.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        // The system keys notifications by tag and id. With the id fixed at 1, a second post with
        // the same tag replaces the first, while a new tag adds another.
        context.getSystemService(NotificationManager.class).notify(tag, 1, notification);
    }

    /** Notes the update file about to be downloaded. */
    public static void noteDownload(String fileName) {
        Log.d("updateApp", "downloading " + fileName);
    }

    /** Hands the downloaded apk to the system's package installer, which answers MainActivity. */
    public static void installApk(File apkFile, Context context) throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        // The session id is also used below as the PendingIntent request code, which keeps each
        // session's answer intent distinct.
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apkFile);
                 OutputStream out = session.openWrite(apkFile.getName(), 0, apkFile.length())) {
                in.transferTo(out);
                session.fsync(out);
            }
            Intent answer = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_MUTABLE lets the installer add its status extras, including EXTRA_INTENT when
            // the user must confirm, which onNewIntent then starts. Closing the session after
            // commit does not cancel the install.
            session.commit(PendingIntent.getActivity(context, sessionId, answer, PendingIntent.FLAG_MUTABLE)
                    .getIntentSender());
        }
    }
}
