package com.pelvotia;

import ads.AdCallback;
import ads.AdFailure;

/**
 * Interstitial callback bound to one MainActivity instance and holding a reference to it.
 */
public final class MainActivityCallback extends AdCallback {

    public final MainActivity mainActivity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Dismissal and show failure share postOnMainThread, so MainActivity proceeds either way.
     */
    @Override
    public void onDismissed() {
        mainActivity.postOnMainThread();
    }

    @Override
    public void onShown() {
        // Drops the activity's ad reference as soon as the ad is showing.
        mainActivity.interstitialAd = null;
    }

    @Override
    public void onShowFailed(AdFailure adError) {
        mainActivity.postOnMainThread();
    }
}
