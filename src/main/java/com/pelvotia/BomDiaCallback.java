/*
 * Forwards the full-screen events of an interstitial ad to BomDia, treating a failed show exactly
 * like a dismissal by calling postToMainThread for both.
 */
package com.pelvotia;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class BomDiaCallback extends FullScreenContentCallback {

    public final BomDia bomDia;

    public BomDiaCallback(BomDia bomDia) {
        this.bomDia = bomDia;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        bomDia.postToMainThread();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Released once shown, leaving BomDia without a stored ad.
        bomDia.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        bomDia.postToMainThread();
    }
}
