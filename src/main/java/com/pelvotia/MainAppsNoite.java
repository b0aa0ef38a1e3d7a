/*
 * Shows the night-themed apps menu, built the same way as the day menu but on the menu_apps_noite
 * layout. After a three second wait behind a progress view, the menu content is revealed and the
 * activity registers itself as the listener for twenty buttons. onClick sends four ids to the
 * night versions of this app's screens and opens market: detail links for the other sixteen. Every
 * one of these launches goes through the startActivity override, which catches
 * ActivityNotFoundException and only prints it. No click does anything until the wait ends,
 * because the listeners are attached inside the timer.
 */
package com.pelvotia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * One instance serves as the listener for every button on the menu. A new button therefore needs
 * both a setOnClickListener call in the timer and a case in onClick.
 */
public final class MainAppsNoite extends Activity implements View.OnClickListener {
    
    /**
     * Loading view that stays visible for the wait and is then set GONE.
     */
    public RelativeLayout relativeLayout;
    /**
     * Button container, INVISIBLE during the wait so its layout space is kept, and VISIBLE once
     * the timer ends.
     */
    public LinearLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu_apps_noite layout has to provide linearLayout, relativeLayout, layoutContent
        // and all twenty button ids. A missing id yields null from findViewById, and the next call
        // on it throws.
        setContentView(R.layout.menu_apps_noite);
        LinearLayout linearLayout = this.findViewById(R.id.linearLayout);
        relativeLayout = this.findViewById(R.id.relativeLayout);
        contentLayout = this.findViewById(R.id.layoutContent);
        // Only the progress view is visible until the timer finishes.
        contentLayout.setVisibility(View.INVISIBLE);
        // With both the total and the interval set to 3000 ms, the timer serves as a one-shot 3
        // second delay. Because it is started on the main thread, onFinish may change the views
        // directly.
        new CountDownTimer(3000, 3000) {
            // Intentionally empty, since there is no per-step progress to report.
            public void onTick(long millisUntilFinished) {

            }

            // Fires once when the 3 seconds are up. The views are swapped first, and the button
            // listeners are attached afterwards.
            public void onFinish() {
                // GONE rather than INVISIBLE, so the progress view stops taking layout space.
                relativeLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Botão para Home
                ImageButton buttonHome = MainAppsNoite.this.findViewById(R.id.getHome);
                // Action do botão
                buttonHome.setOnClickListener(MainAppsNoite.this);

                // Botão para EditImage
                ImageButton buttonEdit = MainAppsNoite.this.findViewById(R.id.icEdit);
                // Action do botão
                buttonEdit.setOnClickListener(MainAppsNoite.this);

                // Botão para Menu
                ImageButton buttonMenu = MainAppsNoite.this.findViewById(R.id.icMenu);
                // Action do botão
                buttonMenu.setOnClickListener(MainAppsNoite.this);

                // Botão para media Cam
                ImageButton buttonMediaCam = MainAppsNoite.this.findViewById(R.id.getCam);
                // Action do botão
                buttonMediaCam.setOnClickListener(MainAppsNoite.this);

                // Botão para Flowers
                ImageButton buttonFlowers = MainAppsNoite.this.findViewById(R.id.butFlowers);
                // Action do botão
                buttonFlowers.setOnClickListener(MainAppsNoite.this);

                // Botão para imagens E BELAS PAISAGENS
                ImageButton buttonImgPaysages = MainAppsNoite.this.findViewById(R.id.butImagensePaisagens);
                // Action do botão
                buttonImgPaysages.setOnClickListener(MainAppsNoite.this);

                // Botão para Festa Junina
                ImageButton buttonFestaJun = MainAppsNoite.this.findViewById(R.id.butFestaJunina);
                // Action do botão
                buttonFestaJun.setOnClickListener(MainAppsNoite.this);

                // Botão para Cartões de Natal
                ImageButton butCartoesdeNatal = MainAppsNoite.this.findViewById(R.id.butCartoesdeNatal);
                // Action do botão
                butCartoesdeNatal.setOnClickListener(MainAppsNoite.this);

                // Botão para Imagens
                ImageButton butImagens = MainAppsNoite.this.findViewById(R.id.butImagens);
                // Action do botão
                butImagens.setOnClickListener(MainAppsNoite.this);

                // Botão para Mamãe
                ImageButton butAppsmae = MainAppsNoite.this.findViewById(R.id.butAppmae);
                // Action do botão
                butAppsmae.setOnClickListener(MainAppsNoite.this);

                // Botão para Natal Cards
                ImageButton butNatalcards = MainAppsNoite.this.findViewById(R.id.butNatalcards);
                // Action do botão
                butNatalcards.setOnClickListener(MainAppsNoite.this);

                // Botão para Niver Cards
                ImageButton butNivercards = MainAppsNoite.this.findViewById(R.id.butNivercards);
                // Action do botão
                butNivercards.setOnClickListener(MainAppsNoite.this);

                // Botão para imagens bom dia E BELAS bom dia
                ImageButton butBomdia = MainAppsNoite.this.findViewById(R.id.butBomdia);
                // Action do botão
                butBomdia.setOnClickListener(MainAppsNoite.this);

                // Botão para boa tarde
                ImageButton butBoatarde = MainAppsNoite.this.findViewById(R.id.butBoatarde);
                // Action do botão
                butBoatarde.setOnClickListener(MainAppsNoite.this);

                // Botão para boa noite
                ImageButton butBoanoite = MainAppsNoite.this.findViewById(R.id.butBoanoite);
                // Action do botão
                butBoanoite.setOnClickListener(MainAppsNoite.this);

                // Botão para bom dia e boa noite
                ImageButton butDiaNoite = MainAppsNoite.this.findViewById(R.id.butDiaNoite);
                // Action do botão
                butDiaNoite.setOnClickListener(MainAppsNoite.this);

                // Botão para Birthdays
                ImageButton butBirthdays = MainAppsNoite.this.findViewById(R.id.butBirthdays);
                // Action do botão
                butBirthdays.setOnClickListener(MainAppsNoite.this);

                // Botão para dia, tarde e noite
                ImageButton butDiaTardeNoite = MainAppsNoite.this.findViewById(R.id.butDiaTardeNoite);
                // Action do botão
                butDiaTardeNoite.setOnClickListener(MainAppsNoite.this);

                // Botão para Mensagens da Hora
                ImageButton butHourmessages = MainAppsNoite.this.findViewById(R.id.butHourmessages);
                // Action do botão
                butHourmessages.setOnClickListener(MainAppsNoite.this);

                // Botão para Daily Messages
                ImageButton butDailyMessages = MainAppsNoite.this.findViewById(R.id.butDailyMessages);
                // Action do botão
                butDailyMessages.setOnClickListener(MainAppsNoite.this);
            }
        }.start();
    }

    /**
     * Maps the clicked view id to a launch. getHome, icEdit, icMenu and getCam start this app's
     * night screens with explicit intents. Each other listed id views a market: URI built from a
     * fixed details link.
     */
    public void onClick(View v) {
        // Declared final, yet assigned in sixteen cases. Java accepts this because every case ends
        // in break, so at most one assignment runs per click. Dropping a break would make the code
        // stop compiling.
        final Uri uri;
        Intent intent;
        // The case labels must be compile-time constants, so the R.id fields used here have to be
        // constants.
        switch (v.getId()) {
            // Home from the night menu leads to BoaNoite, while the day menu's Home leads to
            // BomDia.
            case R.id.getHome:
                intent = new Intent(MainAppsNoite.this, BoaNoite.class);
                startActivity(intent);
                break;
            // The edit, menu and camera targets are the night counterparts of those used in
            // MainAppsDia for the same ids.
            case R.id.icEdit:
                intent = new Intent(MainAppsNoite.this, EditImageNoite.class);
                startActivity(intent);
                break;
            case R.id.icMenu:
                intent = new Intent(MainAppsNoite.this, MenuBoaNoite.class);
                startActivity(intent);
                break;
            case R.id.getCam:
                intent = new Intent(MainAppsNoite.this, CamCaptureNoite.class);
                startActivity(intent);
                break;
            case R.id.butCartoesdeNatal:
                // market: URIs throw ActivityNotFoundException, which startActivity below
                // catches, when no app handles the scheme.
                uri = Uri.parse("market://details?id=com.cartoesdenatal");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butFlowers:
                uri = Uri.parse("market://details?id=com.flowerstoyou");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butImagensePaisagens:
                uri = Uri.parse("market://details?id=com.imagensepaisagens");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butImagens:
                uri = Uri.parse("market://details?id=images.com.imagens");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butFestaJunina:
                uri = Uri.parse("market://details?id=com.festajunina");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butAppmae:
                uri = Uri.parse("market://details?id=com.mamae");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butBoatarde:
                uri = Uri.parse("market://details?id=com.boatarde");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butBirthdays:
                uri = Uri.parse("market://details?id=com.birthdayname");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butBoanoite:
                uri = Uri.parse("market://details?id=com.boa_noite");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butNivercards:
                uri = Uri.parse("market://details?id=com.niver_cards");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butBomdia:
                uri = Uri.parse("market://details?id=com.bomdiacards");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butDiaNoite:
                uri = Uri.parse("market://details?id=com.bomdiaboanoite");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butDiaTardeNoite:
                uri = Uri.parse("market://details?id=com.mornafternight");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butHourmessages:
                // The id in this link equals this code's own package name, so the button opens
                // this app's own store page.
                uri = Uri.parse("market://details?id=com.pelvotia");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butDailyMessages:
                uri = Uri.parse("market://details?id=com.dailymessages");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.butNatalcards:
                uri = Uri.parse("market://details?id=com.natalcards");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            // Unlisted ids are ignored. Only buttons registered in onFinish can reach this method.
            default:
                break;
        }
    }

    /** A market: link that no installed app opens leaves the screen as it is. */
    @Override
    public void startActivity(Intent intent) {
        // This one-argument override also wraps the explicit launches from onClick.
        // startActivity(Intent, Bundle) is not overridden and keeps its default behaviour.
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The exception is only printed. The activity stays on the menu and shows no message
            // to the user.
            e.printStackTrace();
        }
    }
}
