/*
 * Robolectric tests for LDUtil, the game's static helper for device ids, preferences, signatures,
 * event reporting and outside intents. Each test starts from a fresh launch, so LDUtil.init has
 * run once and the first-run state is set. Calling LDUtil.init or GameApp.launch again makes later
 * calls behave as a returning run. Server reports are checked against GameApp.GameServer, and SDK
 * events through AppActivity's onEvent log lines.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameApp.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.valrotec.michat_authorization.awake.SDKThirdPartAwakeComponent;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import a.a.a.c.WakeUpReporter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LDUtilTest {

    private AppActivity activity;

    @Before
    public void launch() {
        activity = GameApp.launch();
    }

    @Test
    public void launchStartsTheGame() {
        // onCreate stores the same activity in all three statics.
        assertSame(activity, AppActivity.mParent);
        assertSame(activity, AppActivity.mActivity);
        assertSame(activity, AppActivity.mContext);
        // A fresh launch counts as the first run, and the user counts as new for ads.
        assertTrue(LDUtil.isFirstOne());
        assertEquals("googleplay", LDUtil.cCHANNEL);
        assertEquals("1.0.0", LDUtil.cVERSION);
        assertEquals(LDUtil.getUuid(), LDUtil.cUUID);
        assertTrue(LDConfig.isNewUser);
        // After launch the awake listener is a WakeUpReporter, and the first SDK event is
        // sdk_awake_init for this package.
        assertTrue(SDKThirdPartAwakeComponent.Companion.getListener() instanceof WakeUpReporter);
        assertTrue(GameApp.logs("SDK_Event").get(0).startsWith("sdk_awake_init {\"cpkg\":\"com.kukool.game.ludo.wifi\""));
    }

    @Test
    public void deviceAndAppInfo() {
        assertEquals("googleplay", LDUtil.getChannel());
        assertEquals("googleplay", LDUtil.getChannelNameByContext(activity));
        // The version code comes back as a string.
        assertEquals("1", LDUtil.getVersionCode());
        assertEquals("1.0.0", LDUtil.getAppVersion());
        assertEquals("com.kukool.game.ludo.wifi", LDUtil.getPackageName());
        assertEquals(Build.MODEL, LDUtil.getDeviceName());
        assertEquals(Build.SUPPORTED_ABIS[0], LDUtil.getCPU_ABI());
        // Without a device id the IMEI is the Android ID's first 15 characters.
        assertEquals("5f3c1a9e7b2d4c8", LDUtil.getImei());
        // Example: the IMEI's 15 characters, then the full 16-character Android ID, then a
        // trailing p.
        assertEquals("5f3c1a9e7b2d4c8" + "5f3c1a9e7b2d4c80" + "p", LDUtil.getUuid());
        assertEquals(LDUtil.getUuid(), LDUtil.getUuidByContext(activity));
        // The device id appends the local MAC address text to the IMEI.
        assertEquals(LDUtil.getImei() + LDUtil.getLocalMacAddress(), LDUtil.getDeviceId());
        assertTrue(LDUtil.checkPermission(Manifest.permission.INTERNET));
        assertTrue(LDUtil.lacksPermission(Manifest.permission.CAMERA));
        // This is false because no host package is installed in this test.
        assertFalse(LDUtil.checkPackInfo("com.valrotec.im"));
        assertEquals("default", LDUtil.getSource());
    }

    @Test
    public void idFallbacks() {
        // The emulators' shared Android ID counts as none: both parts take their constants.
        GameApp.setAndroidId("9774d56d682e549c");
        // Here the IMEI part becomes fifteen 1s and the Android ID part sixteen 2s.
        assertEquals("111111111111111" + "2222222222222222" + "p", LDUtil.getUuid());
        // A long one is cut to 16 characters; a short one can't give an IMEI.
        GameApp.setAndroidId("0123456789abcdefXYZ");
        // Example: 0123456789abcdefXYZ gives the IMEI part 0123456789abcde and the Android ID part
        // 0123456789abcdef.
        assertEquals("0123456789abcde" + "0123456789abcdef" + "p", LDUtil.getUuid());
        GameApp.setAndroidId("abc");
        // With only 3 characters the IMEI part falls back to fifteen 1s, while abc is kept as the
        // Android ID part.
        assertEquals("111111111111111" + "abc" + "p", LDUtil.getUuidByContext(activity));
    }

    @Test
    public void preferences() {
        // A missing key reads as an empty string.
        assertEquals("", LDUtil.readSharedPreference("room"));
        LDUtil.writeSharedPreference("room", "R-7");
        assertEquals("R-7", LDUtil.readSharedPreference("room"));
        // Values are stored in the ludosuper preferences file.
        assertEquals("R-7", activity.getSharedPreferences("ludosuper", Context.MODE_PRIVATE).getString("room", null));
    }

    @Test
    public void signaturesAreHmacSha512() throws Exception {
        // RFC 4231, test case 2.
        String hex = "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554"
                + "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737";
        // The HMAC-SHA512 digest as lowercase hex.
        assertEquals(hex, LDUtil.getSignature("what do ya want for nothing?", "Jefe"));
        // The same digest in Base64.
        assertEquals("Fkt6e/z4GeLjlfvnO1bgo4e9ZCIugx/WECcM1+olBVSXWL91wFqZSm0DT2X48Ob9yuqxo01Ka0tjbgcKOLznNw==",
                LDUtil.encodeHmacSHA512("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void reportsReachTheGameServer() throws Exception {
        // try-with-resources stops the server at the end. The constructor points LDConfig.serverIp
        // at the server's port.
        try (GameApp.GameServer server = new GameApp.GameServer()) {
            LDUtil.setUserId("42");
            // On the first run the "_NEW" event goes first, on the same thread.
            LDUtil.reportEventServer("open");
            // next waits up to two seconds for each request.
            Map<String, String> query = query(server.next());
            assertEquals("open_NEW", query.get("event"));
            query = query(server.next());
            assertEquals("open", query.get("event"));
            assertEquals("42", query.get("player_id"));
            assertEquals("googleplay", query.get("channel"));
            assertEquals(LDUtil.cUUID, query.get("uuid"));
            // Each event request carries the user id, channel, uuid and app id.
            assertEquals("9001", query.get("app_id"));

            LDUtil.reportToServer("win", "3");
            query = query(server.next());
            assertEquals("win", query.get("event"));
            assertEquals("3", query.get("data"));
            // Reserved characters and spaces reach the server as they were sent.
            LDUtil.reportToServer("chat", "{\"text\":\"hi & bye\",\"to\":\"a=b\"}");
            // The JSON text arrives unchanged after URL encoding and decoding.
            assertEquals("{\"text\":\"hi & bye\",\"to\":\"a=b\"}", query(server.next()).get("data"));

            // exchangeBoxAdId is expected to be reported as ad_type chest on the ads path.
            LDUtil.reportAdEventServer("reward", "video", LDConfig.rewardVideoAdIdMap.get("exchangeBoxAdId"), "video-home");
            String request = server.next();
            assertTrue(request.startsWith("/report/report_ads_info/?"));
            assertEquals("chest", query(request).get("ad_type"));
            assertEquals("reward", query(request).get("request_type"));
            LDUtil.reportAdEventServer("click", "video", LDConfig.rewardVideoAdIdMap.get("freeVideoAdId"), "video-home");
            // A click on the free-video unit carries no ad_type.
            assertNull(query(server.next()).get("ad_type"));

            // On later runs only the plain events are sent.
            LDUtil.reportEventServerNew("gift");
            // On this first run, reportEventServerNew sends just the plain event.
            assertEquals("gift", query(server.next()).get("event"));
            // The second init ends the first-run state. After it, reportEventServerNew sends
            // nothing and reportEventServer no longer sends the _NEW copy.
            LDUtil.init(activity);
            LDUtil.reportEventServerNew("gift");
            LDUtil.reportEventServer("open");
            assertEquals("open", query(server.next()).get("event"));
            // No further request arrives within two seconds.
            assertNull(server.next());
        }
    }

    @Test
    public void sdkEvents() {
        // On the first run, reportEventALL logs play_NEW before play.
        LDUtil.reportEventALL("play");
        LDUtil.setDays(1);
        // With days set to 1, reportEventNew logs the plain event and then newday_share.
        LDUtil.reportEventNew("share");
        LDUtil.init(activity);
        LDUtil.setDays(2);
        LDUtil.reportEventSDK("quit");
        // After the second init with days set to 2, reportEventNew logs only rate.
        LDUtil.reportEventNew("rate");
        assertEquals(Arrays.asList("onEvent:play_NEW", "onEvent:play", "onEvent:share", "onEvent:newday_share",
                "onEvent:quit", "onEvent:rate"), events());
    }

    @Test
    public void intents() {
        ShadowApplication app = shadowOf(activity.getApplication());
        String target = "https://h5.example/page?a=1&b=2";
        // The target URL goes in fully percent-encoded as targetUrl and decodes back to the
        // original.
        LDUtil.jumpToMichat(target);
        Intent intent = app.getNextStartedActivity();
        assertEquals("michat://com.valrotec.im/h5?targetUrl=https%3A%2F%2Fh5.example%2Fpage%3Fa%3D1%26b%3D2",
                intent.getDataString());
        assertEquals(target, intent.getData().getQueryParameter("targetUrl"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A ready michat URL is opened unchanged as a VIEW intent.
        LDUtil.getMichatFromUrl("michat://com.valrotec.im/chat");
        intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("michat://com.valrotec.im/chat", intent.getDataString());

        // Opens the Wi-Fi settings screen and logs all_connect_jump.
        LDUtil.jumpToWiFiView();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, app.getNextStartedActivity().getAction());
        assertTrue(events().contains("onEvent:all_connect_jump"));

        // An empty package starts nothing.
        LDUtil.transferToGooglePlay("");
        assertNull(app.getNextStartedActivity());
        LDUtil.transferToGooglePlay("com.kukool.game.ludo.wifi");
        intent = app.getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.kukool.game.ludo.wifi"), intent.getData());
        // The store link is bound to the store app's package.
        assertEquals("com.android.vending", intent.getPackage());

        // With an empty store package the intent has no package. Both the score_good_jump_0 and
        // score_good_jump_3 events are expected.
        LDUtil.launchAppDetail("com.kukool.game.ludo.wifi", "", 3);
        assertNull(app.getNextStartedActivity().getPackage());
        assertTrue(events().containsAll(Arrays.asList("onEvent:score_good_jump_0", "onEvent:score_good_jump_3")));

        // openBrowser opens LDConfig.shareUrl.
        LDUtil.openBrowser();
        assertEquals(Uri.parse(LDConfig.shareUrl), app.getNextStartedActivity().getData());
    }

    @Test
    public void copyPutsTextOnTheClipboard() {
        assertTrue(LDUtil.copy("ROOM-1234"));
        // Idles the main looper before reading, so a posted clipboard write has run.
        GameApp.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ROOM-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void firstRunFlag() {
        assertTrue(LDUtil.isFirstOne());
        // The first-run check leaves ld_util_first set to no in the root_ld preferences.
        assertEquals("no", activity.getSharedPreferences("root_ld", Context.MODE_PRIVATE).getString("ld_util_first", ""));
        GameApp.launch();
        // A second launch sees the stored flag.
        assertFalse(LDUtil.isFirstOne());
    }

    @Test
    public void mapsToText() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        // Each pair ends with &, and an empty or null map gives an empty string.
        assertEquals("a=1&", LDUtil.map2String(params));
        assertEquals("", LDUtil.map2String(new HashMap<>()));
        assertEquals("", LDUtil.map2String(null));
        Map<String, Object> values = new HashMap<>();
        values.put("n", null);
        // A null value is written as null.
        assertEquals("n=null&", LDUtil.mapObject2String(values));
        Map<String, String> map = LDUtil.JsonObjectToHashMap(new JSONObject("{\"id\":7,\"tags\":[\"x\"]}"));
        assertEquals("7", map.get("id"));
        // Non-string values become their JSON text: 7 becomes "7", and the array becomes ["x"].
        assertEquals("[\"x\"]", map.get("tags"));
    }

    /**
     * Parses the query of a request path: everything after the first ?, or the whole string when
     * there is no ?.
     */
    private static Map<String, String> query(String request) {
        Map<String, String> query = new HashMap<>();
        for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
            // The limit of 2 keeps any = inside the value. A key without = maps to an empty
            // string.
            String[] keyValue = pair.split("=", 2);
            // URLDecoder also turns + back into a space.
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }
}
