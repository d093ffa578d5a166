/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad is fetched or drawn.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
