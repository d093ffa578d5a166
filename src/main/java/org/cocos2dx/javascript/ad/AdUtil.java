/*
 * Manages banner and rewarded-video ads from the Google Mobile Ads SDK, and reports their
 * lifecycle to analytics and to the Cocos JavaScript layer. preload creates one AdView per
 * distinct banner id and starts one RewardedAd load per distinct video id. It reads the maps for
 * new or returning users using the flag that register sets, so register must run first for that
 * choice to apply. Banners appear as an inflated overlay that holds the cached AdView, and a Timer
 * cycle hides, rebuilds and reshows them after SDK events. Rewarded ads are shown from the cache,
 * and static flags carry state across the SDK callbacks to onVideoBack, which sends the outcome to
 * the script. The static state is touched from the UI thread, Timer threads and SDK callbacks.
 */
package org.cocos2dx.javascript.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.kukool.game.ludo.wifi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LDConfig;
import org.cocos2dx.javascript.LDUtil;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Every member is static, so the process holds one banner overlay, one refresh timer, one set of
 * cached ads and one rewarded-video outcome.
 */
public class AdUtil {

    public static String TAG = "js-Ads";// 操作记录Tag标记

    /**
     * removeSplashView detaches splashView and then nulls both fields, so a second call finds null
     * and does nothing.
     */
    private static FrameLayout splashContainer;
    private static View splashView;

    /**
     * Set true only when a rewarded ad reaches the screen. onVideoBack sends nothing to the script
     * while this is false, and it resets the flag at the end.
     */
    static boolean isWatchVideo = false;    // 视频播放检查结果
    /**
     * Set true by the reward listener. It is cleared at each showRewardVideoAd and again when
     * onVideoBack consumes it, so it never carries over from one video to the next.
     */
    static boolean isRewarded = false;      // 是否看完广告
    /**
     * Chosen by showRewardVideoAd and read by onVideoBack to decide which close events to report.
     */
    static String curRewardVideoLocation = "";       // 当前广告位

    /**
     * bannerView is non-null exactly while the overlay is attached. showBannerAd and
     * createBannerAd build one only when it is null, and hideBannerAd detaches it and sets it back
     * to null.
     */
    private static LinearLayout bannerContainer;
    private static View bannerView;
    /**
     * At most one refresh cycle is pending, because startTimer cancels the previous Timer before
     * it schedules a new one.
     */
    private static Timer bannerTimer;
    /**
     * requestBannerAd acts only on state 3, which both a failed load and a closed banner set.
     */
    private static int bannerState = 0;     // banner状态：loading的时候值为1，loaded的时候值为2、close的时候值为3
    /**
     * The last id and type that showBannerAd accepted. The refresh timer and requestBannerAd
     * replay them, and hideBannerAd uses bannerAdId to rebuild that id's AdView.
     */
    private static String bannerAdId = "";
    private static String bannerAdType = "";

    /**
     * Keyed by ad unit id, with one AdView per id. It stays null until loadBannerAd runs, and
     * loadingBannerAd and createBannerAd both use it.
     */
    private static Map<String, AdView> mBannerAds;

    private static String videolocation = "";
    /**
     * Holds only ads whose load succeeded. A shown ad is replaced by a fresh load of the same id,
     * so an entry is ready to show or absent.
     */
    static Map<String, RewardedAd> mRewardedAds;

    /**
     * 加载banner广告
     */
    private static void loadBannerAd() {
        // The log output comes from the same map choice made below, because getBannerAdIdMapString
        // also branches on isNewUser.
        LDUtil.log(TAG, "loadBannerAd:" + getBannerAdIdMapString());

        // A new map replaces the old one on every call, so loadingBannerAd's containsKey check
        // only sees ids added earlier in this same pass.
        mBannerAds = new HashMap<>();
        List<String> adArr = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iter;
        Map.Entry<String, String> entry;
        if (LDConfig.isNewUser) {
            iter = LDConfig.bannerAdIdMap_New.entrySet().iterator();
        } else {
            iter = LDConfig.bannerAdIdMap.entrySet().iterator();
        }

        while (iter.hasNext()) {
            entry = iter.next();
            LDUtil.log(TAG, "key = " + entry.getKey()
                    + ", value = " + entry.getValue());

            // Several keys can name the same ad unit id, and adArr keeps one AdView per distinct
            // id. For example, entries a→X, b→X, c→Y start two loads, X and Y, and the second X is
            // skipped.
            if (adArr.indexOf(entry.getValue()) == -1) {
                adArr.add(entry.getValue());
                loadingBannerAd(entry.getValue());
                LDUtil.log(TAG, "cacheBannerAd:" + entry.getValue());
            }
        }
    }

