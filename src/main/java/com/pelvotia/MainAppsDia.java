/*
 * Shows the day-themed apps menu. A progress view covers the screen for three seconds, then the
 * menu content appears and the activity starts listening to its twenty image buttons. Every click
 * goes through one onClick switch keyed on the view id: four ids start other activities of this
 * app, and the other sixteen view market: detail links with ACTION_VIEW. Each launch from onClick
 * passes through the startActivity override at the end, which swallows ActivityNotFoundException.
 * Buttons pressed during the first three seconds do nothing, because no listener is set until the
 * timer finishes.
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
 * The activity itself is the click listener for all menu buttons. Every button wired up in the
 * timer needs a matching case in onClick, or its clicks reach the default branch and are ignored.
 */
public final class MainAppsDia extends Activity implements View.OnClickListener {
    
    /**
     * Progress view shown during the wait. It is set GONE when the timer finishes, so it no longer
     * takes any layout space.
     */
    public RelativeLayout relativeLayout;
    /**
     * Container holding every menu button. INVISIBLE keeps its space laid out during the wait, and
     * it is made VISIBLE afterwards.
     */
    public LinearLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up here and in the timer. findViewById returns
        // null for a missing id, and the setVisibility or setOnClickListener call that follows
        // would then throw a NullPointerException.
        setContentView(R.layout.menu_apps_dia);
        LinearLayout linearLayout = this.findViewById(R.id.linearLayout);
        relativeLayout = this.findViewById(R.id.relativeLayout);
        contentLayout = this.findViewById(R.id.layoutContent);
        // Hidden until the timer fires, so at first the user sees only the progress view.
        contentLayout.setVisibility(View.INVISIBLE);
        // Total and interval are both 3000 ms, so the timer acts as a single 3 second delay. It is
        // started from onCreate on the main thread, where its callbacks can change the views
        // directly.
        new CountDownTimer(3000, 3000) {
            // Left empty because, with the interval equal to the total, there is no countdown to
            // display.
            public void onTick(long millisUntilFinished) {
            }

            // Runs once after the delay. It swaps the progress view for the menu and only then
            // attaches this activity to each button, so the buttons can only respond after this
            // point.
            public void onFinish() {
                relativeLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Botão para Home
                ImageButton buttonHome = MainAppsDia.this.findViewById(R.id.getHome);
                // Action do botão
                buttonHome.setOnClickListener(MainAppsDia.this);

                // Botão para EditImage
                ImageButton buttonEdit = MainAppsDia.this.findViewById(R.id.icEdit);
                // Action do botão
                buttonEdit.setOnClickListener(MainAppsDia.this);

                // Botão para Menu
                ImageButton buttonMenu = MainAppsDia.this.findViewById(R.id.icMenu);
                // Action do botão
                buttonMenu.setOnClickListener(MainAppsDia.this);

                // Botão para media Cam
                ImageButton buttonMediaCam = MainAppsDia.this.findViewById(R.id.getCam);
                // Action do botão
                buttonMediaCam.setOnClickListener(MainAppsDia.this);

                // Botão para Flowers
                ImageButton buttonFlowers = MainAppsDia.this.findViewById(R.id.butFlowers);
                // Action do botão
                buttonFlowers.setOnClickListener(MainAppsDia.this);

                // Botão para imagens E BELAS PAISAGENS
                ImageButton buttonImgPaysages = MainAppsDia.this.findViewById(R.id.butImagensePaisagens);
                // Action do botão
                buttonImgPaysages.setOnClickListener(MainAppsDia.this);

                // Botão para Festa Junina
                ImageButton buttonFestaJun = MainAppsDia.this.findViewById(R.id.butFestaJunina);
                // Action do botão
                buttonFestaJun.setOnClickListener(MainAppsDia.this);

                // Botão para Cartões de Natal
                ImageButton butCartoesdeNatal = MainAppsDia.this.findViewById(R.id.butCartoesdeNatal);
                // Action do botão
                butCartoesdeNatal.setOnClickListener(MainAppsDia.this);

                // Botão para Imagens
                ImageButton butImagens = MainAppsDia.this.findViewById(R.id.butImagens);
                // Action do botão
                butImagens.setOnClickListener(MainAppsDia.this);

                // Botão para Mamãe
                ImageButton butAppsmae = MainAppsDia.this.findViewById(R.id.butAppmae);
                // Action do botão
                butAppsmae.setOnClickListener(MainAppsDia.this);

                // Botão para Natal Cards
                ImageButton butNatalcards = MainAppsDia.this.findViewById(R.id.butNatalcards);
                // Action do botão
                butNatalcards.setOnClickListener(MainAppsDia.this);

                // Botão para Niver Cards
                ImageButton butNivercards = MainAppsDia.this.findViewById(R.id.butNivercards);
                // Action do botão
                butNivercards.setOnClickListener(MainAppsDia.this);

                // Botão para imagens bom dia E BELAS bom dia
                ImageButton butBomdia = MainAppsDia.this.findViewById(R.id.butBomdia);
                // Action do botão
                butBomdia.setOnClickListener(MainAppsDia.this);

                // Botão para boa tarde
                ImageButton butBoatarde = MainAppsDia.this.findViewById(R.id.butBoatarde);
                // Action do botão
                butBoatarde.setOnClickListener(MainAppsDia.this);

                // Botão para boa noite
                ImageButton butBoanoite = MainAppsDia.this.findViewById(R.id.butBoanoite);
                // Action do botão
                butBoanoite.setOnClickListener(MainAppsDia.this);

                // Botão para bom dia e boa noite
                ImageButton butDiaNoite = MainAppsDia.this.findViewById(R.id.butDiaNoite);
                // Action do botão
                butDiaNoite.setOnClickListener(MainAppsDia.this);

                // Botão para Birthdays
                ImageButton butBirthdays = MainAppsDia.this.findViewById(R.id.butBirthdays);
                // Action do botão
                butBirthdays.setOnClickListener(MainAppsDia.this);

                // Botão para dia, tarde e noite
                ImageButton butDiaTardeNoite = MainAppsDia.this.findViewById(R.id.butDiaTardeNoite);
                // Action do botão
                butDiaTardeNoite.setOnClickListener(MainAppsDia.this);

                // Botão para Mensagens da Hora
                ImageButton butHourmessages = MainAppsDia.this.findViewById(R.id.butHourmessages);
                // Action do botão
                butHourmessages.setOnClickListener(MainAppsDia.this);

                // Botão para Daily Messages
                ImageButton butDailyMessages = MainAppsDia.this.findViewById(R.id.butDailyMessages);
                // Action do botão
                butDailyMessages.setOnClickListener(MainAppsDia.this);
            }
        }.start();
    }

    /**
     * Picks the action from the clicked view's id. The first four cases start activities of this
     * app with explicit intents. The remaining cases parse a market: URI and view it.
     */
    public void onClick(View v) {

        // uri is final yet assigned in many cases. This compiles because each assigning case ends
        // with break, so control never reaches a second assignment. Removing a break would make
        // the next case assign uri again.
        final Uri uri;
        Intent intent;
        switch (v.getId()) {
            // Home from the day menu goes to BomDia, not back to MainActivity.
            case R.id.getHome:
                intent = new Intent(MainAppsDia.this, BomDia.class);
                startActivity(intent);
                break;
            // Edit, menu and camera each open the day variant of their screen. MainAppsNoite maps
            // these same ids to the night variants.
            case R.id.icEdit:
                intent = new Intent(MainAppsDia.this, EditImageDia.class);
                startActivity(intent);
                break;
            case R.id.icMenu:
                intent = new Intent(MainAppsDia.this, MenuBomDia.class);
                startActivity(intent);
                break;
            case R.id.getCam:
                intent = new Intent(MainAppsDia.this, CamCaptureDia.class);
                startActivity(intent);
                break;
            case R.id.butCartoesdeNatal:
                // Each market: URI needs an app that handles that scheme; with none installed
                // startActivity below catches the ActivityNotFoundException.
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
                // This id matches the package name of this code, so the button opens the store
                // listing of this same app.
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
            // Any other id falls through silently, including a button that has a listener but no
            // case here.
            default:
                break;
        }
    }

    /** A market: link that no installed app opens leaves the screen as it is. */
    @Override
    public void startActivity(Intent intent) {
        // Overrides only the one-argument startActivity, so it also wraps the explicit in-app
        // launches made from onClick. The overload that takes an options Bundle is not overridden.
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is only printed to the log. No message is shown, so to the user the
            // click appears to do nothing.
            e.printStackTrace();
        }
    }
}
