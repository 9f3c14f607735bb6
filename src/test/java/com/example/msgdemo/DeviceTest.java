/*
 * Checks the bridge calls that act on the device instead of the backend: the service, settings
 * screens, other apps, notification permission and the device id. Robolectric records started
 * activities and services instead of running them, so each test reads the next recorded intent and
 * checks its component, action, data, package or category.
 */
package com.example.msgdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.example.service.MyForegroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

public class DeviceTest extends AppTest {
    private Intent nextActivity() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null means nothing was started since the last read.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsTheForegroundService() {
        bridge.startFrontService();
        // The channel has to exist before the service posts on it, so the test checks that the
        // call created it.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(j3.Util.CHANNEL));
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MyForegroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service, so the test builds one from the recorded
        // intent, drives onStartCommand itself and then reads its foreground notification.
        MyForegroundService service = Robolectric.buildService(MyForegroundService.class, started).create()
                .startCommand(0, 1).get();
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals(j3.Util.CHANNEL, shadowOf(service).getLastForegroundNotification().getChannelId());
    }

    @Test
    public void startsTheBackgroundService() {
        bridge.startBackgroundService();
        assertEquals(MyForegroundService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void opensTheMakersBackgroundSettings() {
        ShadowBuild.setManufacturer("Xiaomi");
        bridge.openBackgroundServiceAuth();
        // For the first listed maker, the first entry is a full component name, and that class is
        // the one started.
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                nextActivity().getComponent().getClassName());

        ShadowBuild.setManufacturer("Meizu");
        bridge.openBackgroundServiceAuth();
        // A maker whose list holds only a bare package gets nothing until that package has a
        // launcher activity. Once the shadow package manager knows one, that component is started.
        assertNull(nextActivity());
        ComponentName safe = new ComponentName("com.meizu.safe", "com.meizu.safe.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(safe);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(safe, launcher);
        bridge.openBackgroundServiceAuth();
        assertEquals(safe, nextActivity().getComponent());

        ShadowBuild.setManufacturer("unlisted");
        bridge.openBackgroundServiceAuth();
        // A maker not in the map starts nothing, and the call does not throw.
        assertNull(nextActivity());
    }

    @Test
    public void checksAndOpensTheNotificationSettings() throws Exception {
        // Notifications count as enabled until the shadow turns them off. Opening the settings
        // then starts the app's notification screen for this package.
        assertTrue(bridge.getNotificationAuth());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(bridge.getNotificationAuth());
        bridge.openNotificationAuth();
        Intent settings = nextActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("com.example.msgdemo", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void opensTheWholesaleAppAndTheHomeScreen() {
        bridge.auth1688();
        // Only part of each data URI is checked. The third call must also name the package of the
        // app it opens.
        assertTrue(nextActivity().getDataString().contains("authorize.html"));
        bridge.bind1688();
        assertTrue(nextActivity().getDataString().contains("index.html"));
        bridge.book1688();
        Intent book = nextActivity();
        assertEquals("com.alibaba.wireless", book.getPackage());
        assertTrue(book.getDataString().contains("servicedetail.htm"));
        bridge.exitProgram();
        // exitProgram starts the home screen, which the test sees as CATEGORY_HOME.
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void givesTheDeviceId() {
        assertEquals("dev1", bridge.theAndroidID());
        // test returns the same device id as theAndroidID.
        assertEquals("dev1", bridge.test());
    }
}
