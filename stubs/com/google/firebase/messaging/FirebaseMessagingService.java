/*
 * Stand-in for Firebase Cloud Messaging's service, a push service (the served AAR's dependencies
 * don't resolve under Maven). No messages arrive from a server: whoever delivers one calls
 * onMessageReceived or onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
