/*
 * Makes itself a foreground service on every start. It ensures the app's channel exists, builds an
 * ongoing notification on that channel and passes it to startForeground with id 1.
 */
package com.example.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.msgdemo.R;

import j3.Util;

/** Keeps the app running in the foreground, with its ongoing notification, until stopped. */
public class MyForegroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Util.createChannel(this);
        Notification notification = new Notification.Builder(this, Util.CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.service_text))
                .setOngoing(true)
                .build();
        startForeground(1, notification);
        // START_STICKY asks the system to recreate the service after killing it. That calls
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
