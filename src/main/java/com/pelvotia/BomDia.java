/*
 * Shows a loading view while an interstitial ad loads, then builds and displays a greeting picture
 * for the current weekday. Both outcomes of the asynchronous ad load call showDayScreen.
 * showDayScreen reveals the content, draws a title image and a weekday image into one bitmap, and
 * only then wires the enter button. The interstitialAd field is written by the load callback and
 * read by the click handler. The click handler waits three seconds, then either shows the ad or
 * posts a DayRunnable to the main thread.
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

import helpers.InitListener;
import util.DayRunnable;

import java.util.ArrayList;
import java.util.Calendar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BomDia extends Activity implements View.OnClickListener {
    public LinearLayout contentLayout;
    public RelativeLayout loadingLayout;
    public Bitmap dayImage;
    public InterstitialAd interstitialAd;
    public int dayOfWeek;
    /**
     * Reads the weekday once, when the instance is built. Calendar.DAY_OF_WEEK runs from SUNDAY
     * (1) to SATURDAY (7), and the value stays fixed even if the activity stays open past
     * midnight.
     */
    public BomDia() {
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bom_dia);

        final LinearLayout linearLayout = findViewById(R.id.linearLayout);

        loadingLayout = findViewById(R.id.relativeLayout);

        contentLayout = findViewById(R.id.layoutContent);
        // Stays invisible while the loading layout shows; showDayScreen swaps the two.
        contentLayout.setVisibility(View.INVISIBLE);

        MobileAds.initialize(this, InitListener.INSTANCE);
        ArrayList<String> testDeviceIds = new ArrayList<>();
        // The empty list registers no device as a test device.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

        AdRequest adRequest = new AdRequest.Builder().build();
        // Returns at once, and one of the two callbacks below runs later. Each callback ends in
        // showDayScreen, so the screen appears whether or not an ad is available.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError){
                interstitialAd = null;
                showDayScreen();
            }

            @Override
            public void onAdLoaded(InterstitialAd ad){
                // Stored before the screen is revealed, so the field is set by the time the enter
                // button can be tapped.
                interstitialAd = ad;
                showDayScreen();
                ad.setFullScreenContentCallback(new BomDiaCallback(BomDia.this));
            }
        });
    }

    public final void showDayScreen() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        ImageView dayView = findViewById(R.id.getDay);
        Bitmap titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia03);
        // Fixed 500 by 380 canvas. The title goes at (10, 0) and the weekday image at (33, 200),
        // so the weekday picture starts 200 pixels down.
        Bitmap composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
        switch (dayOfWeek){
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
            default:
                break;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(composedBitmap);
        canvas.drawBitmap(titleBitmap, 10, 0, paint);
        canvas.drawBitmap(dayImage, 33, 200, paint);
        dayView.setImageBitmap(composedBitmap);

        ImageButton butEnter = findViewById(R.id.butEnter);
        // Wired only here, so a click cannot happen before the ad load has finished one way or the
        // other.
        butEnter.setOnClickListener(this);
    }

    public final void postToMainThread() {
        // Queues DayRunnable with this activity on the main looper, so it runs after the message
        // currently being handled.
        new Handler(Looper.getMainLooper()).post(new DayRunnable(this));
    }

    @Override
    public void onClick(View v) {
        loadingLayout.setVisibility(View.VISIBLE);
        // The interval equals the total, so the empty onTick does nothing useful and onFinish
        // fires about 3000 ms after start. The loading layout is shown again while waiting.
        final CountDownTimer timer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The field is null when the load failed or the ad was shown already, so
                // DayRunnable moves on without an ad.
                if (interstitialAd != null) {
                    interstitialAd.show(BomDia.this);
                } else {
                    postToMainThread();
                }
            }
        };
        timer.start();
    }
}
