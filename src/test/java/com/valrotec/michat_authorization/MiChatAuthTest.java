/*
 * Robolectric tests of the authorization and app-status flows as the game uses them. Each test
 * launches AppActivity fresh, installs fake host packages, entrances and providers through
 * MiChatHost, and reads the started intents from the shadow application. A result travels from the
 * host to AuthorizationResultActivity, then to AuthResultActivity, then to an AppActivity
 * callback. It is checked as the script lines that the JavaScript bridge logged.
 */
package com.valrotec.michat_authorization;

import static org.cocos2dx.javascript.GameApp.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.valrotec.michat_authorization.activity.AuthResultActivity;
import com.valrotec.michat_authorization.activity.AuthorizationResultActivity;
import com.valrotec.michat_authorization.api.IAppInfoApi;
import com.valrotec.michat_authorization.api.IAppStatusListener;
import com.valrotec.michat_authorization.api.IAuthResultResp;
import com.valrotec.michat_authorization.bean.AuthResult;
import com.valrotec.michat_authorization.factory.ApiFactory;
import com.valrotec.michat_authorization.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameApp;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MiChatAuthTest {

    private static final String HOST = "com.valrotec.im";
    private static final String LITE = "com.valrotec.im.lite";

    private ShadowApplication app;

    /**
     * Runs before each test, so AppActivity's statics point at a new activity and its startup work
     * has run on the main looper.
     */
    @Before
    public void launch() {
        GameApp.launch();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginReachesTheScript() {
        MiChatHost.install(HOST);
        MiChatHost.addAuthEntrance(HOST);
        // Goes through the static bridge method, so the entrance is started from mActivity with no
        // extra params.
        AppActivity.miChatAuth("9001");
        Intent entrance = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, entrance.getAction());
        assertEquals(HOST, entrance.getPackage());
        Uri uri = entrance.getData();
        // clearQuery strips the parameters so that the scheme, host and path are compared on their
        // own.
        assertEquals("michat://com.valrotec.im/authorization", uri.buildUpon().clearQuery().build().toString());
        assertEquals("9001", uri.getQueryParameter("appId"));
        // The packageName parameter carries the game's own package.
        assertEquals("com.kukool.game.ludo.wifi", uri.getQueryParameter("packageName"));

        // 1000 is the success code here, so the answer reaches onSuccess carrying
        // authCodeFromHost.
        hostAnswers(new Intent().putExtra("authCodeFromHost", "AC-1").putExtra("authResponseCodeFromHost", 1000));
        assertEquals(Arrays.asList("onMiChatSuccessResponse('AC-1');"), scripts());
    }

    @Test
    public void noHostInstalled() {
        // Nothing is installed, so auth sends code 0 without starting an entrance, and the next
        // started activity is the result activity.
        AppActivity.miChatAuth("9001");
        deliverResult();
        assertEquals(Arrays.asList("onMiChatErrorResponse(0, 'host not installed');"), scripts());
    }

    @Test
    public void userCanceledInTheHost() {
        MiChatHost.install(HOST);
        MiChatHost.addAuthEntrance(HOST);
        AppActivity.miChatAuth("9001");
        app.getNextStartedActivity();
        // With no auth code, the host's code 161 reaches the script together with its description.
        hostAnswers(new Intent().putExtra("authResponseCodeFromHost", 161));
        assertEquals(Arrays.asList("onMiChatErrorResponse(161, 'user canceled');"), scripts());
    }

    @Test
    public void authEntranceRules() {
        // The lite edition serves when the full one is missing, and takes the extra params.
        MiChatHost.install(LITE);
        MiChatHost.addAuthEntrance(LITE);
        // Called directly with the Application as context, which works because auth adds
        // FLAG_ACTIVITY_NEW_TASK.
        ApiFactory.getAuthApi().auth(RuntimeEnvironment.getApplication(), "9001", Collections.singletonMap("scope", "profile"));
        Intent entrance = app.getNextStartedActivity();
        assertEquals(LITE, entrance.getPackage());
        assertEquals(LITE, entrance.getData().getHost());
        assertEquals("profile", entrance.getData().getQueryParameter("scope"));

        // A host without an authorization entrance can't authorize.
        MiChatHost.install(HOST);
        // The full host is now installed and is chosen over the lite one, but it has no entrance,
        // so resolution fails with code 1. The earlier lite request delivered no result, so this
        // is the only script line.
        AppActivity.miChatAuth("9001");
        deliverResult();
        assertEquals(Arrays.asList("onMiChatErrorResponse(1, 'not support authorization');"), scripts());
    }

    @Test
    public void appStatus() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        IAppStatusListener listener = statuses::add;
        IAppInfoApi api = ApiFactory.getAppInfoApi();
        // Called before any host is installed, which gives APP_UNINSTALLED.
        api.setAppStatusListener(RuntimeEnvironment.getApplication(), listener);

        MiChatHost.install(HOST);
        // The host is installed but has no provider, so getType returns null and the listener gets
        // APP_UNKNOWN.
        api.setAppStatusListener(RuntimeEnvironment.getApplication(), listener);
        // Registers a provider under the host's status authority with no action. Its JSON answer,
        // logStatus 2, is expected to arrive as APP_LOGIN.
        MiChatHost.Provider provider = MiChatHost.addProvider(HOST, HOST + IAppInfoApi.APP_AUTHORITIES_SUFFIX, null, "{\"logStatus\":2}");
        api.setAppStatusListener(RuntimeEnvironment.getApplication(), listener);
        assertEquals(Arrays.asList(IAppStatusListener.APP_UNINSTALLED, IAppStatusListener.APP_UNKNOWN,
                IAppStatusListener.APP_LOGIN), statuses);
        // The single recorded request carries the login-status value in the from parameter.
        assertEquals(IAppInfoApi.FROM_LOGIN_STATUS, provider.asked.get(0).getQueryParameter(IAppInfoApi.PARAM_FROM));

        // The three-argument form asks the package it is given.
        MiChatHost.install(LITE);
        MiChatHost.addProvider(LITE, LITE + IAppInfoApi.APP_AUTHORITIES_SUFFIX, null, "not json");
        // The invalid answer makes the JSON parse throw from the call itself, before the listener
        // is reached.
        assertThrows(JSONException.class,
                () -> api.setAppStatusListener(RuntimeEnvironment.getApplication(), listener, LITE));
    }

    @Test
    public void handleResultCodes() {
        List<String> results = new ArrayList<>();
        IAuthResultResp resp = new IAuthResultResp() {
            @Override
            public void onSuccess(String authCode) {
                results.add("ok " + authCode);
            }

            @Override
            public void onFailure(int code, String desc) {
                results.add(code + " " + desc);
            }
        };
        // Only code 1000 with an auth code goes to onSuccess.
        Util.handleResult(resultIntent(new AuthResult(1000, "SUCCESS", "AC-2")), resp);
        // Codes 2, 160 and 162 map to their own descriptions, while 1002 falls back to 1001
        // failed.
        for (int code : new int[] {2, 160, 162, 1002}) {
            Util.handleResult(resultIntent(new AuthResult(code, "FAILED", null)), resp);
        }
        // An intent with no result bundle also reports 1001 failed.
        Util.handleResult(new Intent(), resp);
        assertEquals(Arrays.asList("ok AC-2", "2 open auth entrance failed", "160 request failed",
                "162 auth function disabled", "1001 failed", "1001 failed"), results);
    }

    @Test
    public void authResultParcelRoundTrip() {
        // The second case has a null desc and a null auth code, which checks that nulls survive
        // the parcel.
        for (AuthResult result : new AuthResult[] {new AuthResult(1000, "SUCCESS", "AC-3"), new AuthResult(161, null, null)}) {
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            // Rewinds the parcel so that reading starts where writing began.
            parcel.setDataPosition(0);
            assertEquals(result, AuthResult.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }

    /** The host starts AuthorizationResultActivity with its answer; the SDK hands it on to the game. */
    private static void hostAnswers(Intent answer) {
        // Gives the answer an explicit component naming the SDK's result activity, as the host's
        // own start would.
        answer.setClassName(RuntimeEnvironment.getApplication(), AuthorizationResultActivity.class.getName());
        // setup drives create, start and resume. deliverResult then expects this activity to have
        // started AuthResultActivity.
        Robolectric.buildActivity(AuthorizationResultActivity.class, answer).setup();
        deliverResult();
    }

    /** Runs the AuthResultActivity that the SDK started. */
    private static void deliverResult() {
        // Takes the next activity the app started and requires it to be the SDK's result activity.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthResultActivity.class.getName(), result.getComponent().getClassName());
        Robolectric.buildActivity(AuthResultActivity.class, result).setup();
        // Idles the main looper so that callbacks posted while the result activity ran are done
        // before scripts() is read.
        GameApp.idle();
    }

    private static Intent resultIntent(AuthResult result) {
        Bundle bundle = new Bundle();
        // These key names are the ones Util.handleResult reads, as the success case shows.
        bundle.putParcelable("authResult", result);
        return new Intent().putExtra("authResultBundle", bundle);
    }
}
