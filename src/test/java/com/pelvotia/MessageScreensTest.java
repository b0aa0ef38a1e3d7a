/*
 * Walks all thirty message screens, each named by a SECTIONS greeting plus a NUMBERS word and
 * opened by this file's own afterSplash. The first test checks each card against the drawables it
 * is layered from. It then intercepts the MediaStore insert and output stream to check the saved
 * JPEG and its name, clears files/images, and checks the shared file and the chooser intent;
 * assertSameCard compares both copies with the card. The second test clicks each navigation
 * control. The third installs NoInsertProvider for the MediaStore authority, so every save fails.
 */
package com.pelvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * The thirty message screens, each its own code: the card they compose, its save to the gallery,
 * its share through the FileProvider, and the moves between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /**
     * Index i names screen i + 1 in each section: NUMBERS[0] with BomDia gives BomDiaOne.
     */
    private static final String[] NUMBERS =
            {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};

    private static final String[] DAYS = {"dom", "seg", "ter", "qua", "qui", "sex", "sab"};

    /** Section greeting, the suffix of its other screens, then the stem of its drawables. */
    private static final String[][] SECTIONS =
            {{"BomDia", "Dia", "dia"}, {"BoaTarde", "Tarde", "tarde"}, {"BoaNoite", "Noite", "noite"}};

    @Before
    public void forgetSharedRoots() throws ReflectiveOperationException {
        NavigationTest.forgetFileProviderRoots();
    }

    @Test
    public void everyScreenComposesSavesAndSharesItsCard() throws Exception {
        for (String[] section : SECTIONS) {
            for (int i = 0; i < NUMBERS.length; i++) {
                String name = section[0] + NUMBERS[i];
                Activity screen = afterSplash(name);

                Bitmap card = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.getDay)).getDrawable()).getBitmap();
                // Checks area only: 500 by 380 is 190000, the product the card must have.
                assertEquals(name, 500 * 380, card.getWidth() * card.getHeight());
                // The screen's number in two digits: i = 0 gives 01 and i = 9 gives 10.
                String nn = String.format("%02d", i + 1);
                // Each layer is seen where no later one covers it: drawable, x, y, drawn at x0, y0.
                Object[][] layers = {
                        {(section[2].equals("dia") ? "dias" : section[2] + "s") + nn, 250, 190, 0, 0},
                        {"title" + section[2] + "0" + (i + 1) % 4, 150, 35, 0, 0},
                        {section[2].equals("noite") ? "bottom_black" : "bottom_white", 460, 350, 0, 320},
                        {DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], 80, 292, 0, 270},
                        {"imgtext" + section[2] + nn, 210, 345, 0, 325}};
                // In the title name, % binds before +, so the digit is (i + 1) % 4: screen One
                // uses title…01 and screen Four uses title…00.
                for (Object[] layer : layers) {
                    // Each drawable is decoded at its own size, and its pixel at (x - x0, y - y0)
                    // must match the card at (x, y): for card point (460,350), the band drawn at
                    // (0,320) is sampled at (460,30).
                    Bitmap art = BitmapFactory.decodeResource(screen.getResources(), screen.getResources()
                            .getIdentifier((String) layer[0], "drawable", screen.getPackageName()));
                    assertEquals(name + " " + layer[0], art.getPixel((int) layer[1] - (int) layer[3],
                            (int) layer[2] - (int) layer[4]), card.getPixel((int) layer[1], (int) layer[2]));
                }

                // Save: a JPEG through MediaStore, named after the section, and the saveImage toast.
                ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
                // Screens share one resolver here: each insert gets the next row, and its own stream.
                int row = resolver.getInsertStatements().size() + 1;
                // row numbers this save's insert; with two inserts logged it is 3. Setting the
                // next id to row - 1 makes the insert come back as …/row, the URI the stream is
                // registered under.
                resolver.setNextDatabaseIdForInserts(row - 1);
                // Records whether the screen closed its gallery stream; the array lets the
                // anonymous class set it.
                boolean[] closed = {false};
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream() {
                    @Override
                    public void close() {
                        closed[0] = true;
                    }
                };
                // openOutputStream on this URI now hands the screen the jpeg stream, so the
                // written bytes can be read back.
                resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + row), jpeg);
                assertTrue(name, screen.findViewById(R.id.saveImage).performClick());
                assertEquals(name, screen.getString(R.string.saveImage), ShadowToast.getTextOfLatestToast());
                // Insert statements are logged in order, so index row - 1 is this save's.
                ContentValues values = resolver.getInsertStatements().get(row - 1).getContentValues();
                // The display name must be the section's savedImage string, an underscore, eight
                // digits, an underscore, six digits and .jpg.
                assertTrue(name, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
                        .matches(screen.getString(section[0].equals("BomDia") ? R.string.savedImageDia
                                : section[0].equals("BoaTarde") ? R.string.savedImageTarde
                                : R.string.savedImageNoite) + "_\\d{8}_\\d{6}\\.jpg"));
                assertEquals(name, "image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
                assertTrue(name + " leaves its gallery stream open", closed[0]);
                byte[] written = jpeg.toByteArray();
                // A JPEG starts with the bytes FF D8; the length check also keeps both index reads
                // in range.
                assertTrue(name, written.length > 2 && written[0] == (byte) 0xFF && written[1] == (byte) 0xD8);
                assertSameCard(name, card, layers, BitmapFactory.decodeByteArray(written, 0, written.length));

                // Share: the card under files/images, a chooser titled app_title around an
                // ACTION_SEND of image/* that carries the FileProvider's URI with both grants.
                // Screens here share files/ and may stamp the same second: clear what went before.
                File images = new File(screen.getFilesDir(), "images");
                // listFiles is called only when the folder exists. Each old file must delete, or a
                // name stamped in the same second could reuse the previous screen's file.
                for (File old : images.exists() ? images.listFiles() : new File[0]) {
                    assertTrue(old.delete());
                }
                assertTrue(name, screen.findViewById(R.id.sendImage).performClick());
                Intent chooser = shadowOf(screen).getNextStartedActivity();
                assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
                assertEquals(name, screen.getString(R.string.app_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
                // The two-argument getParcelableExtra checks the type of the extra it returns.
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                assertEquals(name, Intent.ACTION_SEND, send.getAction());
                assertEquals(name, "image/*", send.getType());
                // Mask 3 covers the read grant, 1, and the write grant, 2; both must be set.
                assertEquals(name, 3, send.getFlags() & 3);
                Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
                assertEquals(name, "com.pelvotia.fileprovider", shared.getAuthority());
                assertEquals(name, shared, send.getClipData().getItemAt(0).getUri());
                // The shared path starts with /images/, which maps onto files/images, where the
                // file is decoded from.
                assertTrue(name, shared.getPath().startsWith("/images/"));
                assertSameCard(name, card, layers,
                        BitmapFactory.decodeFile(new File(images, shared.getLastPathSegment()).getPath()));
                NavigationTest.assertClosed(name, new File(images, shared.getLastPathSegment()));
            }
        }
    }

    @Test
    public void everyScreenMovesToItsNeighboursAndItsSectionsScreens() throws Exception {
        for (String[] section : SECTIONS) {
            for (int i = 0; i < NUMBERS.length; i++) {
                String name = section[0] + NUMBERS[i];
                Activity screen = afterSplash(name);
                // load01 goes back one screen, or to the section greeting from screen One. load02
                // goes forward, or to MainApps plus the suffix from screen Ten, so BoaTardeTen
                // leads to MainAppsTarde.
                String[][] moves = {
                        {"load01", i == 0 ? section[0] : section[0] + NUMBERS[i - 1]},
                        {"load02", i == 9 ? "MainApps" + section[1] : section[0] + NUMBERS[i + 1]},
                        {"icEdit", "EditImage" + section[1]},
                        {"getCam", "CamCapture" + section[1]},
                        {"icApps", "MainApps" + section[1]}};
                for (String[] move : moves) {
                    int id = screen.getResources().getIdentifier(move[0], "id", screen.getPackageName());
                    // performClick is true only with a listener, and each click must start the
                    // expected class next.
                    assertTrue(name + " " + move[0], screen.findViewById(id).performClick());
                    assertEquals(name + " " + move[0], "com.pelvotia." + move[1],
                            shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                }
                // Screens One ask for the storage permission as they open.
                assertEquals(name, i == 0, shadowOf(screen).getLastRequestedPermission() != null);
                if (i == 0) {
                    assertEquals(name, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
                }
            }
        }
    }

    @Test
    public void aSaveWhoseInsertFailsShowsNosaveImage() throws Exception {
        // Registered once for the whole test, so all thirty saves meet a provider whose insert
        // answers null.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new NoInsertProvider());
        for (String[] section : SECTIONS) {
            for (String number : NUMBERS) {
                Activity screen = afterSplash(section[0] + number);
                assertTrue(screen.findViewById(R.id.saveImage).performClick());
                assertEquals(section[0] + number, screen.getString(R.string.nosaveImage), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** The JPEG copy has the card's size and, near enough, its colour at each layer's point. */
    private static void assertSameCard(String name, Bitmap card, Object[][] layers, Bitmap copy) {
        // The area must match the card's, 190000 pixels.
        assertEquals(name, 500 * 380, copy.getWidth() * copy.getHeight());
        for (Object[] layer : layers) {
            int expected = card.getPixel((int) layer[1], (int) layer[2]);
            int actual = copy.getPixel((int) layer[1], (int) layer[2]);
            // Shifts 0, 8 and 16 take the blue, green and red bytes; alpha is not compared, and
            // each channel may differ by up to 7 after JPEG compression.
            for (int shift = 0; shift < 24; shift += 8) {
                assertTrue(name + " " + layer[0], Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 8);
            }
        }
    }

    /** Starts the screen and lets its 2 s splash pass. */
    private static Activity afterSplash(String name) throws ClassNotFoundException {
        Activity screen = NavigationTest.start(name);
        // Advances the main looper clock two seconds so the splash's delayed switch runs before
        // the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(name, View.GONE, screen.findViewById(R.id.relativeLayout).getVisibility());
        assertEquals(name, View.VISIBLE, screen.findViewById(R.id.layoutContent).getVisibility());
        return screen;
    }

    /** A media store that cannot create rows: every insert answers null. */
    public static final class NoInsertProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are returned for any query.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null URI tells the saving screen that no row was created.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
