/*
 * Relays an interstitial ad's full-screen events to BoaTarde: a dismissal or a failed show calls
 * postToMainLooper, so both endings take the same path.
 */
package com.pelvotia;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class BoaTardeCallback extends FullScreenContentCallback {

    public final BoaTarde boaTarde;

    public BoaTardeCallback(BoaTarde boaTarde) {
        this.boaTarde = boaTarde;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        boaTarde.postToMainLooper();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Dropped as soon as the ad shows, so a shown ad is not kept in the field.
        boaTarde.mInterstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        boaTarde.postToMainLooper();
    }
}
