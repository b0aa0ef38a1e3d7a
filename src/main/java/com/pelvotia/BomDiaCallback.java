package com.pelvotia;

import ads.AdCallback;
import ads.AdFailure;

/**
 * Interstitial callback bound to one BomDia instance.
 */
public final class BomDiaCallback extends AdCallback {

    public final BomDia bomDia;

    public BomDiaCallback(BomDia bomDia) {
        this.bomDia = bomDia;
    }

    /**
     * Dismissal and show failure both call postToMainThread, so BomDia proceeds in either case.
     */
    @Override
    public void onDismissed() {
        bomDia.postToMainThread();
    }

    @Override
    public void onShown() {
        // Clears the ad reference once the ad is showing.
        bomDia.interstitialAd = null;
    }

    @Override
    public void onShowFailed(AdFailure adError) {
        bomDia.postToMainThread();
    }
}
