/*
 * Runs a three-second splash, then shows the menu content and registers this activity as the
 * listener on ten numbered buttons and four icon buttons, with one findViewById call per view.
 * onClick maps the clicked id to an explicit intent for an activity in this package, such as
 * BoaTardeOne for boatarde01, and starts it. Listeners exist only after the timer's onFinish, so
 * earlier taps are ignored.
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

public final class MenuBoaTarde extends Activity implements View.OnClickListener {

    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_boatarde);
        final LinearLayout layout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // Kept INVISIBLE rather than GONE, so the layout still measures it while it is hidden.
        contentLayout.setVisibility(View.INVISIBLE);
        // The interval equals the duration, so the timer amounts to one delayed call of onFinish
        // after about 3000 ms.
        new CountDownTimer(3000, 3000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // findViewById infers Button from the variable's type; a view of another type
                // under this id throws ClassCastException, and a missing id returns null and fails
                // on the next line.
                Button boatarde01 = findViewById(R.id.boatarde01);
                boatarde01.setOnClickListener(MenuBoaTarde.this);
                Button boatarde02 = findViewById(R.id.boatarde02);
                boatarde02.setOnClickListener(MenuBoaTarde.this);
                Button boatarde03 = findViewById(R.id.boatarde03);
                boatarde03.setOnClickListener(MenuBoaTarde.this);
                Button boatarde04 = findViewById(R.id.boatarde04);
                boatarde04.setOnClickListener(MenuBoaTarde.this);
                Button boatarde05 = findViewById(R.id.boatarde05);
                boatarde05.setOnClickListener(MenuBoaTarde.this);
                Button boatarde06 = findViewById(R.id.boatarde06);
                boatarde06.setOnClickListener(MenuBoaTarde.this);
                Button boatarde07 = findViewById(R.id.boatarde07);
                boatarde07.setOnClickListener(MenuBoaTarde.this);
                Button boatarde08 = findViewById(R.id.boatarde08);
                boatarde08.setOnClickListener(MenuBoaTarde.this);
                Button boatarde09 = findViewById(R.id.boatarde09);
                boatarde09.setOnClickListener(MenuBoaTarde.this);
                Button boatarde10 = findViewById(R.id.boatarde10);
                boatarde10.setOnClickListener(MenuBoaTarde.this);
                // The four icon views are ImageButtons, unlike the ten numbered Buttons above.
                ImageButton getHome = findViewById(R.id.getHome);
                getHome.setOnClickListener(MenuBoaTarde.this);

                ImageButton icEdit = findViewById(R.id.icEdit);

                icEdit.setOnClickListener(MenuBoaTarde.this);
                ImageButton icApps = findViewById(R.id.icApps);
                icApps.setOnClickListener(MenuBoaTarde.this);

                ImageButton getCam = findViewById(R.id.getCam);

                getCam.setOnClickListener(MenuBoaTarde.this);
            }

        }.start();

    }

    /**
     * Each case assigns intent and breaks, and default returns, so startActivity runs only for the
     * fourteen listed ids, which are the same fourteen registered in onFinish.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // Goes back to the BoaTarde activity.
            case R.id.getHome:
                intent = new Intent(MenuBoaTarde.this, BoaTarde.class);
                break;
            case R.id.boatarde01:
                intent = new Intent(MenuBoaTarde.this, BoaTardeOne.class);
                break;
            case R.id.boatarde02:
                intent = new Intent(MenuBoaTarde.this, BoaTardeTwo.class);
                break;

            case R.id.boatarde03:
                intent = new Intent(MenuBoaTarde.this, BoaTardeThree.class);
                break;
            case R.id.boatarde04:
                intent = new Intent(MenuBoaTarde.this, BoaTardeFour.class);
                break;

            case R.id.boatarde05:
                intent = new Intent(MenuBoaTarde.this, BoaTardeFive.class);
                break;

            case R.id.boatarde06:
                intent = new Intent(MenuBoaTarde.this, BoaTardeSix.class);
                break;

            case R.id.boatarde07:
                intent = new Intent(MenuBoaTarde.this, BoaTardeSeven.class);
                break;

            case R.id.boatarde08:
                intent = new Intent(MenuBoaTarde.this, BoaTardeEight.class);
                break;

            case R.id.boatarde09:
                intent = new Intent(MenuBoaTarde.this, BoaTardeNine.class);
                break;
            case R.id.boatarde10:
                intent = new Intent(MenuBoaTarde.this, BoaTardeTen.class);
                break;
            case R.id.getCam:
                intent = new Intent(MenuBoaTarde.this, CamCaptureTarde.class);
                break;
            case R.id.icEdit:
                intent = new Intent(MenuBoaTarde.this, EditImageTarde.class);
                break;
            // Opens MainAppsTarde, whose icMenu case leads back to this menu, so the two screens
            // can open each other.
            case R.id.icApps:
                intent = new Intent(MenuBoaTarde.this, MainAppsTarde.class);
                break;
            default:
                return;
        }
        // Not guarded by a try, unlike MainAppsTarde; every intent here names a class directly.
        startActivity(intent);
    }
}
