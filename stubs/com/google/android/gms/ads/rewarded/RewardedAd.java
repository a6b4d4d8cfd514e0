// Stand-in for Google Mobile Ads (play-services-ads): a rewarded ad "plays" at once and reports
// the reward the test switch says (default: earned).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private static boolean sRewardEarned = true;
    private FullScreenContentCallback mCallback;

    private RewardedAd() {
    }

    public static void setRewardEarnedForTest(boolean earned) {
        sRewardEarned = earned;
    }

    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        // Unlike Google Mobile Ads, where loading fetches an ad over the network and reports
        // later, possibly as a failure, this stub reports a loaded ad at once.
        callback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (mCallback != null) {
            mCallback.onAdShowedFullScreenContent();
        }
        if (sRewardEarned) {
            listener.onUserEarnedReward(new RewardItem(1, "reward"));
        }
        if (mCallback != null) {
            mCallback.onAdDismissedFullScreenContent();
        }
    }
}
