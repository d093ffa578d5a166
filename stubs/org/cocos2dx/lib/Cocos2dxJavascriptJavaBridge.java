/*
 * Stand-in for the Cocos2d-x engine's bridge into the game's JavaScript (not served by any registry).
 * There is no script engine here: the script it is given is logged, which is how runs and tests see
 * what reaches the game.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJsBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
