package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that LDUtil and AdUtil read. The real ad unit ids are not part of these sources: each key
 * holds its own placeholder id, since the ads tell placements apart by id.
 */
public class LDConfig {

    // 游戏服务器地址：默认指向本机，运行和测试时设置
    public static String serverIp = "http://127.0.0.1:8080";
    // 是否打印log
    public static boolean debug = false;
    // 广告新用户（首次启动一天内），由 AdUtil.register 设置
    public static boolean isNewUser = false;

    public static Map<String, String> bannerAdIdMap = new HashMap<>();
    public static Map<String, String> bannerAdIdMap_New = new HashMap<>();
    public static Map<String, String> rewardVideoAdIdMap = new HashMap<>();
    public static Map<String, String> rewardVideoAdIdMap_New = new HashMap<>();
    public static Map<String, String> interstAdIdMap = new HashMap<>();

    static {
        bannerAdIdMap.put("bannerAdId", "banner-ad-id");
        bannerAdIdMap_New.put("bannerAdId", "banner-ad-id-new");

        rewardVideoAdIdMap.put("freeVideoAdId", "free-video-ad-id");
        rewardVideoAdIdMap.put("removeAdsAdId", "remove-ads-ad-id");
        rewardVideoAdIdMap.put("exchangeBoxAdId", "exchange-box-ad-id");
        rewardVideoAdIdMap.put("ticketBoxAdId", "ticket-box-ad-id");
        rewardVideoAdIdMap_New.put("freeVideoAdId", "free-video-ad-id-new");
        rewardVideoAdIdMap_New.put("removeAdsAdId", "remove-ads-ad-id-new");
        rewardVideoAdIdMap_New.put("exchangeBoxAdId", "exchange-box-ad-id-new");
        rewardVideoAdIdMap_New.put("ticketBoxAdId", "ticket-box-ad-id-new");

        interstAdIdMap.put("comInterAdId", "com-inter-ad-id");
        interstAdIdMap.put("localInterAdId", "local-inter-ad-id");
        interstAdIdMap.put("onlineInterAdId", "online-inter-ad-id");
    }

    // banner定时刷新，间隔秒数
    public static boolean isRefreshBanner = false;
    public static int bannerTime = 30;
    // 启动开屏广告开关
    public static boolean isLaunchSplashAd = false;
    // 分享链接
    public static String shareUrl = "https://play.google.com/store/apps/details?id=com.kukool.game.ludo.wifi";
}
