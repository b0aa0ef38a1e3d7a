/*
 * Starts MainActivity and checks its splash state and its 500x380 card in getDay. It then clicks
 * butEnter and expects the interstitial reference to be cleared and the menu for the current hour
 * band to start.
 */
package com.pelvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void greetsByTheHourThenShowsTheAdAndMovesOnToTheBandsMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever is already queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // An ad is held before the button is pressed.
        assertNotNull(activity.interstitialAd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout).getVisibility());
        Bitmap card = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.getDay)).getDrawable()).getBitmap();
        assertEquals(500, card.getWidth());
        assertEquals(380, card.getHeight());

        activity.findViewById(R.id.butEnter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout).getVisibility());
        // Advancing the looper clock three seconds lets the work posted with a delay after the
        // click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The stand-in ad reported itself shown, which drops the activity's reference, then
        // dismissed, which moves on to the menu of the hour band.
        assertNull(activity.interstitialAd);
        // Bands by hora: below 12 gives MenuBomDia, 12 to 17 gives MenuBoaTarde, 18 and over gives
        // MenuBoaNoite; hora 17 lands in MenuBoaTarde.
        Class<?> menu = activity.hora < 12 ? MenuBomDia.class : activity.hora < 18 ? MenuBoaTarde.class : MenuBoaNoite.class;
        assertEquals(menu.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
