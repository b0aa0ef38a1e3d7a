/*
 * Shows a splash layout while an interstitial ad loads, then builds a greeting image from a title
 * bitmap and a weekday bitmap picked from the current day. A failed load and a successful load
 * both call buildContent, so the screen appears either way; only a successful load stores the ad
 * and attaches a full-screen callback. The weekday is read once, in the constructor. Tapping the
 * enter button shows the splash again and, three seconds later, shows the stored ad or posts a
 * ShowInterstitial task to the main looper when no ad is held.
 */
package com.pelvotia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import helpers.InitListener;
import helpers.ShowInterstitial;

public class BoaNoite extends Activity implements View.OnClickListener {
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;

    /**
     * Null until a load succeeds, and reset to null on failure; onFinish checks it to choose
     * between showing the ad and the fallback task.
     */
    public InterstitialAd interstitialAd;
    /**
     * Calendar.DAY_OF_WEEK value from 1 to 7, read at construction, so the picture shows the day
     * the activity object was created rather than the day buildContent runs.
     */
    public int dayOfWeek;
    public Bitmap dayBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boa_noite);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE hides the content until buildContent turns it on, whichever way the ad load
        // ends.
        contentLayout.setVisibility(View.INVISIBLE);
        // Inicializa o AdMob
        MobileAds.initialize(this, InitListener.INSTANCE);

        // The list stays empty, so no device is registered as a test device.
        ArrayList<String> testDeviceIds = new ArrayList<>();
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback fires later, after onCreate has returned, and buildContent relies on
        // splashLayout and contentLayout having been assigned above.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle load error
                                interstitialAd = null;
                                // Building the content on failure keeps the user from being stuck
                                // on the splash when no ad is available.
                                buildContent();
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Interstitial ad loaded.
                                interstitialAd = ad;
                                buildContent();
                                interstitialAd.setFullScreenContentCallback(new BoaNoiteCallback(BoaNoite.this));
                            }
                        });
    }

    public BoaNoite() {
        final Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    // Monta a tela.
    public final void buildContent() {
        splashLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        ImageView dayView = findViewById(R.id.getDay);
        Bitmap titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);

        // Fixed 500x380 canvas; the title goes at (10,0) and the weekday at (33,200), and any
        // pixels beyond the canvas edges are clipped.
        Bitmap composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

        // All seven weekday constants are handled, so dayBitmap is set for any DAY_OF_WEEK value;
        // for example Wednesday is 4 and selects qua.
        switch (dayOfWeek) {
            case Calendar.SATURDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);

                break;

            case Calendar.SUNDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);

                break;

            case Calendar.MONDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);

                break;

            case Calendar.TUESDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);

                break;

            case Calendar.WEDNESDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);

                break;

            case Calendar.THURSDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);

                break;

            case Calendar.FRIDAY:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);

                break;
        }

        Canvas canvas = new Canvas(composedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(titleBitmap, 10, 0, paint);
        canvas.drawBitmap(dayBitmap, 33, 200, paint);

        dayView.setImageBitmap(composedBitmap);

        ImageButton butEnter = findViewById(R.id.butEnter);
        assert butEnter != null;
        // The button gets its listener only here, so onClick cannot run before one of the ad
        // callbacks has built the content.
        butEnter.setOnClickListener(this);
    }

    /**
     * Handler.post queues the task on the main looper, so ShowInterstitial runs afterwards on the
     * main thread even when this is called from it.
     */
    public final void postToMainThread() {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new ShowInterstitial(this));
    }

    @Override
    public void onClick(View v) {
        // Brings the splash back over the content for the wait before the ad.
        splashLayout.setVisibility(View.VISIBLE);
        // Interval equal to the duration leaves onTick with nothing to do; onFinish runs once
        // after 3000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The field is read when the timer ends, not at the click, so an ad stored during
                // the wait is still used.
                if (interstitialAd != null) {
                    // Show the interstitial ad
                    interstitialAd.show(BoaNoite.this);
                } else {
                    postToMainThread();
                }
            }
        };
        countDownTimer.start();
    }
}
