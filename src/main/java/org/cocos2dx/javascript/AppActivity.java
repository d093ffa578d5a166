/*
 * Keeps the running activity in static fields so that static bridge methods can reach it. It also
 * routes the host's authorization results back into the game's JavaScript. miChatAuth and the two
 * response methods read mActivity and mParent, so onCreate must have run before they are called.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.valrotec.michat_authorization.factory.ApiFactory;

import org.cocos2dx.javascript.ad.AdUtil;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's start. onCreate keeps this activity in the statics that LDUtil and AdUtil read, then
 * starts the utilities, the ads and the MiChat awake module.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * onEvent also logs under this tag, and that log is how its events are observed.
     */
    public static String TAG = "js_AppActivity";

    public static Context mContext;
    public static Activity mActivity;
    public static AppActivity mParent;
    // 统计SDK的设备id：没有接入统计SDK，保持为空
    public static String TDID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mParent = this;

        LDUtil.init(this);
        AdUtil.register();
        AdUtil.preload();
        ApiFactory.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdUtil.onDestroy();
    }

    /**
     * SDK打点：没有接入统计SDK，只记录事件
     */
    public static void onEvent(String event) {
        Log.i(TAG, "onEvent:" + event);
    }

    /**
     * 拉起MiChat授权登录，结果回调 onMiChatSuccessResponse / onMiChatErrorResponse
     */
    public static void miChatAuth(String appId) {
        // Passes no extra params, and the activity itself is the context that starts the host.
        ApiFactory.getAuthApi().auth(mActivity, appId, null);
    }

    public static void miChatSuccessResponse(final String authCode) {
        // runOnGLThread queues the evaluation on the game's GL thread, where the JavaScript bridge
        // is called.
        mParent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("onMiChatSuccessResponse('" + authCode + "');");
            }
        });
    }

    public static void miChatErrorResponse(final int code, final String desc) {
        mParent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Example: code 161 with desc user canceled gives onMiChatErrorResponse(161, 'user
                // canceled'); desc is inserted as it is between single quotes.
                Cocos2dxJavascriptJavaBridge.evalString("onMiChatErrorResponse(" + code + ", '" + desc + "');");
            }
        });
    }
}
