/*
 * Shows a splash for three seconds, then reveals the content and makes this activity the click
 * listener for ten numbered buttons plus the home, edit, apps and camera icons. onClick turns the
 * clicked id into an explicit intent for one activity of this package and starts it. No listener
 * exists before the timer finishes, so earlier taps do nothing.
 */
package com.pelvotia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import views.AppsButtonChain;

public final class MenuBoaNoite extends Activity implements View.OnClickListener {

    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_boanoite);
        final LinearLayout layout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's space in the layout while the splash is showing.
        contentLayout.setVisibility(View.INVISIBLE);
        // A 3000 ms timer that ticks every 3000 ms: onTick is empty, so only onFinish matters.
        new CountDownTimer(3000, 3000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                // The chain below runs from boanoite01 to boanoite10, each cast to Button. It ends
                // at getHome, cast to ImageButton, which gets its listener from the final
                // setOnClickListener. A view of the wrong type for any id throws
                // ClassCastException at its cast.
                contentLayout.setVisibility(View.VISIBLE);
                // Each call registers the listener on one button and hands back the view with the next id
                ((ImageButton) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) AppsButtonChain.listenAndFind(
                        (Button) findViewById(R.id.boanoite01),
                        MenuBoaNoite.this, R.id.boanoite02),
                        MenuBoaNoite.this, R.id.boanoite03),
                        MenuBoaNoite.this, R.id.boanoite04),
                        MenuBoaNoite.this, R.id.boanoite05),
                        MenuBoaNoite.this, R.id.boanoite06),
                        MenuBoaNoite.this, R.id.boanoite07),
                        MenuBoaNoite.this, R.id.boanoite08),
                        MenuBoaNoite.this, R.id.boanoite09),
                        MenuBoaNoite.this, R.id.boanoite10),
                        MenuBoaNoite.this, R.id.getHome))
                        .setOnClickListener(MenuBoaNoite.this);

                                // The three icons are outside the chain and are wired one by one;
                                // findViewById yields null if an id is absent from menu_boanoite,
                                // and the following setOnClickListener would then throw.
                                final ImageButton icEdit = findViewById(R.id.icEdit);

                                icEdit.setOnClickListener(MenuBoaNoite.this);

                                final ImageButton icApps = findViewById(R.id.icApps);

                                icApps.setOnClickListener(MenuBoaNoite.this);

                                final ImageButton getCam = findViewById(R.id.getCam);

                                getCam.setOnClickListener(MenuBoaNoite.this);
                        }

                    }.start();

                    }

                    /**
                     * Maps ids to target classes: boanoite01 through boanoite10 open BoaNoiteOne
                     * through BoaNoiteTen, getHome opens BoaNoite, and the icons open
                     * CamCaptureNoite, EditImageNoite and MainAppsNoite. Default returns before
                     * startActivity, which keeps intent definitely assigned.
                     */
                    @Override
    public void onClick(View v) {
    Intent intent;
        switch (v.getId()) {
            case R.id.getCam:
                    intent = new Intent(MenuBoaNoite.this, CamCaptureNoite.class);
        break;
        case R.id.getHome:
        intent = new Intent(MenuBoaNoite.this, BoaNoite.class);
        break;
        case R.id.boanoite01:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteOne.class);
        break;

        case R.id.boanoite02:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteTwo.class);
        break;
        case R.id.boanoite03:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteThree.class);
        break;

        case R.id.boanoite04:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteFour.class);
        break;

        case R.id.boanoite05:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteFive.class);
        break;

        case R.id.boanoite06:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteSix.class);
        break;

        case R.id.boanoite07:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteSeven.class);
        break;

        case R.id.boanoite08:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteEight.class);
        break;
        case R.id.boanoite09:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteNine.class);
        break;
        case R.id.boanoite10:
        intent = new Intent(MenuBoaNoite.this, BoaNoiteTen.class);
        break;
        case R.id.icEdit:
        intent = new Intent(MenuBoaNoite.this, EditImageNoite.class);
        break;
        case R.id.icApps:
        intent = new Intent(MenuBoaNoite.this, MainAppsNoite.class);
        break;
        default:
        return;
    }
    // Not wrapped in a try, unlike MainAppsTarde; each target here is named by class rather than
    // resolved from a URI.
    startActivity(intent);
}
}