    /**
     * 加载插屏广告
     */
    private static void loadInterstitialAd() {
        LDUtil.log(TAG, "loadInterstitialAd:" + getInterstitialAdIdMapString());

        // Walks the interstitial id map with the same de-duplication as the banner loader, logging
        // each distinct id once.
        List<String> adArr = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iter = LDConfig.interstAdIdMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            LDUtil.log(TAG, "key = " + entry.getKey()
                    + ", value = " + entry.getValue());

            if (adArr.indexOf(entry.getValue()) == -1) {

                adArr.add(entry.getValue());
                LDUtil.log(TAG, "cacheInterstitialAd:" + entry.getValue());
            }
        }
    }


    /**
     * 加载视频广告
     */
    private static void loadRewardVideoAd() {
        LDUtil.log(TAG, "loadRewardVideoAd:" + getRewardVideoAdIdMapString());

        // Loads finish asynchronously, so the map starts empty and fills as onAdLoaded fires. A
        // showRewardVideoAd before that finds no ad.
        mRewardedAds = new HashMap<>();
        List<String> adArr = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iter;
        Map.Entry<String, String> entry;

        if (LDConfig.isNewUser) {
            iter = LDConfig.rewardVideoAdIdMap_New.entrySet().iterator();
        } else {
            iter = LDConfig.rewardVideoAdIdMap.entrySet().iterator();
        }

        while (iter.hasNext()) {
            entry = iter.next();
            LDUtil.log(TAG, "key = " + entry.getKey()
                    + ", value = " + entry.getValue());

            // De-duplicated as with banners, so keys that share an id trigger a single load.
            if (adArr.indexOf(entry.getValue()) == -1) {
                adArr.add(entry.getValue());
                loadingRewardedAd(entry.getValue());
                LDUtil.log(TAG, "cacheRewardVieoAd:" + entry.getValue());
            }
        }

    }


    /**
     * 视频广告播放（通知JS）
     */
    static void onRewardVideoAd(final String result) {
        // evalString has to run on the Cocos GL thread. The result is placed inside single quotes
        // in the script, and the callers pass "1", "0" or "-1", none of which contain a quote.
        AppActivity.mParent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("onRewardVideoAdResponse('" + result + "');");
            }
        });
    }

    /**
     * 加载banner广告位
     */
    private static void loadingBannerAd(final String adId) {

        // Any AdView already cached for this id is removed and destroyed before its replacement is
        // built. hideBannerAd calls this right after detaching the overlay, so each display gets
        // an AdView with no parent.
        if (mBannerAds.containsKey(adId)) {
            mBannerAds.remove(adId).destroy();
        }

        final AdView bannerAd = new AdView(AppActivity.mContext);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(adId);
        bannerAd.loadAd(new AdRequest.Builder().build());
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // State 2 means loaded. clearTimer cancels any pending retry or refresh, so a
                // successful load stops the failure cycle.
                bannerState = 2;
                LDUtil.log(TAG, "Banner - onAdLoaded:" + bannerState);
                // 广告返回
                LDUtil.reportAdEventServer("return", "banner", adId, "banner-com");

                clearTimer();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                LDUtil.log(TAG, "Banner - onAdFailedToLoad:" + loadAdError.getMessage());
                // State 3 plus a 15-second cycle. The timer's hide step rebuilds the AdView
                // through loadingBannerAd, which issues a new load, and its show step then
                // attaches it.
                bannerState = 3;
                startTimer(15);
            }

            @Override
            public void onAdOpened() {
                LDUtil.log(TAG, "Banner - onAdOpened:" + bannerState);
                LDUtil.reportAdEventServer("exposure", "banner", adId, "banner-com");

                // Periodic refresh happens only with the config flag set. bannerTime is in
                // seconds, because startTimer multiplies it by 1000.
                if (LDConfig.isRefreshBanner) {
                    startTimer(LDConfig.bannerTime);
                }

            }

            @Override
            public void onAdClicked() {
                LDUtil.log(TAG, "Banner - onAdClicked");
                LDUtil.reportAdEventServer("click", "banner", adId, "banner-com");

                // The click is forwarded to the script on the GL thread, the only thread where
                // evalString is used here.
                AppActivity.mParent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("onBannerClicked();");
                    }
                });
            }

            @Override
            public void onAdClosed() {
                LDUtil.log(TAG, "Banner - onAdClosed");
                // A closed banner is marked state 3, so requestBannerAd can bring it back at once,
                // and otherwise the timer reshows it after 90 seconds.
                bannerState = 3;

                startTimer(90);

            }

        });

        // The AdView is cached whether or not its load has finished, so createBannerAd may attach
        // one that is still loading and fills in later.
        mBannerAds.put(adId, bannerAd);

    }

    /**
     * A cancelled java.util.Timer cannot accept new tasks, so the field is nulled to let
     * startTimer create a fresh one.
     */
    private static void clearTimer() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    /**
     * delay is in seconds. For example, startTimer(15) schedules the cycle 15 × 1000 = 15000 ms
     * later.
     */
    private static void startTimer(int delay) {

        // clearTimer always leaves bannerTimer null, so each call replaces any pending cycle with
        // a new one.
        clearTimer();

        if (bannerTimer == null) {

            LDUtil.log(TAG, "AdUtil - startTimer:" + delay);
            bannerTimer = new Timer();
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LDUtil.log(TAG, "AdUtil - startTimer >>>");
                    // hideBannerAd only posts its work to the UI thread, and that work calls
                    // clearTimer, which cancels bannerTimer. A reshow scheduled on bannerTimer
                    // itself would be discarded, so a separate Timer is used.
                    hideBannerAd();

                    // showBannerAd builds a banner only while bannerView is null, so it has to run
                    // after the hide runnable has cleared it. The 500 ms delay queues it behind
                    // that step. It replays the last stored bannerAdId and bannerAdType, then ends
                    // its Timer's thread.
                    final Timer showTimer = new Timer();
                    showTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            LDUtil.log(TAG, "AdUtil - 延时展示 >>>");
                            showBannerAd(bannerAdId, bannerAdType);
                            showTimer.cancel();
                        }
                    }, 500);
                }
            }, delay * 1000);
        }

    }

    /**
     * Runs on the UI thread, from showBannerAd's runnable. The layout is added with addContentView
     * as a full-screen overlay above the game view, and the AdView sits in its container.
     */
    private static void createBannerAd(String adId, String adType) {
        LDUtil.log(TAG, "createBannerAd");

        if (bannerView == null) {

            bannerView = AppActivity.mParent.getLayoutInflater().inflate(R.layout.activity_banner_ad2, null);
            AppActivity.mParent.addContentView(bannerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            bannerContainer = bannerView.findViewById(R.id.banner_ad_container);

            // The ad type is reported in the location slot of the server event, matching the other
            // reportAdEventServer calls.
            LDUtil.reportAdEventServer("request", "banner", adId, adType);

            // State 1 is set even if no AdView is cached for this id, in which case the overlay is
            // attached with an empty container.
            bannerState = 1;

            AdView bannerAd = mBannerAds.get(adId);
            if (bannerAd != null) {
                // This works only because the cached AdView has no parent. Android's addView
                // refuses a child that is still attached, which is why hideBannerAd replaces the
                // AdView after detaching the overlay.
                bannerContainer.addView(bannerAd);

            }

        }
    }

    /**
     * Any cached ad for this id is dropped before the new request. Until onAdLoaded fires,
     * showRewardVideoAd finds nothing for the id.
     */
    static void loadingRewardedAd(final String adId) {

        if (mRewardedAds.containsKey(adId)) {
            LDUtil.log(TAG, "containsKey:" + adId);
            mRewardedAds.remove(adId);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, and one of the two callbacks below decides whether the id gets
        // an entry.
        RewardedAd.load(AppActivity.mContext, adId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                LDUtil.log(TAG, "AdUtil - onAdLoaded: " + adId);
                // Entries appear only on a successful load. A failed load leaves the id absent
                // until the load that follows it in 15 seconds succeeds.
                mRewardedAds.put(adId, rewardedAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                LDUtil.log(TAG, "AdUtil - onAdFailedToLoad: " + loadAdError.getMessage());
                // The retry is posted to the main looper. An id that keeps failing is retried
                // every 15 seconds, with nothing in this code to stop it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingRewardedAd(adId);
                    }
                }, 15 * 1000);
            }
        });

    }

    /**
     * The id is matched against the named entries of the interstitial map in order com, local,
     * online. The first match picks the SDK event, so an id that appears under two names counts as
     * the first. An id that matches none still gets the server report.
     */
    private static void onEventInterLoaded(String adId, String location) {
        if (adId.equals(LDConfig.interstAdIdMap.get("comInterAdId"))) {
            LDUtil.reportEventSDK("com_interstitial_ad_return");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("localInterAdId"))) {
            LDUtil.reportEventSDK("local_interstitial_ad_return");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("onlineInterAdId"))) {
            LDUtil.reportEventSDK("net_interstitial_ad_return");
        }

        // 广告返回
        LDUtil.reportAdEventServer("return", "interst", adId, location);
    }

    /**
     * Uses the same id-to-name matching as onEventInterLoaded, for exposure events.
     */
    private static void onEventInterShow(String adId, String location) {
        if (adId.equals(LDConfig.interstAdIdMap.get("comInterAdId"))) {
            LDUtil.reportEventSDK("com_interstitial_ad_exposure");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("localInterAdId"))) {
            LDUtil.reportEventSDK("local_interstitial_ad_exposure");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("onlineInterAdId"))) {
            LDUtil.reportEventSDK("net_interstitial_ad_exposure");
        }
        // 广告展示
        LDUtil.reportAdEventServer("exposure", "interst", adId, location);
    }

    /**
     * Uses the same matching again, for click events.
     */
    private static void onEventInterClicked(String adId, String location) {
        if (adId.equals(LDConfig.interstAdIdMap.get("comInterAdId"))) {
            LDUtil.reportEventSDK("com_interstitial_ad_click");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("localInterAdId"))) {
            LDUtil.reportEventSDK("local_interstitial_ad_click");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("onlineInterAdId"))) {
            LDUtil.reportEventSDK("net_interstitial_ad_click");
        }

        // 广告点击
        LDUtil.reportAdEventServer("click", "interst", adId, location);
    }

    /**
     * Uses the same matching again, for request events.
     */
    private static void onEventInterRequest(String adId, String location) {
        if (adId.equals(LDConfig.interstAdIdMap.get("comInterAdId"))) {
            LDUtil.reportEventSDK("com_interstitial_ad_request");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("localInterAdId"))) {
            LDUtil.reportEventSDK("local_interstitial_ad_request");
        } else if (adId.equals(LDConfig.interstAdIdMap.get("onlineInterAdId"))) {
            LDUtil.reportEventSDK("net_interstitial_ad_request");
        }

        // 广告请求
        LDUtil.reportAdEventServer("request", "interst", adId, location);
    }

    // video
    static void onEventVideoRequest(String adId, String location) {
        // The location string picks the SDK events. Force locations send a general event, a group
        // event and a specific one. For example, "video-force-exit-local" sends force_ad_request,
        // force_ad_request_exit_0 and force_ad_request_exit_2. An unknown location gets only the
        // server report.
        if (location.equals("video-home")) {
            LDUtil.reportEventSDK("home_ad_request");
        } else if (location.equals("video-force-start-com")) {
            LDUtil.reportEventSDK("force_ad_request");
            LDUtil.reportEventSDK("force_ad_request_start_0");
            LDUtil.reportEventSDK("force_ad_request_start_1");
        } else if (location.equals("video-force-start-local")) {
            LDUtil.reportEventSDK("force_ad_request");
            LDUtil.reportEventSDK("force_ad_request_start_0");
            LDUtil.reportEventSDK("force_ad_request_start_2");
        } else if (location.equals("video-force-exit-com")) {
            LDUtil.reportEventSDK("force_ad_request");
            LDUtil.reportEventSDK("force_ad_request_exit_0");
            LDUtil.reportEventSDK("force_ad_request_exit_1");
        } else if (location.equals("video-force-exit-local")) {
            LDUtil.reportEventSDK("force_ad_request");
            LDUtil.reportEventSDK("force_ad_request_exit_0");
            LDUtil.reportEventSDK("force_ad_request_exit_2");
        } else if (location.equals("video-force-exit-boxnet")) {
            LDUtil.reportEventSDK("force_ad_request");
            LDUtil.reportEventSDK("force_ad_request_exit_0");
            LDUtil.reportEventSDK("force_ad_request_exit_3");
        } else if (location.equals("video-force-exit-coinnet")) {
            LDUtil.reportEventSDK("force_ad_request");
            LDUtil.reportEventSDK("force_ad_request_exit_0");
            LDUtil.reportEventSDK("force_ad_request_exit_4");
        } else if (location.equals("video-force-lobby")) {
            LDUtil.reportEventSDK("force_ad_request");
            LDUtil.reportEventSDK("force_ad_request_lobby");
        } else if (location.equals("video-float-com")) {
            LDUtil.reportEventSDK("float_getn_ad_request_0");
            LDUtil.reportEventSDK("float_getn_ad_request_1");
        } else if (location.equals("video-float-local")) {
            LDUtil.reportEventSDK("float_getn_ad_request_0");
            LDUtil.reportEventSDK("float_getn_ad_request_2");
        } else if (location.equals("video-float-boxnet")) {
            LDUtil.reportEventSDK("float_getn_ad_request_0");
            LDUtil.reportEventSDK("float_getn_ad_request_3");
        } else if (location.equals("video-float-coinnet")) {
            LDUtil.reportEventSDK("float_getn_ad_request_0");
            LDUtil.reportEventSDK("float_getn_ad_request_4");
        } else if (location.equals("video-action-com")) {
            LDUtil.reportEventSDK("action_getn_ad_request_0");
            LDUtil.reportEventSDK("action_getn_ad_request_1");
        } else if (location.equals("video-action-local")) {
            LDUtil.reportEventSDK("action_getn_ad_request_0");
            LDUtil.reportEventSDK("action_getn_ad_request_2");
        } else if (location.equals("video-action-boxnet")) {
            LDUtil.reportEventSDK("action_getn_ad_request_0");
            LDUtil.reportEventSDK("action_getn_ad_request_3");
        } else if (location.equals("video-action-coinnet")) {
            LDUtil.reportEventSDK("action_getn_ad_request_0");
            LDUtil.reportEventSDK("action_getn_ad_request_4");
        } else if (location.equals("video-coin-return")) {
            LDUtil.reportEventSDK("coinnet_return_ad_request");
        } else if (location.equals("video-new")) {
            LDUtil.reportEventSDK("gift_request");
        } else if (location.equals("video-day")) {
            LDUtil.reportEventSDK("lv_request");
        }
        // 广告请求
        LDUtil.reportAdEventServer("request", "video", adId, location);
    }

    //================================================================================================================================

    static void onEventVideoShow(String adId, String location) {
        // The location table mirrors onEventVideoRequest with show events. After it, every show is
        // also reported to the server, counted as ad_show and announced to the script.
        if (location.equals("video-home")) {
            LDUtil.reportEventSDK("home_ad_success");
        } else if (location.equals("video-force-start-com")) {
            LDUtil.reportEventSDK("force_ad_show");
            LDUtil.reportEventSDK("force_ad_show_start_0");
            LDUtil.reportEventSDK("force_ad_show_start_1");
        } else if (location.equals("video-force-start-local")) {
            LDUtil.reportEventSDK("force_ad_show");
            LDUtil.reportEventSDK("force_ad_show_start_0");
            LDUtil.reportEventSDK("force_ad_show_start_2");
        } else if (location.equals("video-force-exit-com")) {
            LDUtil.reportEventSDK("force_ad_show");
            LDUtil.reportEventSDK("force_ad_show_exit_0");
            LDUtil.reportEventSDK("force_ad_show_exit_1");
        } else if (location.equals("video-force-exit-local")) {
            LDUtil.reportEventSDK("force_ad_show");
            LDUtil.reportEventSDK("force_ad_show_exit_0");
            LDUtil.reportEventSDK("force_ad_show_exit_2");
        } else if (location.equals("video-force-exit-boxnet")) {
            LDUtil.reportEventSDK("force_ad_show");
            LDUtil.reportEventSDK("force_ad_show_exit_0");
            LDUtil.reportEventSDK("force_ad_show_exit_3");
        } else if (location.equals("video-force-exit-coinnet")) {
            LDUtil.reportEventSDK("force_ad_show");
            LDUtil.reportEventSDK("force_ad_show_exit_0");
            LDUtil.reportEventSDK("force_ad_show_exit_4");
        } else if (location.equals("video-force-lobby")) {
            LDUtil.reportEventSDK("force_ad_show");
            LDUtil.reportEventSDK("force_ad_show_lobby");
        } else if (location.equals("video-float-com")) {
            LDUtil.reportEventSDK("float_getn_ad_show_0");
            LDUtil.reportEventSDK("float_getn_ad_show_1");
        } else if (location.equals("video-float-local")) {
            LDUtil.reportEventSDK("float_getn_ad_show_0");
            LDUtil.reportEventSDK("float_getn_ad_show_2");
        } else if (location.equals("video-float-boxnet")) {
            LDUtil.reportEventSDK("float_getn_ad_show_0");
            LDUtil.reportEventSDK("float_getn_ad_show_3");
        } else if (location.equals("video-float-coinnet")) {
            LDUtil.reportEventSDK("float_getn_ad_show_0");
            LDUtil.reportEventSDK("float_getn_ad_show_4");
        } else if (location.equals("video-action-com")) {
            LDUtil.reportEventSDK("action_getn_ad_show_0");
            LDUtil.reportEventSDK("action_getn_ad_show_1");
        } else if (location.equals("video-action-local")) {
            LDUtil.reportEventSDK("action_getn_ad_show_0");
            LDUtil.reportEventSDK("action_getn_ad_show_2");
        } else if (location.equals("video-action-boxnet")) {
            LDUtil.reportEventSDK("action_getn_ad_show_0");
            LDUtil.reportEventSDK("action_getn_ad_show_3");
        } else if (location.equals("video-action-coinnet")) {
            LDUtil.reportEventSDK("action_getn_ad_show_0");
            LDUtil.reportEventSDK("action_getn_ad_show_4");
        } else if (location.equals("video-coin-return")) {
            LDUtil.reportEventSDK("coinnet_return_ad_show");
        } else if (location.equals("video-new")) {
            LDUtil.reportEventSDK("gift_ad_show");
        } else if (location.equals("video-day")) {
            LDUtil.reportEventSDK("lv_ad_show");
        }
        // 广告展示
        LDUtil.reportAdEventServer("exposure", "video", adId, location);
        LDUtil.reportEventNew("ad_show");

        AppActivity.mParent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The location is inserted inside single quotes, so the script receives it as a
                // string literal.
                Cocos2dxJavascriptJavaBridge.evalString("onVideoOpened('" + location + "');");
            }
        });
    }

    /**
     * Only the id stored under freeVideoAdId in the returning-user map adds an SDK event. Every
     * click gets the server report and the ad_click count.
     */
    static void onEventVideoClicked(String adId, String location) {
        if (adId.equals(LDConfig.rewardVideoAdIdMap.get("freeVideoAdId"))) {
            LDUtil.reportEventSDK("freecoin_ad_click");
        }
        // 广告点击
        LDUtil.reportAdEventServer("click", "video", adId, location);
        LDUtil.reportEventNew("ad_click");
    }

    /**
     * A load-return report for a video, with an extra SDK event for the free-coin id.
     */
    private static void onEventVideoLoaded(String adId, String location) {

        if (adId.equals(LDConfig.rewardVideoAdIdMap.get("freeVideoAdId"))) {
            LDUtil.reportEventSDK("freecoin_ad_return");
        }
        // 广告返回
        LDUtil.reportAdEventServer("return", "video", adId, location);
    }

    //================================================================================================================================

    private static void onFinishSplashAd() {
        // removeSplashView calls this only after it has actually removed a splash view, so the
        // script hears it once per removal.
        AppActivity.mParent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("onFinishedSplashAd();");
            }
        });
    }

    /**
     * Posts the interstitial-opened notice to the script on the GL thread.
     */
    private static void onInterAdOpened() {
        AppActivity.mParent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("onInterstitialAdOpened();");
            }
        });
    }

    //================================================================================================================================

    public static void onDestroy() {

    }

    /**
     * video Back
     */
    public static void onVideoBack() {

        // Called from onAdDismissedFullScreenContent. It turns the flags collected during the
        // video into a script result: "1" if a reward was earned and "0" if not.
        LDUtil.log(TAG, "onVideoBack 111");

        // If the ad never reached the screen, no result is sent from here. The show-failure
        // callback sends "-1" on its own.
        if (isWatchVideo) {
            // For example, with location "video-action-boxnet" and a reward earned, this reports
            // action_getn_ad_ok_close_0 and action_getn_ad_ok_close_3 and then sends "1". Home and
            // force locations report no close event and only send the result.
            if (isRewarded) {
                isRewarded = false;

                // 玩过广告
                if (curRewardVideoLocation.equals("video-float-com")) {
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_1");
                } else if (curRewardVideoLocation.equals("video-float-local")) {
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_2");
                } else if (curRewardVideoLocation.equals("video-float-boxnet")) {
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_3");
                } else if (curRewardVideoLocation.equals("video-float-coinnet")) {
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_ok_close_4");
                } else if (curRewardVideoLocation.equals("video-action-com")) {
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_1");
                } else if (curRewardVideoLocation.equals("video-action-local")) {
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_2");
                } else if (curRewardVideoLocation.equals("video-action-boxnet")) {
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_3");
                } else if (curRewardVideoLocation.equals("video-action-coinnet")) {
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_ok_close_4");
                } else if (curRewardVideoLocation.equals("video-coin-return")) {
                    LDUtil.reportEventSDK("coinnet_return_ad_ok_close");
                } else if (curRewardVideoLocation.equals("video-new")) {
                    LDUtil.reportEventSDK("gift_ad_ok_close");
                } else if (curRewardVideoLocation.equals("video-day")) {
                    LDUtil.reportEventSDK("lv_ad_ok_close");
                }

                onRewardVideoAd("1");
            } else {

                // 没玩过广告
                if (curRewardVideoLocation.equals("video-float-com")) {
                    LDUtil.reportEventSDK("float_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_no_close_1");
                } else if (curRewardVideoLocation.equals("video-float-local")) {
                    LDUtil.reportEventSDK("float_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_no_close_2");
                } else if (curRewardVideoLocation.equals("video-float-boxnet")) {
                    LDUtil.reportEventSDK("float_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_no_close_3");
                } else if (curRewardVideoLocation.equals("video-float-coinnet")) {
                    LDUtil.reportEventSDK("float_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("float_getn_ad_no_close_4");
                } else if (curRewardVideoLocation.equals("video-action-com")) {
                    LDUtil.reportEventSDK("action_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_no_close_1");
                } else if (curRewardVideoLocation.equals("video-action-local")) {
                    LDUtil.reportEventSDK("action_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_no_close_2");
                } else if (curRewardVideoLocation.equals("video-action-boxnet")) {
                    LDUtil.reportEventSDK("action_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_no_close_3");
                } else if (curRewardVideoLocation.equals("video-action-coinnet")) {
                    LDUtil.reportEventSDK("action_getn_ad_no_close_0");
                    LDUtil.reportEventSDK("action_getn_ad_no_close_4");
                } else if (curRewardVideoLocation.equals("video-coin-return")) {
                    LDUtil.reportEventSDK("coinnet_return_ad_no_close");
                } else if (curRewardVideoLocation.equals("video-new")) {
                    LDUtil.reportEventSDK("gift_ad_no_close");
                } else if (curRewardVideoLocation.equals("video-day")) {
                    LDUtil.reportEventSDK("lv_ad_no_close");
                }

                onRewardVideoAd("0");
            }
        }

        // The flag is reset on every path, so a later dismissal without a show sends nothing.
        isWatchVideo = false;
    }

    //================================================================================================================================

    /**
     * 预加载广告
     */
    public static void preload() {
        // register should already have set isNewUser, because both loaders pick their id maps from
        // it.
        LDUtil.log(TAG, "preload");

        // 开机自动加载Banner和视频广告
        loadBannerAd();
        loadRewardVideoAd();
    }

    public static void register() {
        // The first launch stores the current time. Later launches count as new-user launches
        // while they fall within 24 hours of that stored time.
        long currentTimeMillis = System.currentTimeMillis();
        String newAdTime = LDUtil.readSharedPreference("ld_ad_time_new_user");
        // An empty stored value is treated as the first launch, which stores the timestamp and
        // marks the user as new.
        if ("".equals(newAdTime)) {
            LDUtil.writeSharedPreference("ld_ad_time_new_user", Long.toString(currentTimeMillis));
            LDConfig.isNewUser = true;
        } else {
            long loginTime = Long.parseLong(newAdTime);
            // The bound is 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in int. For example, a
            // launch 23 hours after the stored time is new, and one 25 hours after is not. A
            // negative difference, from a clock set back, also counts as new.
            if ((currentTimeMillis - loginTime) < 24 * 60 * 60 * 1000) {
                LDConfig.isNewUser = true;
            } else {
                LDConfig.isNewUser = false;
            }
        }
        LDUtil.log(TAG, "我是广告新用户吗？" + LDConfig.isNewUser);
    }

    public static void setVideolocation(String location) {
        videolocation = location;
    }

    /**
     * Delegates to removeSplashView, so both entry points behave the same.
     */
    public static void removeSplashAd() {
        LDUtil.log(TAG, "removeSplashAd");
        removeSplashView();
    }

    public static void removeSplashView() {
        LDUtil.log(TAG, "removeSplashView");

        // View removal has to happen on the UI thread. The null check means only the first call
        // after a splash was attached removes it and notifies the script.
        AppActivity.mParent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (splashView != null) {
                    ((ViewGroup) splashView.getParent()).removeView(splashView);
                    splashView = null;
                    splashContainer = null;

                    onFinishSplashAd();
                }

            }
        });
    }

    public static void requestBannerAd() {
        LDUtil.log(TAG, "requestBannerAd - bannerState:" + bannerState);

        // Only a failed or closed banner (state 3) is rebuilt, using the last accepted id and
        // type. Both calls post to the UI thread in order, so the hide runnable clears bannerView
        // before the show runnable tests it.
        if (bannerState == 3) {
            hideBannerAd();
            showBannerAd(bannerAdId, bannerAdType);
        }
    }

    public static void showBannerAd(final String adId, final String adType) {
        LDUtil.log(TAG, "showBannerAd:" + adId + " " + adType);

        AppActivity.mParent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls are ignored while an overlay is attached, and the id and type are stored
                // only when a new banner is actually built.
                if (bannerView == null) {
                    bannerAdId = adId;
                    bannerAdType = adType;
                    createBannerAd(adId, adType);
                }
            }
        });
    }

    /**
     * 关闭banner广告
     */
    public static void hideBannerAd() {
        LDUtil.log(TAG, "hideBannerAd");

        AppActivity.mParent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaching the overlay leaves the AdView inside the old container. Rebuilding it
                // for bannerAdId gives the next createBannerAd a view with no parent and starts a
                // fresh load.
                if (bannerView != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    bannerView = null;

                    loadingBannerAd(bannerAdId);

                }

                // This runs even when nothing was attached, so hiding always cancels a pending
                // refresh cycle.
                clearTimer();
            }
        });

    }

    public static void showInterstitialAd(final String adId, String location) {
        LDUtil.log(TAG, "showInterstitialAd:" + adId + " " + location);
    }

    public static void showRewardVideoAd(final String adId, final String location) {

        LDUtil.log(TAG, "showRewardVideoAd:" + adId + " location:" + location);

        // Everything runs on the UI thread, where the SDK's show and the flag updates are ordered
        // with the dismissal callback.
        AppActivity.mParent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reward flag is cleared first, so an earlier video's reward cannot reach this
                // video's onVideoBack.
                isRewarded = false;
                curRewardVideoLocation = location;


                // The ad is absent if it is still loading, failed to load or was already shown.
                // Then nothing is displayed and no result reaches the script, although the request
                // event below is still reported.
                RewardedAd rewardedAd = mRewardedAds.get(adId);
                if (rewardedAd != null) {

                    // The callback is set before show so every full-screen event of this ad is
                    // observed.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            LDUtil.log(TAG, "RewardVideoAd onAdClicked");
                            onEventVideoClicked(adId, location);

                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            LDUtil.log(TAG, "Ad was dismissed.");

                            // onVideoBack runs before the reload, while the flags still describe
                            // this video.
                            onVideoBack();

                            loadingRewardedAd(adId);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // Called when fullscreen content failed to show.
                            LDUtil.log(TAG, "Ad failed to show." + adError.getMessage());
                            // "-1" tells the script the ad could not be shown. "1" and "0" come
                            // from onVideoBack. The ad is spent either way, so a new one is
                            // requested for the same id.
                            onRewardVideoAd("-1");

                            // Without a fresh load, the id would keep no entry, because
                            // loadingRewardedAd first removes the ad that was just used.
                            loadingRewardedAd(adId);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            isWatchVideo = true;
                            LDUtil.log(TAG, "RewardVideoAd onAdOpened");

                            // The id is compared with named entries of the returning-user map, and
                            // the first match adds one extra event before the common show
                            // reporting.
                            if (adId.equals(LDConfig.rewardVideoAdIdMap.get("freeVideoAdId"))) {
                                LDUtil.reportEventNew("hall_freecoin_ad_show");
                            } else if (adId.equals(LDConfig.rewardVideoAdIdMap.get("removeAdsAdId"))) {
                                LDUtil.reportEventNew("removeads_ad_show");
                            } else if (adId.equals(LDConfig.rewardVideoAdIdMap.get("exchangeBoxAdId"))) {
                                LDUtil.reportEventNew("ex_box_ad_show");

                            } else if (adId.equals(LDConfig.rewardVideoAdIdMap.get("ticketBoxAdId"))) {
                                LDUtil.reportEventNew("net_box_ad_show");
                            }

                            onEventVideoShow(adId, location);

                        }
                    });

                    // isRewarded is set here and read later, at dismissal, by onVideoBack.
                    rewardedAd.show(AppActivity.mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            LDUtil.log(TAG, "The user earned the reward.");

                            isRewarded = true;
                            if (location.equals("video-home")) {
                                LDUtil.reportEventSDK("home_ad_ok");
                            }
                            // 广告奖励
                            LDUtil.reportAdEventServer("reward", "video", adId, location);
                        }
                    });
                }
                // The request is reported after the show attempt, whether or not an ad was cached.
                onEventVideoRequest(adId, location);


            }
        });

    }


    /**
     * Only logs the call.
     */
    public static void showSplashAd() {
        LDUtil.log(TAG, "showSplashAd");


    }

    /**
     * Getters
     */
    public static String getBannerAdIdMapString() {
        // Serializes the same map that loadBannerAd iterates, chosen by isNewUser, as a JSON
        // object string for logging.
        if (LDConfig.isNewUser) {
            return (new JSONObject(LDConfig.bannerAdIdMap_New)).toString();
        } else {
            return (new JSONObject(LDConfig.bannerAdIdMap)).toString();
        }
    }

    /**
     * Serializes the interstitial id map, which has no new-user variant.
     */
    public static String getInterstitialAdIdMapString() {
        return (new JSONObject(LDConfig.interstAdIdMap)).toString();
    }

    /**
     * Serializes the video id map that loadRewardVideoAd iterates, chosen by isNewUser.
     */
    public static String getRewardVideoAdIdMapString() {
        if (LDConfig.isNewUser) {
            return (new JSONObject(LDConfig.rewardVideoAdIdMap_New)).toString();
        } else {
            return (new JSONObject(LDConfig.rewardVideoAdIdMap)).toString();
        }
    }


}
