package com.pelvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ways between screens: section greetings to their menus, menus and store-link screens to
 * the screens and store pages their buttons name.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String[] NUMBERS =
            {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};

    /** Store button id, then the package its market page shows. */
    private static final String[][] STORES = {
            {"butDailyMessages", "com.dailymessages"}, {"butDiaTardeNoite", "com.mornafternight"},
            {"butBirthdays", "com.birthdayname"}, {"butDiaNoite", "com.bomdiaboanoite"},
            {"butHourmessages", "com.pelvotia"}, {"butBomdia", "com.bomdiacards"},
            {"butBoatarde", "com.boatarde"}, {"butBoanoite", "com.boa_noite"},
            {"butNivercards", "com.niver_cards"}, {"butFlowers", "com.flowerstoyou"},
            {"butImagensePaisagens", "com.imagensepaisagens"}, {"butAppmae", "com.mamae"},
            {"butImagens", "images.com.imagens"}, {"butCartoesdeNatal", "com.cartoesdenatal"},
            {"butNatalcards", "com.natalcards"}, {"butFestaJunina", "com.festajunina"}};

    /** Section greeting, the suffix of its screens, then the prefix of its menu button ids. */
    private static final String[][] SECTIONS =
            {{"BomDia", "Dia", "bomdia"}, {"BoaTarde", "Tarde", "boatarde"}, {"BoaNoite", "Noite", "boanoite"}};

    @After
    public void loadAdsAgain() {
        // failLoads is static and outlives each test; without this reset a failed test would leave
        // later loads failing.
        InterstitialAd.failLoads = false;
    }

    @Test
    public void sectionGreetingsMoveOnToTheirMenuAfterTheAdAndWithoutOne() throws Exception {
        // Each section runs twice, with loads answering first and failing second; the greeting
        // must reach its menu either way.
        for (boolean fail : new boolean[] {false, true}) {
            InterstitialAd.failLoads = fail;
            for (String[] section : SECTIONS) {
                Activity greeting = start(section[0]);
                // Runs the ad answer posted to the main looper, so the ad field is set or null
                // before the checks.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(View.VISIBLE, greeting.findViewById(R.id.layoutContent).getVisibility());
                Bitmap card = ((BitmapDrawable) ((ImageView) greeting.findViewById(R.id.getDay)).getDrawable()).getBitmap();
                // Counts pixels only: 500 x 380 and 380 x 500 both give 190,000 and pass.
                assertEquals(500 * 380, card.getWidth() * card.getHeight());
                assertEquals(fail, ad(greeting) == null);

                assertTrue(greeting.findViewById(R.id.butEnter).performClick());
                // Three seconds of looper time let what the click posts run first.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                // A shown ad drops the screen's reference to it.
                assertNull(ad(greeting));
                assertEquals("com.pelvotia.Menu" + section[0],
                        shadowOf(greeting).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void menusRouteTheirButtons() throws Exception {
        for (String[] section : SECTIONS) {
            Activity menu = afterSplash("Menu" + section[0]);
            for (int i = 0; i < NUMBERS.length; i++) {
                // i = 0 in BoaTarde clicks boatarde01 and expects BoaTardeOne; i = 9 clicks
                // boatarde10 and expects BoaTardeTen.
                assertStarts(menu, String.format("%s%02d", section[2], i + 1), section[0] + NUMBERS[i]);
            }
            // Pairs of id name, then screen: for BoaNoite, icEdit must start EditImageNoite.
            String[] icons = {"getHome", section[0], "icEdit", "EditImage" + section[1],
                    "icApps", "MainApps" + section[1], "getCam", "CamCapture" + section[1]};
            for (int i = 0; i < icons.length; i += 2) {
                assertStarts(menu, icons[i], icons[i + 1]);
            }
        }
    }

    @Test
    public void storeLinkScreensRouteTheirButtons() throws Exception {
        for (String[] section : SECTIONS) {
            Activity apps = afterSplash("MainApps" + section[1]);
            for (String[] store : STORES) {
                Intent intent = click(apps, store[0]);
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals("market://details?id=" + store[1], intent.getDataString());
            }
            String[] icons = {"getHome", section[0], "icEdit", "EditImage" + section[1],
                    "icMenu", "Menu" + section[0], "getCam", "CamCapture" + section[1]};
            for (int i = 0; i < icons.length; i += 2) {
                assertStarts(apps, icons[i], icons[i + 1]);
            }
        }
        // With no store app for market: links, a tap opens nothing and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] section : SECTIONS) {
            // Only the first store button is tried on each screen; the click must return normally
            // and start nothing.
            assertNull(click(afterSplash("MainApps" + section[1]), STORES[0][0]));
        }
    }

    /** Starts the screen of that class name in com.pelvotia, through create, start and resume. */
    static Activity start(String name) throws ClassNotFoundException {
        // A name with no class throws ClassNotFoundException; a class that is no Activity throws
        // ClassCastException.
        return Robolectric.buildActivity(Class.forName("com.pelvotia." + name).asSubclass(Activity.class)).setup().get();
    }

    /** Starts the screen and lets its 3 s splash pass. */
    static Activity afterSplash(String name) throws ClassNotFoundException {
        Activity activity = start(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout).getVisibility());
        return activity;
    }

    /** Clicks the view of that id name, which must have a listener, and returns what it started. */
    static Intent click(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // performClick is false when the view has no listener; the message names the id.
        assertTrue(idName, activity.findViewById(id).performClick());
        // Pops Robolectric's queue, so each click sees only its own start; null when nothing
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * FileProvider keeps each authority's roots for the whole process, while Robolectric gives
     * every test a new files dir: forget the last test's roots before a screen shares.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reads the androidx private field by name, so a FileProvider that renames it fails here
        // with NoSuchFieldException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Fails while this process holds the file open: Linux lists its descriptors in /proc/self/fd. */
    static void assertClosed(String name, File file) throws IOException {
        // Resolved like the /proc links so they compare equal; the file must exist or this throws.
        Path path = file.toPath().toRealPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Sockets and pipes read back as other names and never match.
                assertNotEquals(name + " leaves its file open", path, Files.readSymbolicLink(fd.toPath()));
            } catch (IOException closedMeanwhile) {
                // The listing's own descriptor is gone by now.
            }
        }
    }

    static void assertStarts(Activity activity, String idName, String screen) {
        assertEquals(idName, "com.pelvotia." + screen, click(activity, idName).getComponent().getClassName());
    }

    /**
     * BoaTarde keeps its ad in mInterstitialAd, BomDia and BoaNoite keep it in interstitialAd; any
     * other screen fails with ClassCastException.
     */
    private static Object ad(Activity greeting) {
        if (greeting instanceof BoaTarde) {
            return ((BoaTarde) greeting).mInterstitialAd;
        }
        return greeting instanceof BomDia ? ((BomDia) greeting).interstitialAd : ((BoaNoite) greeting).interstitialAd;
    }
}
