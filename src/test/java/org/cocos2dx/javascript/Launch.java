package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric: `mvn -q test -Dtest=Launch`. It launches AppActivity as the
 * launcher would, with a local listener in the game server's place, lets the main looper run and
 * prints what the app logged, what reached the game server and what reached the game's script.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        LDConfig.debug = true;
        try (GameApp.GameServer server = new GameApp.GameServer()) {
            GameApp.launch();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.startsWith("js") || item.tag.startsWith("SDK") || item.tag.startsWith("Cocos2dx")) {
                    System.out.println(item.tag + ": " + item.msg);
                }
            }
            for (String request = server.next(); request != null; request = server.next()) {
                System.out.println("game server: " + request);
            }
        }
        System.out.println("launched " + AppActivity.mActivity.getClass().getSimpleName()
                + ", channel " + LDUtil.cCHANNEL + ", version " + LDUtil.cVERSION
                + ", first run " + LDUtil.isFirstOne() + ", new ad user " + LDConfig.isNewUser);
    }
}
