/*
 * Displays a splash for three seconds, then reveals the menu and registers this activity as the
 * click listener on bomdia01 to bomdia10, getHome and three icon buttons. onClick resolves the
 * clicked id to an explicit intent for an activity in this package and starts it; for example,
 * bomdia05 leads to BomDiaFive. No listener is set until the timer ends, so taps on the hidden
 * views do nothing.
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

public final class MenuBomDia extends Activity implements View.OnClickListener {

    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_bomdia);
        final LinearLayout layout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE hides the content but keeps its layout space during the splash.
        contentLayout.setVisibility(View.INVISIBLE);
        // Both arguments are 3000 ms, so the empty onTick adds nothing and onFinish fires once.
        new CountDownTimer(3000, 3000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                // The chain runs from bomdia01 through bomdia10, each cast to Button. It ends at
                // getHome, cast to ImageButton and wired by the outer setOnClickListener, so each
                // of those views must have the matching type in menu_bomdia.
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
                        (Button) findViewById(R.id.bomdia01),
                        MenuBomDia.this, R.id.bomdia02),
                        MenuBomDia.this, R.id.bomdia03),
                        MenuBomDia.this, R.id.bomdia04),
                        MenuBomDia.this, R.id.bomdia05),
                        MenuBomDia.this, R.id.bomdia06),
                        MenuBomDia.this, R.id.bomdia07),
                        MenuBomDia.this, R.id.bomdia08),
                        MenuBomDia.this, R.id.bomdia09),
                        MenuBomDia.this, R.id.bomdia10),
                        MenuBomDia.this, R.id.getHome))
                        .setOnClickListener(MenuBomDia.this);
                        // icEdit, icApps and getCam are not part of the chain, so each is looked
                        // up and registered on its own; a missing id gives null and the next call
                        // throws.
                        final ImageButton icEdit = findViewById(R.id.icEdit);
                        icEdit.setOnClickListener(MenuBomDia.this);
                        final ImageButton icApps = findViewById(R.id.icApps);
                        icApps.setOnClickListener(MenuBomDia.this);
                        final ImageButton getCam = findViewById(R.id.getCam);
                        getCam.setOnClickListener(MenuBomDia.this);
                    }

                }.start();

    }

    /**
     * Each of the fourteen listed ids assigns intent and breaks, and default returns, so intent is
     * always set before startActivity and unlisted ids do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(MenuBomDia.this, CamCaptureDia.class);
                break;

            case R.id.bomdia01:
                intent = new Intent(MenuBomDia.this, BomDiaOne.class);
                break;
            case R.id.bomdia02:
                intent = new Intent(MenuBomDia.this, BomDiaTwo.class);
                break;

            case R.id.bomdia03:
                intent = new Intent(MenuBomDia.this, BomDiaThree.class);
                break;
            case R.id.bomdia04:
                intent = new Intent(MenuBomDia.this, BomDiaFour.class);
                break;

            case R.id.bomdia05:
                intent = new Intent(MenuBomDia.this, BomDiaFive.class);
                break;

            case R.id.bomdia06:
                intent = new Intent(MenuBomDia.this, BomDiaSix.class);
                break;

            case R.id.bomdia07:
                intent = new Intent(MenuBomDia.this, BomDiaSeven.class);
                break;

            case R.id.bomdia08:
                intent = new Intent(MenuBomDia.this, BomDiaEight.class);
                break;
            case R.id.bomdia09:
                intent = new Intent(MenuBomDia.this, BomDiaNine.class);
                break;
            case R.id.bomdia10:
                intent = new Intent(MenuBomDia.this, BomDiaTen.class);
                break;
            // getHome returns to BomDia; icApps below opens MainAppsDia and icEdit opens
            // EditImageDia.
            case R.id.getHome:
                intent = new Intent(MenuBomDia.this, BomDia.class);
                break;
            case R.id.icEdit:
                intent = new Intent(MenuBomDia.this, EditImageDia.class);
                break;
            case R.id.icApps:
                intent = new Intent(MenuBomDia.this, MainAppsDia.class);
                break;
            default:
                return;
        }
        // Started without a catch; each target is an explicit class in this package.
        startActivity(intent);
    }
}
