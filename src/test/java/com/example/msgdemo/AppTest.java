/*
 * Base class for the app's Robolectric tests. Before each test it fixes the device id, builds
 * MainActivity through its full lifecycle with setup, and takes the registered bridge from the
 * shadow WebView by the name android. Subclasses call the bridge directly and read each reply's
 * code with the code helper.
 */
package com.example.msgdemo;

import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import c1.AndroidJsInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does and takes the bridge that MainActivity registered for its page. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;
    protected AndroidJsInterface bridge;

    @Before
    public void startApp() {
        // Set before the activity is built, so every read of ANDROID_ID, such as the one in
        // loginState, gives dev1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (AndroidJsInterface) shadowOf(activity.webView).getJavascriptInterface("android");
    }

    protected static int code(String reply) throws Exception {
        return new JSONObject(reply).getInt("code");
    }
}
