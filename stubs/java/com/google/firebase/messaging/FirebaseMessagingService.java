// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService (not served by any registry).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's push service. There is no push server here: a message arrives as the string
 * extras of an Intent that starts the service (from a test, the start, or
 * `am startservice --es key value`); it is handed to onMessageReceived on a worker thread, as
 * pushes are. The first time the service is created on an install, a token is made locally
 * (random) and handed to onNewToken. An app server's message to a token reaches the install
 * holding it through {@link #send}.
 */
public abstract class FirebaseMessagingService extends Service {

    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String TOKEN = "token";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    /** The installs on this machine by their token, as the push servers route messages. */
    private static final Map<String, Context> INSTALLS = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getString(TOKEN, null) == null) {
            String token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(TOKEN, token).apply();
            onNewToken(token);
        }
        INSTALLS.put(prefs.getString(TOKEN, null), getApplicationContext());
    }

    /**
     * What the push servers do with a data message an app server sends to a token: the install
     * holding the token gets it, its messaging service (the one declared for
     * com.google.firebase.MESSAGING_EVENT) started with the data as string extras. False when no
     * install on this machine holds the token.
     */
    public static boolean send(String token, Map<String, String> data) {
        Context app = token == null ? null : INSTALLS.get(token);
        if (app == null) {
            return false;
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        intent.setClassName(app.getPackageName(), services.get(0).serviceInfo.name);
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        app.startService(intent);
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
        final RemoteMessage message = new RemoteMessage(data);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(message);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
