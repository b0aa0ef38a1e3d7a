/* Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members the app calls. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * No ad network here: a load answers on the main looper with an ad that has no creative, and its
 * show reports shown, then dismissed.
 */
public class InterstitialAd {
    /** Only tests set this: while true, every load fails with a no-fill error. */
    public static boolean failLoads;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        final boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * Shows nothing and ignores activity; unlike the SDK, dismissed follows shown before show
     * returns, with no user close.
     */
    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
