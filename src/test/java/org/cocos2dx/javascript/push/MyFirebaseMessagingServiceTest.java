/*
 * Checks that MyFirebaseMessagingService logs pushes and token refreshes under its tag only while
 * LDConfig.debug is on. A service built by Robolectric gets one token with debug off, then two
 * messages and another token with debug on, and the logged lines are compared exactly and in
 * order.
 */
package org.cocos2dx.javascript.push;

import static org.cocos2dx.javascript.GameApp.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.LDConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static final String TAG = "js_MyFirebaseMsgService";

    @Test
    public void pushesAreLogged() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Nothing is logged outside debug.
        service.onNewToken("token-0");
        assertTrue(logs(TAG).isEmpty());

        LDConfig.debug = true;
        try {
            service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("room", "7"),
                    new RemoteMessage.Notification("Your turn")));
            // An empty data map and no notification, so only this sender's From line is expected.
            service.onMessageReceived(new RemoteMessage("sender-2", Collections.<String, String>emptyMap(), null));
            service.onNewToken("token-1");
        } finally {
            // The debug flag is static, so it is reset even when a delivery throws, keeping other
            // tests unaffected.
            LDConfig.debug = false;
        }
        assertEquals(Arrays.asList(
                "收到推送 From: sender-1",
                "收到推送 Message data payload: {room=7}",
                "收到通知 Message Notification Body: Your turn",
                "收到推送 From: sender-2",
                "Refreshed token: token-1"), logs(TAG));
    }
}
