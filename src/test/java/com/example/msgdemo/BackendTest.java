/*
 * Runs the bridge's network calls against a StubBackend on a local port. Each test starts the
 * stub, points both server addresses at it and stops it afterward. Tests script the stub's bound
 * users, messages, visits and versions, then check the bridge's replies, the local store and side
 * effects seen through Robolectric shadows.
 */
package com.example.msgdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import backend.StubBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendTest extends AppTest {
    private final StubBackend backend = new StubBackend();

    @Before
    public void startBackend() throws Exception {
        // The port that start returns goes into both addresses. AppTest's @Before has already
        // built the activity by now, so onCreate cannot overwrite them again.
        MainActivity.msgServer = MainActivity.h5Server = "http://127.0.0.1:" + backend.start(0) + "/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static JSONArray data(String reply) throws Exception {
        // getString gives the data value as text, which is then parsed a second time as a JSON
        // array.
        return new JSONArray(new JSONObject(reply).getString("data"));
    }

    private JSONArray messages() throws Exception {
        // Lists every local message for dev1. Type 0 means all types, as LocalStoreTest shows.
        return data(bridge.get_android_msg_list("dev1", 0));
    }

    @Test
    public void syncBindsAndUnbindsUsersAsTheBackendSays() throws Exception {
        // ali2 is bound locally first. The stub then reports ali1 with 1 and ali2 with 0, and
        // after sync only ali1 remains, so the last stub argument decides whether a user is added
        // or removed.
        bridge.setinfo("ali2", "login2", "dev1");
        backend.bind("dev1", "ali1", "login1", 1);
        backend.bind("dev1", "ali2", "login2", 0);
        assertEquals(0, code(bridge.androidsync("dev1")));
        JSONArray users = data(bridge.getinfo("dev1"));
        assertEquals(1, users.length());
        assertEquals("ali1", users.getJSONObject(0).getString("aliid"));
    }

    @Test
    public void fetchesMessagesInPlaceOfTheLocalOnesAndMarksThemOnTheBackend() throws Exception {
        // Fetched once while the stub still holds no messages.
        bridge.get_all_android_msg_list("dev1");
        backend.message(Map.of("android_id", "dev1", "msg_id", 5, "ty", "1", "aliid", "ali1",
                "add_time", "2026-01-01 08:00:00", "msg_title", "采购单", "keyword1", "k1"));
        // This message is for dev2, so a fetch for dev1 must not store it.
        backend.message(Map.of("android_id", "dev2", "msg_id", 6, "ty", "1", "aliid", "ali1"));
        assertEquals(0, code(bridge.get_all_android_msg_list("dev1")));
        // Fetching twice and still finding one message shows that each fetch replaces the local
        // list instead of adding to it.
        assertEquals(0, code(bridge.get_all_android_msg_list("dev1")));
        JSONObject message = messages().getJSONObject(0);
        assertEquals(1, messages().length());
        assertEquals("采购单", message.getString("msg_title"));
        assertEquals(0, message.getInt("mark"));

        // mark_as_read takes the local row id, the backend msg_id and the device. The next fetch
        // bringing back mark 1 shows the stub recorded the mark.
        assertEquals(0, code(bridge.mark_as_read(message.getString("id"), "5", "dev1")));
        bridge.get_all_android_msg_list("dev1");
        assertEquals(1, messages().getJSONObject(0).getInt("mark"));
    }

    @Test
    public void notifiesWhenTheDeviceIsBound() throws Exception {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // With no bound user the reply is code 1 and nothing is posted. Once the stub binds ali1,
        // the same call returns 0 and posts the notification whose title is checked.
        assertEquals(1, code(bridge.get_is_bind("dev1")));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        backend.bind("dev1", "ali1", "login1", 1);
        assertEquals(0, code(bridge.get_is_bind("dev1")));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals("恭喜您绑定成功", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void recordsVisitsWithAllTheirFields() throws Exception {
        assertEquals(0, code(bridge.visitRecord("home", "open", "o1")));
        // An empty second argument gives code 1, and only the first visit reaches the stub.
        assertEquals(1, code(bridge.visitRecord("home", "", "o1")));
        assertEquals(1, backend.visits().size());
        assertEquals("android_msg", backend.visits().get(0).get("app_name"));
    }

    @Test
    public void tellsOfANewerVersion() throws Exception {
        // getCurrentVersion gives the installed versionName as the test build reports it.
        assertEquals("1.0", bridge.getCurrentVersion());
        backend.version(1, "app-1.apk", new byte[] { 1 });
        // At stub version 1 the data array is empty. At version 2 it holds the newer apk's name.
        assertEquals(0, data(bridge.getCurrentVersionIsUpdate("", "")).length());
        backend.version(2, "app-2.apk", new byte[] { 2 });
        assertEquals("app-2.apk", data(bridge.getCurrentVersionIsUpdate("", "")).getJSONObject(0).getString("name"));
    }

    @Test
    public void downloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
        byte[] apk = { 'P', 'K', 3, 4 };
        backend.version(1, "app-1.apk", apk);
        // updateApp returns null in both cases. At version 1 no installer session is opened. At
        // version 2 the bytes land in getFilesDir under the stub's file name, and exactly one
        // session exists.
        assertNull(bridge.updateApp());
        assertTrue(activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        backend.version(2, "app-2.apk", apk);
        assertNull(bridge.updateApp());
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "app-2.apk").toPath()));
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void failsEachCallWhenTheBackendIsGone() throws Exception {
        // With the stub stopped first, every network call fails, and each must answer with code 1
        // instead of throwing.
        backend.stop();
        assertEquals(1, code(bridge.androidsync("dev1")));
        assertEquals(1, code(bridge.get_all_android_msg_list("dev1")));
        assertEquals(1, code(bridge.get_is_bind("dev1")));
        assertEquals(1, code(bridge.visitRecord("home", "open", "o1")));
        assertEquals(1, code(bridge.getCurrentVersionIsUpdate("", "")));
    }
}
