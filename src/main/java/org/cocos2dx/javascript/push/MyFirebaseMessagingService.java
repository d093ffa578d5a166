/*
 * Receives Firebase Cloud Messaging callbacks and logs them through LDUtil: each incoming
 * message's sender, data payload and notification body, and each new registration token.
 */
package org.cocos2dx.javascript.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.LDUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "js_MyFirebaseMsgService";

    /**
     * 收到推送时会回调这个函数，记录来源、数据和通知内容。
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LDUtil.log(TAG, "收到推送 From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LDUtil.log(TAG, "收到推送 Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LDUtil.log(TAG, "收到通知 Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is only logged here; nothing stores it or sends it on.
        LDUtil.log(TAG, "Refreshed token: " + token);
    }
}
