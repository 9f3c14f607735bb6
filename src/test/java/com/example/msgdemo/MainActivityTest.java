/*
 * Checks what MainActivity's onCreate sets up on the WebView, and that the bridge's reload trigger
 * reaches the page.
 */
package com.example.msgdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void startsThePageWithJavaScriptAndTheBridge() {
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertSame(activity, bridge.activity);
        // The shadow records the last URL given to loadUrl, which comes from the page_url
        // resource.
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void triggerRunWebViewReloadsThePage() {
        bridge.triggerRunWebView();
        // getReloadInvocations counts reload calls, so exactly one reload followed the trigger.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }
}
