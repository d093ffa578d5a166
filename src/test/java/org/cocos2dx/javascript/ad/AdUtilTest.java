package org.cocos2dx.javascript.ad;

import static org.cocos2dx.javascript.GameApp.events;
import static org.cocos2dx.javascript.GameApp.idle;
import static org.cocos2dx.javascript.GameApp.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.kukool.game.ludo.wifi.R;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LDConfig;
import org.cocos2dx.javascript.LDUtil;
import org.cocos2dx.javascript.GameApp;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private AppActivity activity;

    @Before
    public void launch() {
        activity = GameApp.launch();
    }

    @After
    public void hideBanner() {
        // The banner's state is static: leave none behind, and no refresh timer.
        AdUtil.hideBannerAd();
        idle();
    }

    @Test
    public void newUserRule() throws Exception {
        // The first launch stores the time and makes a new user, who gets the new-user ad units.
        assertTrue(LDConfig.isNewUser);
        long firstRun = Long.parseLong(LDUtil.readSharedPreference("ld_ad_time_new_user"));
        assertEquals(new JSONObject(LDConfig.bannerAdIdMap_New).toString(), AdUtil.getBannerAdIdMapString());
        assertTrue(AdUtil.mRewardedAds.containsKey(LDConfig.rewardVideoAdIdMap_New.get("freeVideoAdId")));

        // A day after the first run the user is no longer new.
        LDUtil.writeSharedPreference("ld_ad_time_new_user", Long.toString(firstRun - DAY));
        AdUtil.register();
        assertFalse(LDConfig.isNewUser);
        assertEquals(new JSONObject(LDConfig.rewardVideoAdIdMap).toString(), AdUtil.getRewardVideoAdIdMapString());
        AdUtil.preload();
        idle();
        assertTrue(AdUtil.mRewardedAds.containsKey(LDConfig.rewardVideoAdIdMap.get("freeVideoAdId")));

        LDUtil.writeSharedPreference("ld_ad_time_new_user", Long.toString(firstRun - DAY + 60000));
        AdUtil.register();
        assertTrue(LDConfig.isNewUser);
    }

    @Test
    public void bannerShowHideAndRequest() {
        String adId = LDConfig.bannerAdIdMap_New.get("bannerAdId");
        AdUtil.showBannerAd(adId, "banner-com");
        idle();
        LinearLayout container = activity.findViewById(R.id.banner_ad_container);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);

        banner.performClick();
        idle();
        assertEquals(Arrays.asList("onBannerClicked();"), scripts());

        AdUtil.hideBannerAd();
        idle();
        assertNull(activity.findViewById(R.id.banner_ad_container));

        // A banner that neither failed nor closed is not requested again.
        AdUtil.requestBannerAd();
        idle();
        assertNull(activity.findViewById(R.id.banner_ad_container));
    }

    @Test
    public void bannerThatFailedToLoadIsRequestedAgain() {
        // A unit that fails to load: the banner shows empty until it is requested again.
        String adId = LDConfig.bannerAdIdMap_New.put("bannerAdId", "");
        try {
            AdUtil.preload();
            AdUtil.showBannerAd("", "banner-com");
            idle();
            LinearLayout container = activity.findViewById(R.id.banner_ad_container);
            assertEquals(1, container.getChildCount());

            AdUtil.requestBannerAd();
            idle();
            LinearLayout rebuilt = activity.findViewById(R.id.banner_ad_container);
            assertTrue(rebuilt != container);
            assertEquals(1, rebuilt.getChildCount());
        } finally {
            LDConfig.bannerAdIdMap_New.put("bannerAdId", adId);
        }
    }

    @Test
    public void rewardedVideoRewards() throws Exception {
        String adId = LDConfig.rewardVideoAdIdMap_New.get("freeVideoAdId");
        try (GameApp.GameServer server = new GameApp.GameServer()) {
            AdUtil.showRewardVideoAd(adId, "video-home");
            idle();
            assertEquals(Arrays.asList("onVideoOpened('video-home');", "onRewardVideoAdResponse('1');"), scripts());
            assertTrue(events().containsAll(Arrays.asList(
                    "onEvent:home_ad_success", "onEvent:home_ad_ok", "onEvent:home_ad_request")));
            String reports = server.next() + server.next() + server.next();
            assertTrue(reports, reports.contains("request_type=reward"));
        }

        // The shown ad is replaced by a new one for the next video.
        AdUtil.showRewardVideoAd(adId, "video-day");
        idle();
        assertEquals("onRewardVideoAdResponse('1');", scripts().get(3));
    }

    @Test
    public void rewardedVideoThatCannotShow() {
        // No ad is ready for an unknown unit: nothing reaches the script, the request is still counted.
        AdUtil.showRewardVideoAd("no-such-ad-id", "video-day");
        idle();
        assertTrue(scripts().isEmpty());
        assertTrue(events().contains("onEvent:lv_request"));

        // Over an activity that is finishing the ad fails to show.
        activity.finish();
        AdUtil.showRewardVideoAd(LDConfig.rewardVideoAdIdMap_New.get("freeVideoAdId"), "video-home");
        idle();
        assertEquals(Arrays.asList("onRewardVideoAdResponse('-1');"), scripts());
        AdUtil.onVideoBack();
        idle();
        assertEquals(1, scripts().size());

        // The ad that failed to show is spent: a new one is loaded for the next show.
        shadowOf(activity).resetIsFinishing();
        AdUtil.showRewardVideoAd(LDConfig.rewardVideoAdIdMap_New.get("freeVideoAdId"), "video-home");
        idle();
        assertEquals("onRewardVideoAdResponse('1');", scripts().get(2));
    }

    @Test
    public void rewardedVideoThatFailedToLoadIsLoadedAgain() {
        // Without a network the ads fail to load; they are loaded again once it is back.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdUtil.preload();
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        String adId = LDConfig.rewardVideoAdIdMap_New.get("freeVideoAdId");
        AdUtil.showRewardVideoAd(adId, "video-home");
        idle();
        assertTrue(scripts().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AdUtil.showRewardVideoAd(adId, "video-home");
        idle();
        assertEquals(Arrays.asList("onVideoOpened('video-home');", "onRewardVideoAdResponse('1');"), scripts());
    }
}
