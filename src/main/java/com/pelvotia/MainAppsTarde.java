/*
 * Shows a splash view for three seconds, then reveals the content and makes this activity the
 * click listener for twenty buttons. onClick maps each clicked id either to an explicit intent for
 * another activity of this package or to a market: view intent for a store listing. No listener is
 * set before the timer finishes, so the buttons only respond after the splash. Any id without a
 * case in the switch is ignored.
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

import views.AppsButtonChain;

public final class MainAppsTarde extends Activity implements View.OnClickListener {

    /**
     * Holds the menu content, which stays INVISIBLE (still taking layout space) until the timer
     * ends.
     */
    public LinearLayout contentLayout;
    /**
     * Splash area, set to GONE once the timer ends so it stops taking space.
     */
    public RelativeLayout splashLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_apps_tarde);
        final LinearLayout layout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // Hidden before the timer starts, so nothing in the menu shows during the splash.
        contentLayout.setVisibility(View.INVISIBLE);
        // Duration and tick interval are both 3000 ms and onTick is empty, so the only work is
        // onFinish, about three seconds after start().
        new CountDownTimer(3000, 3000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                // The chain below starts with butDailyMessages as its innermost view and ends with
                // getCam, whose listener comes from the outer setOnClickListener. Every cast
                // requires that view to be an ImageButton in menu_apps_tarde; otherwise a
                // ClassCastException is thrown.
                contentLayout.setVisibility(View.VISIBLE);
                // Each call registers the listener on one button and hands back the view with the next id
                ((ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) AppsButtonChain.listenAndFind(
                        (ImageButton) findViewById(R.id.butDailyMessages),
                        MainAppsTarde.this, R.id.butDiaTardeNoite),
                        MainAppsTarde.this, R.id.butBirthdays),
                        MainAppsTarde.this, R.id.butDiaNoite),
                        MainAppsTarde.this, R.id.butHourmessages),
                        MainAppsTarde.this, R.id.butBomdia),
                        MainAppsTarde.this, R.id.butBoatarde),
                        MainAppsTarde.this, R.id.butBoanoite),
                        MainAppsTarde.this, R.id.butNivercards),
                        MainAppsTarde.this, R.id.butFlowers),
                        MainAppsTarde.this, R.id.butImagensePaisagens),
                        MainAppsTarde.this, R.id.butAppmae),
                        MainAppsTarde.this, R.id.butImagens),
                        MainAppsTarde.this, R.id.butCartoesdeNatal),
                        MainAppsTarde.this, R.id.butNatalcards),
                        MainAppsTarde.this, R.id.butFestaJunina),
                        MainAppsTarde.this, R.id.getHome),
                        MainAppsTarde.this, R.id.icEdit),
                        MainAppsTarde.this, R.id.icMenu),
                        MainAppsTarde.this, R.id.getCam))
                                .setOnClickListener(MainAppsTarde.this);
                            }

                        }.start();

                        }

                        /**
                         * Picks an intent from the clicked view's id and starts it. Each case
                         * assigns intent and breaks, and default returns, so intent is always set
                         * when startActivity is reached. Example: tapping icMenu builds an
                         * explicit intent for MenuBoaTarde.
                         */
                        @Override
    public void onClick(View v) {
    Intent intent;
        switch (v.getId()) {
            // Four ids use explicit intents for classes in this package: getCam, getHome, icEdit
            // and icMenu; the other sixteen open market: URIs.
            case R.id.getCam:
                intent = new Intent(MainAppsTarde.this, CamCaptureTarde.class);
        break;

        case R.id.getHome:
        intent = new Intent(MainAppsTarde.this, BoaTarde.class);
        break;

        case R.id.icEdit:
        intent = new Intent(MainAppsTarde.this, EditImageTarde.class);
        break;
        // A market: URI needs an installed app that handles that scheme. If none does,
        // startActivity throws ActivityNotFoundException, caught below.
        case R.id.butHourmessages:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelvotia"));
        break;
        case R.id.icMenu:
        intent = new Intent(MainAppsTarde.this, MenuBoaTarde.class);
        break;

        // The cases below repeat one pattern: ACTION_VIEW on a market details URI, where only the
        // id parameter differs.
        case R.id.butBoanoite:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.boa_noite"));
        break;
        case R.id.butBoatarde:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.boatarde"));
        break;
        case R.id.butBomdia:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bomdiacards"));
        break;
        case R.id.butNivercards:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.niver_cards"));
        break;
        case R.id.butFlowers:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.flowerstoyou"));
        break;
        case R.id.butImagensePaisagens:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.imagensepaisagens"));
        break;
        case R.id.butAppmae:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mamae"));
        break;
        case R.id.butImagens:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=images.com.imagens"));
        break;
        case R.id.butCartoesdeNatal:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cartoesdenatal"));
        break;
        case R.id.butNatalcards:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.natalcards"));
        break;
        case R.id.butFestaJunina:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.festajunina"));
        break;
        case R.id.butDiaNoite:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bomdiaboanoite"));
        break;
        case R.id.butDiaTardeNoite:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mornafternight"));
        break;
        case R.id.butBirthdays:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.birthdayname"));
        break;

        case R.id.butDailyMessages:
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dailymessages"));
        break;
        // Ids without a case start nothing.
        default:
        return;
    }
    // Explicit intents pass through the same try as well; the catch only prints the stack trace,
    // so the user stays on this screen.
    try {
        startActivity(intent);
    } catch (ActivityNotFoundException e) {
        e.printStackTrace();
    }
}
}
