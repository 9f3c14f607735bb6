/*
 * Hosts the app's web page. onCreate stores the two backend addresses in static fields, turns on
 * JavaScript and registers an AndroidJsInterface under the name android before loading the page,
 * so the page can call into Java. Static helpers remove a binding from the local store and ask the
 * backend about updates, and they reply in the JSON that c_2 builds. onNewIntent relays the
 * installer's confirmation screen to the user.
 */
package com.example.msgdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.webkit.WebView;

import b1.DbHelper;

import c1.AndroidJsInterface;

import com.example.service.MyForegroundService;

import d1.c_2;

import j3.Util;

import java.io.IOException;

public class MainActivity extends Activity {
    /** The backend's addresses: android_msg/... calls, and h5/... calls. */
    public static String msgServer;
    public static String h5Server;

    public MainActivity y;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        y = this;
        // Both addresses are reread on every onCreate, so a value set before the activity is built
        // is overwritten. The tests therefore replace them only after setup.
        msgServer = getString(R.string.msg_server);
        h5Server = getString(R.string.h5_server);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl, so the object is already in place when the page's scripts
        // run.
        webView.addJavascriptInterface(new AndroidJsInterface(this), "android");
        webView.loadUrl(getString(R.string.page_url));
    }

    /** The package installer's answer to Util.installApk: it asks the user to confirm the update. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries another intent under EXTRA_INTENT is relayed. Any other new
        // intent starts nothing.
        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (confirm != null) {
            startActivity(confirm);
        }
    }

    /** Unbinds aliId from androidId. */
    public static String deleteUser(Context context, String aliId, String androidId) {
        Util.ensureTable(context, "android_msg_user");
        DbHelper dbHelper = new DbHelper(context, "android_msg_user");
        // delete returns how many rows matched both columns, so a pair that was never bound gives
        // 0 and the code-1 reply.
        int rows = dbHelper.getWritableDatabase().delete("android_msg_user", "aliId = ? AND androidId = ?",
                new String[] { aliId, androidId });
        dbHelper.close();
        return rows > 0 ? c_2.a(0, "删除成功", new ArrayMap()) : c_2.a(1, "删除失败", new ArrayMap());
    }

    /** Asks the backend for a version newer than versionCode. */
    public static String checkVersion(String versionCode, String str, String str2) {
        try {
            // The backend's body is returned unchanged, so its JSON is what the caller sees. Only
            // an IOException, as when the server cannot be reached, becomes a c_2 code-1 reply.
            return new z0.HttpClient().get(msgServer + "android_msg/get_version?version_code=" + versionCode
                    + "&str=" + str + "&str2=" + str2);
        } catch (IOException e) {
            return c_2.b(1, "失败", "网络请求失败");
        }
    }

    /** Readies the foreground service's notification channel. */
    public void createChannel() {
        Util.createChannel(this);
    }

    public void startBackgroundService() {
        startService(new Intent(this, MyForegroundService.class));
    }
}
