package com.pelvotia;

import ads.AdCallback;
import ads.AdFailure;

/**
 * Interstitial callback bound to one BoaNoite instance and holding a reference to it.
 */
public final class BoaNoiteCallback extends AdCallback {

    public final BoaNoite boaNoite;

    public BoaNoiteCallback(BoaNoite boaNoite) {
        this.boaNoite = boaNoite;
    }

     /**
      * Dismissal and show failure both go to postToMainThread, so BoaNoite continues whether or
      * not the ad was seen.
      */
     @Override
     public void onDismissed() {
         boaNoite.postToMainThread();
     }

     @Override
     public void onShown() {
        // Drops the activity's ad reference as soon as the ad is on screen.
        boaNoite.interstitialAd = null;
     }

     @Override
     public void onShowFailed(AdFailure adError){
         boaNoite.postToMainThread();
     }
}
