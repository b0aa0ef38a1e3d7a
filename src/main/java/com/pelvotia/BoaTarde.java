/*
 * Loads a full-screen interstitial ad while a loading layout is shown; when the load succeeds or
 * fails, buildDayImage hides that layout, draws the title and the weekday image onto a 500x380
 * bitmap and only then makes butEnter clickable. Pressing butEnter shows the loading layout again
 * for three seconds, then shows the ad if one loaded, otherwise posts ShowAdTask to the main
 * thread. mInterstitialAd is the state passed from the load callback to the click handler.
 */
package com.pelvotia;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import helpers.InitListener;
import helpers.ShowAdTask;

import java.util.Calendar;

public class BoaTarde extends Activity implements View.OnClickListener {

    public android.widget.RelativeLayout relativeLayout;
    public android.widget.LinearLayout layoutContent;

    public int whichDay;

    public android.graphics.Bitmap dayImage;
    /**
     * Set by the load callback: the loaded ad, or null after a failure; onFinish picks its path
     * from this value.
     */
    public InterstitialAd mInterstitialAd;

    // Shows the interstitial after a short delay, or moves on without it
    @Override
    public void onClick(android.view.View view){

        // Shows the loading layout again so the three-second wait is visible before the ad or the
        // next step.
        relativeLayout.setVisibility(android.view.View.VISIBLE);

        android.os.CountDownTimer countDownTimer = new android.os.CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // Full-screen events of a shown ad go to the BoaTardeCallback attached when the ad
                // loaded.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(BoaTarde.this);
                } else {

                    postToMainLooper();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boa_tarde);

        android.widget.LinearLayout linearLayout = findViewById(R.id.linearLayout);
        relativeLayout = findViewById(R.id.relativeLayout);
        layoutContent = findViewById(R.id.layoutContent);

        // The content stays hidden until buildDayImage runs from one of the load callbacks.
        layoutContent.setVisibility(android.view.View.INVISIBLE);

        MobileAds.initialize(this, InitListener.INSTANCE);

        java.util.List<String> testDeviceIds = new java.util.ArrayList<>();

        // Request configuration is global to the mobile ads SDK and is set before the load below,
        // so this request uses it.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // Both callbacks end in buildDayImage, so the screen moves on whether or not an ad is
        // available.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                mInterstitialAd = interstitialAd;
                buildDayImage();
                // Attached before any show call can happen, since show is reached only through
                // butEnter, which buildDayImage above has just enabled.
                mInterstitialAd.setFullScreenContentCallback(new BoaTardeCallback(BoaTarde.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                mInterstitialAd = null;
                buildDayImage();
            }
        });
    }

    public BoaTarde() {

        // The weekday is fixed when the activity is constructed (1 = SUNDAY to 7 = SATURDAY), so
        // every case in buildDayImage matches and dayImage is set.
        whichDay = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);
    }

    public final void postToMainLooper() {
        // Posting through a main-looper Handler runs ShowAdTask as a separate main-thread message
        // instead of inside the timer's onFinish.
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        handler.post(new ShowAdTask(this));
    }


    public final void buildDayImage() {

        relativeLayout.setVisibility(android.view.View.GONE);
        layoutContent.setVisibility(android.view.View.VISIBLE);

        android.widget.ImageView dayView = findViewById(R.id.getDay);

        android.graphics.Bitmap titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde03);

        // New bitmap on each call; the title is drawn at (10,0) and the weekday image at (33,200).
        android.graphics.Bitmap finalImage = android.graphics.Bitmap.createBitmap(500, 380, android.graphics.Bitmap.Config.ARGB_8888);

        switch (whichDay) {

            case Calendar.SUNDAY:

                dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.dom);

                break;
            case Calendar.MONDAY:

                dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.seg);

                break;
            case Calendar.TUESDAY:

                dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.ter);

                break;
            case Calendar.WEDNESDAY:

                dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.qua);

                break;
            case Calendar.THURSDAY:

                dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.qui);

                break;
            case Calendar.FRIDAY:

                dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.sex);

                break;
            case Calendar.SATURDAY:

                dayImage = BitmapFactory.decodeResource(getResources(), R.drawable.sab);

                break;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(finalImage);

        canvas.drawBitmap(titleBitmap, 10, 0, paint);
        canvas.drawBitmap(dayImage, 33, 200, paint);
        dayView.setImageBitmap(finalImage);

        android.widget.ImageButton butEnter = findViewById(R.id.butEnter);
        // The listener is registered only here, so onClick cannot run before the ad load has
        // finished one way or the other.
        butEnter.setOnClickListener(this);
    }
}
