package com.example.msgdemo;

import static org.robolectric.Shadows.shadowOf;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here (README): the stub backend on port 8080 of this machine, where the app's addresses point,
 * then MainActivity as Android starts it, with Robolectric as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubBackend backend = new StubBackend();
        backend.start(8080);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("page loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("bridge \"android\": " + shadowOf(activity.webView).getJavascriptInterface("android"));
        backend.stop();
    }
}
