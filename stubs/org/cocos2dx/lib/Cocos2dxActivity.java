/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib, not served by any registry).
 * The engine's GL view and script runtime are not rebuilt: its GL thread is the main looper here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
