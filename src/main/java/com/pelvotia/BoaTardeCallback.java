package com.pelvotia;

import ads.AdCallback;
import ads.AdFailure;

/**
 * Interstitial callback bound to one BoaTarde instance and holding a reference to it.
 */
public final class BoaTardeCallback extends AdCallback {

    public final BoaTarde boaTarde;

    public BoaTardeCallback(BoaTarde boaTarde) {
        this.boaTarde = boaTarde;
    }

    /**
     * Dismissal and show failure share postToMainLooper, so the flow continues either way.
     */
    @Override
    public void onDismissed() {
        boaTarde.postToMainLooper();
    }

    @Override
    public void onShown() {
        // Clears the ad reference once the ad is showing.
        boaTarde.interstitialAd = null;
    }

    @Override
    public void onShowFailed(AdFailure adError) {
        boaTarde.postToMainLooper();
    }
}
