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
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import helpers.ShowAdTask;
import helpers.ShowInterstitial;
import util.DayRunnable;

import java.util.Calendar;

/**
 * Greeting screen chosen by the hour and weekday read once at construction; time does not update
 * while the activity lives, so a session that crosses noon or 18:00 keeps the earlier layout and
 * title.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    public final Calendar calendar = Calendar.getInstance();
    /**
     * HOUR_OF_DAY is 0-23 in the device time zone; 0-11 selects morning, 12-17 afternoon, 18-23
     * night.
     */
    public int hora = calendar.get(Calendar.HOUR_OF_DAY);
    /**
     * DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7); the switch in
     * showGreetingScreen maps each to a weekday image.
     */
    public int dia = calendar.get(Calendar.DAY_OF_WEEK);
    /**
     * Kept as a field and only assigned in the switch; if dia matched no case it would stay null
     * and drawing it would throw.
     */
    public Bitmap week;
    public RelativeLayout relativeLayout;
    public LinearLayout contentLayout;

    public InterstitialAd interstitialAd;
    public InstallReferrerClient referrerClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same hour bands as showGreetingScreen; the layout chosen here must contain the ids
        // looked up below and in showGreetingScreen.
        if (hora < 12) { // inicio da manha
            setContentView(R.layout.bom_dia);
        } else if (hora < 18) { // inicio da tarde
            setContentView(R.layout.boa_tarde);
        } else { // inicio da noite
            setContentView(R.layout.boa_noite);
        }
        LinearLayout linearLayout = this.findViewById(R.id.linearLayout);
        relativeLayout = this.findViewById(R.id.relativeLayout);
        contentLayout = this.findViewById(R.id.layoutContent);
        // Content stays hidden until an ad load result arrives, either success or failure, so the
        // progress view is shown in the meantime.
        contentLayout.setVisibility(View.INVISIBLE);

        // Inicialize o Google Mobile Ads
        MobileAds.initialize(this, initializationStatus -> {
        });

        // Configuração de solicitação padrão
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        AdRequest adRequest = new AdRequest.Builder().build();
        // showGreetingScreen runs from both callbacks, so the greeting appears whether or not an
        // ad is available.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stored before showing the greeting so a click on the enter button can
                        // find the ad.
                        interstitialAd = ad;
                        // Mostrar mensagem
                        showGreetingScreen();

                        // Defina um retorno de chamada de conteúdo de tela inteira:
                        interstitialAd.setFullScreenContentCallback(new MainActivityCallback(MainActivity.this));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Falha ao carregar o anúncio.
                        interstitialAd = null;
                        // Null here makes onClick move on to the hour band's menu instead of
                        // showing an ad.
                        showGreetingScreen();
                    }
                });

        referrerClient = InstallReferrerClient.newBuilder(this).build();
        // The referrer values read below are held in locals only and not used after the callback
        // returns.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code skips the read; getInstallReferrer is only called on OK.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // Dados do referenciador de instalação
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });

    }

    /**
     * Decodes fresh title and weekday bitmaps and composites them on every call, so each call
     * allocates new bitmaps.
     */
    public final void showGreetingScreen() {

        // Esconder a barra de progresso
        relativeLayout.setVisibility(View.GONE);

        // exibir o conteudo da tela
        contentLayout.setVisibility(View.VISIBLE);

        // Referencia do ImageView que recebera os bitmaps
        ImageView dayView = this.findViewById(R.id.getDay);

        // Declaração do Bitmap do título que ira receber o recurso da imagem
        Bitmap titleBitmap;

        // Bands match those in onCreate.
        if (hora < 12) { // inicio da manha
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titledia00);
        } else if (hora < 18) { // inicio da tarde
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde00);
        } else { // inicio da noite
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titlenoite00);
        }

        // Bitmap do dia da semana
        switch (dia) {
            case Calendar.SUNDAY:
                week = BitmapFactory.decodeResource(this.getResources(), R.drawable.dom);
                break;
            case Calendar.MONDAY:
                week = BitmapFactory.decodeResource(this.getResources(), R.drawable.seg);
                break;
            case Calendar.TUESDAY:
                week = BitmapFactory.decodeResource(this.getResources(), R.drawable.ter);
                break;
            case Calendar.WEDNESDAY:
                week = BitmapFactory.decodeResource(this.getResources(), R.drawable.qua);
                break;
            case Calendar.THURSDAY:
                week = BitmapFactory.decodeResource(this.getResources(), R.drawable.qui);
                break;
            case Calendar.FRIDAY:
                week = BitmapFactory.decodeResource(this.getResources(), R.drawable.sex);
                break;
            case Calendar.SATURDAY:
                week = BitmapFactory.decodeResource(this.getResources(), R.drawable.sab);
                break;
            default:
                break;
        }

        // Bitmap final que recebera o titulo e o dia da semana
        Bitmap bitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

        // Paint com anti-aliasing
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // GERE O BITMAP FINAL
        Canvas canvas = new Canvas(bitmap);

        // desenhe o título
        canvas.drawBitmap(titleBitmap, 10, 0, paint);

        // desenhe o dia da semana
        canvas.drawBitmap(week, 155, 310, paint);

        // ImageView recebera o bitmap que é bitmap sera todo o conteudo da imagem e seu Background
        dayView.setImageBitmap(bitmap);

        // Botão de entrada
        ImageButton button = this.findViewById(R.id.butEnter);
        // Action do botão
        button.setOnClickListener(this);
    }

    /**
     * Handler on the main looper moves on to the menu of the hour band on the UI thread regardless
     * of the calling thread, as the section greetings do; bands match those in onCreate.
     */
    public final void postOnMainThread() {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (hora < 12) { // inicio da manha
            handler.post(new DayRunnable(this));
        } else if (hora < 18) { // inicio da tarde
            handler.post(new ShowAdTask(this));
        } else { // inicio da noite
            handler.post(new ShowInterstitial(this));
        }
    }


    @Override
    public void onClick(View view) {
        // Shows the progress view again for the 3 second wait before the ad or the menu.
        relativeLayout.setVisibility(View.VISIBLE);

        // Interval equals total time, so onTick does nothing useful and only onFinish acts, after
        // 3000 ms.
        new CountDownTimer(3000, 3000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The loaded ad is shown once, as showing it drops the reference; no new ad is
                // requested here.
                if (interstitialAd != null) {
                    interstitialAd.show(MainActivity.this);
                } else {
                    // Sem anúncio carregado.
                    postOnMainThread();
                }
            }
        }.start();
    }
}
