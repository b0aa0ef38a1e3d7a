/*
 * Relays an interstitial ad's full-screen events to BoaNoite: a dismissal and a failed show both
 * end in its postToMainThread call.
 */
package com.pelvotia;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class BoaNoiteCallback extends FullScreenContentCallback {

    public final BoaNoite boaNoite;

    public BoaNoiteCallback(BoaNoite boaNoite) {
        this.boaNoite = boaNoite;
    }

     @Override
     public void onAdDismissedFullScreenContent() {
         boaNoite.postToMainThread();
     }

     @Override
     public void onAdShowedFullScreenContent() {
        // Cleared once the ad is on screen, so BoaNoite no longer references the ad that was just
        // shown.
        boaNoite.interstitialAd = null;
     }

     @Override
     public void onAdFailedToShowFullScreenContent(AdError adError){
         boaNoite.postToMainThread();
     }
}
