/*
 * Ties an interstitial ad's full-screen callbacks to MainActivity: after the ad closes, or if it
 * cannot be shown, postOnMainThread runs; once it appears, the stored ad is cleared.
 */
package com.pelvotia;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class MainActivityCallback extends FullScreenContentCallback {

    public final MainActivity mainActivity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        mainActivity.postOnMainThread();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        mainActivity.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        mainActivity.postOnMainThread();
    }
}
