/*
 * Loads one interstitial or rewarded ad per call, shows it as soon as it loads and reports the
 * outcome through the caller's listener. A single shared loading dialog covers the load.
 * showDialog replaces any earlier dialog, and each load callback hides it on success and on
 * failure. The class is a lazily created, process-wide singleton.
 */
package com.tellerex.countdownday.google;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tellerex.countdownday.interfaces.FullVideoListener;
import com.tellerex.countdownday.util.LogUtil;

/**
 * Interstitial and rewarded ads, and the loading dialog shown while something loads.
 */
public class GoogleAdUtil {
    // Google's published sample ad unit ids.
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";
    private static GoogleAdUtil sInstance;
    private Dialog mDialog;

    /**
     * Synchronized so two threads asking at once still get the same instance.
     */
    public static synchronized GoogleAdUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleAdUtil();
        }
        return sInstance;
    }

    /**
     * Shows an interstitial; listener.end() follows when it closes, or at once when none loads.
     *
     * @param showLoading show the loading dialog while the ad loads
     */
    public void showInterstitialAd(Activity activity, FullVideoListener listener, boolean showLoading) {
        // With showLoading false no dialog is shown, and the later hideDialog calls only close a
        // dialog left open by another call.
        if (showLoading) {
            showDialog(activity);
        }
        InterstitialAd.load(activity, INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                hideDialog();
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        listener.show();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The caller's flow continues here after the user closes the ad, and also
                        // directly when loading fails.
                        listener.end();
                    }
                });
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                LogUtil.d("interstitial failed: " + error.getMessage());
                hideDialog();
                listener.end();
            }
        });
    }

    /**
     * Shows a rewarded ad; listener.result tells whether the reward was earned.
     */
    public void showRewardVideos(Activity activity, RewardListener listener) {
        showDialog(activity);
        RewardedAd.load(activity, REWARDED_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                hideDialog();
                // A one-element array lets the reward lambda write a flag that the dismiss
                // callback reads later, since captured locals must be effectively final.
                boolean[] earned = {false};
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        listener.result(earned[0]);
                    }
                });
                // The reward callback only flips the flag, and the result is reported once, on
                // dismissal. For example, closing before the reward is earned reports false.
                ad.show(activity, item -> earned[0] = true);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                LogUtil.d("rewarded failed: " + error.getMessage());
                hideDialog();
                listener.result(false);
            }
        });
    }

    public void showDialog(Activity activity) {
        // Dismisses any dialog from an earlier call first, so only one loading dialog exists at a
        // time.
        hideDialog();
        mDialog = new Dialog(activity);
        mDialog.setContentView(new ProgressBar(activity));
        // A transparent window so only the spinner shows. The dialog is not cancelable, so the
        // user waits for a load callback to close it.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field makes a second hideDialog call a no-op.
            mDialog = null;
        }
    }

    public interface RewardListener {
        void result(boolean earned);
    }
}
