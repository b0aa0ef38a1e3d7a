/*
 * Runs each of the three camera screens in SCREENS through a photo capture under Robolectric. A
 * screen started by NavigationTest.start launches ACTION_IMAGE_CAPTURE with a FileProvider output
 * URI, and answer() writes a PNG into files/images under that URI's last segment before delivering
 * the result. The tests then read the preview bitmap behind getDay, the public canvas field after
 * a paint button, the newest MediaStore row after saveImage, and the chooser after sendImage.
 * captured() answers with RESULT_OK and composed() then clicks paint1, so each builds on the one
 * before.
 */
package com.pelvotia;

import static com.pelvotia.NavigationTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera screens with the device's camera app stood in by the test: it answers the capture
 * with a photo written to the EXTRA_OUTPUT file; the screens' own code does the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** Screen, its title prefix, its bottom band, then its icons and the screens they start. */
    private static final String[][] SCREENS = {
            {"CamCaptureDia", "titledia", "bottom_white",
                    "getHome", "BomDia", "icMenu", "MenuBomDia", "icTarde", "BoaTarde", "icNoite", "BoaNoite"},
            {"CamCaptureTarde", "titletarde", "bottom_white",
                    "getHome", "BoaTarde", "icMenu", "MenuBoaTarde", "icManha", "BomDia", "icNoite", "BoaNoite"},
            {"CamCaptureNoite", "titlenoite", "bottom_black",
                    "getHome", "BoaNoite", "icMenu", "MenuBoaNoite", "icManha", "BomDia", "icTarde", "BoaTarde"}};

    /**
     * One intent is used both to register the capture activity before each test and to remove it
     * in the no-camera case, so both calls name the same entry.
     */
    private static final Intent CAPTURE = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    /**
     * Opaque green in ARGB; answer() fills the photo with it, so reading it back at (5,5) shows
     * that the preview came from the written file.
     */
    private static final int GREEN = 0xFF00FF00;

    @Before
    public void installCameraApp() throws Exception {
        NavigationTest.forgetFileProviderRoots();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without this entry nothing resolves ACTION_IMAGE_CAPTURE, which is the case the last
        // test builds by removing it again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(CAPTURE, camera);
    }

    @Test
    public void takesAPhotoIntoFilesImagesThenComposesItWithFrameTitleBandBadgeAndCaption() throws Exception {
        String[] days = {"dom", "seg", "ter", "qua", "qui", "sex", "sab"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes days: a
        // Wednesday gives 4, index 3, badge qua.
        String badge = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        for (String[] screen : SCREENS) {
            Activity activity = start(screen[0]);
            // The screen launches the capture by itself as it starts; this pops that request so
            // answer() can reply to the same intent.
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals(screen[0], "com.pelvotia.fileprovider", output.getAuthority());
            // An exact comparison, not a mask test: the capture intent carries both URI grants and
            // no other flag.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, started.intent.getFlags());
            File photo = answer(activity, started, Activity.RESULT_OK);
            assertEquals(GREEN, shown(activity).getPixel(5, 5));
            // Before a frame is chosen, the preview is the photo itself, still 1200 wide.
            assertEquals(1200, shown(activity).getWidth());

            ((EditText) activity.findViewById(R.id.editText)).setText("Bom dia, pessoal");
            assertTrue(activity.findViewById(R.id.paint1).performClick());
            // getField finds only public fields, so each camera screen must expose its canvas as a
            // public field named canvas.
            Canvas canvas = (Canvas) activity.getClass().getField("canvas").get(activity);
            String drawn = ShadowCanvas.visualize(canvas);
            // Expected drawing calls: the 1200x900 photo scaled to 1000x760 at the origin, frame
            // cam01 at two places, the title ending 00 at any position, the band at y 660 and the
            // weekday badge at (60,120).
            for (String part : new String[] {"file:" + photo.getPath() + " at (0.0,0.0) with height=760.0 and width=1000.0",
                    "drawable/cam01 at (10,260)", "drawable/cam01 at (740,110)", "drawable/" + screen[1] + "00 at",
                    "drawable/" + screen[2] + " at (0.0,660.0)", "drawable/" + badge + " at (60,120)"}) {
                assertTrue(screen[0] + " lacks " + part + " in " + drawn, drawn.contains(part));
            }
            assertEquals("Bom dia, pessoal", shadowOf(canvas).getDrawnTextEvent(0).text);
            // After composing, the preview holds the 1000-wide card instead of the photo.
            assertEquals(1000, shown(activity).getWidth());
        }
    }

    @Test
    public void aFrameChangeRedrawsTheCardFromThePhoto() throws Exception {
        // Top-left pixel of cam03 as decoded here; the card must show this colour at (100,400),
        // where frame cam03 covers the photo.
        int cam03 = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.cam03).getPixel(0, 0);
        for (String[] screen : SCREENS) {
            Activity activity = composed(screen[0]);
            // paint3 must redraw from the photo: title 02 and frame cam03 appear, and no cam01
            // from the paint1 composition is left on the canvas.
            assertTrue(activity.findViewById(R.id.paint3).performClick());
            String drawn = ShadowCanvas.visualize((Canvas) activity.getClass().getField("canvas").get(activity));
            assertTrue(screen[0], drawn.contains("drawable/cam03") && drawn.contains("drawable/" + screen[1] + "02"));
            assertFalse(screen[0], drawn.contains("drawable/cam01"));
            assertEquals(screen[0], cam03, shown(activity).getPixel(100, 400));
        }
    }

    @Test
    public void savesTheCardToTheGalleryWithTheToast() throws Exception {
        for (String[] screen : SCREENS) {
            Activity activity = composed(screen[0]);
            assertTrue(activity.findViewById(R.id.saveImage).performClick());
            assertEquals(activity.getString(R.string.saveImage), ShadowToast.getTextOfLatestToast());
            // Sorting by _ID descending puts the latest insert first, so the row read is the one
            // this save made.
            try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Images.Media._ID + " DESC")) {
                assertTrue(rows.moveToFirst());
                Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(rows.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                // Width 1000 shows the saved file is the card, not the 1200-wide photo.
                assertEquals(screen[0], 1000, decode(activity, saved).getWidth());
                NavigationTest.assertClosed(screen[0], new File(rows.getString(rows.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))));
            }
        }
    }

    @Test
    public void sharesTheCardThroughTheFileProviderAndTheChooser() throws Exception {
        for (String[] screen : SCREENS) {
            Activity activity = composed(screen[0]);
            assertTrue(activity.findViewById(R.id.sendImage).performClick());
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(activity.getString(R.string.app_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/*", share.getType());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.pelvotia.fileprovider", stream.getAuthority());
            // The clip data must carry the same URI as EXTRA_STREAM, and the read grant must be
            // set among whatever other flags the intent has.
            assertEquals(stream, share.getClipData().getItemAt(0).getUri());
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(screen[0], 1000, decode(activity, stream).getWidth());
            // The provider path is resolved against getFilesDir, so its first segment must name a
            // folder inside files.
            NavigationTest.assertClosed(screen[0], new File(activity.getFilesDir(), stream.getPath()));
        }
    }

    @Test
    public void aScreenRecreatedWhileTheCameraIsOutTakesItsPhotoWithoutAskingAgain() throws Exception {
        for (String[] screen : SCREENS) {
            // setup() takes the screen through create, start and resume, which is when it sends
            // the capture request popped next.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName("com.pelvotia." + screen[0]).asSubclass(Activity.class)).setup();
            IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
            // recreate destroys this instance and builds a new one. The new one must not launch a
            // second capture, yet answering the first request on it must still load the photo, so
            // what the first instance knew about its output file has to reach the new one.
            controller.recreate();
            Activity activity = controller.get();
            assertNull(screen[0], shadowOf(activity).getNextStartedActivityForResult());
            answer(activity, started, Activity.RESULT_OK);
            assertEquals(screen[0], GREEN, shown(activity).getPixel(5, 5));
            assertTrue(activity.findViewById(R.id.paint1).performClick());
            assertEquals(screen[0], 1000, shown(activity).getWidth());
        }
    }

    @Test
    public void iconsMoveToTheirScreens() throws Exception {
        for (String[] screen : SCREENS) {
            Activity activity = captured(screen[0]);
            // From index 3 onward the row holds icon and target pairs: 3 and 4, 5 and 6, 7 and 8,
            // 9 and 10.
            for (int i = 3; i < screen.length; i += 2) {
                int id = activity.getResources().getIdentifier(screen[i], "id", activity.getPackageName());
                // performClick returns true only when a click listener is attached, so this also
                // proves the icon is wired.
                assertTrue(screen[i], activity.findViewById(id).performClick());
                assertEquals(screen[0] + " " + screen[i], "com.pelvotia." + screen[i + 1],
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void aCancelledCaptureOrNoCameraLeavesThePlaceholderAndNoWorkingButtons() throws Exception {
        for (String[] screen : SCREENS) {
            Activity activity = start(screen[0]);
            // A cancelled capture still needs the output file to exist, as answer() asserts, but
            // nothing is written to it.
            answer(activity, shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_CANCELED);
            // With no photo arriving, the preview keeps its 100-wide bitmap.
            assertEquals(100, shown(activity).getWidth());
            for (int id : new int[] {R.id.paint1, R.id.saveImage, R.id.sendImage, R.id.getHome}) {
                // A false result from performClick means no listener is attached: none of these
                // buttons, getHome included, works without a photo.
                assertFalse(screen[0], activity.findViewById(id).performClick());
            }
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(CAPTURE, "com.example.camera");
        for (String[] screen : SCREENS) {
            // With no capture activity installed, starting a screen must not request a capture at
            // all.
            assertNull(screen[0], shadowOf(start(screen[0])).getNextStartedActivityForResult());
        }
    }

    /** The camera app: writes a green 1200x900 photo to the EXTRA_OUTPUT file, then answers. */
    private static File answer(Activity activity, IntentForResult started, int result) throws Exception {
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's last segment names the file, which is looked up inside files/images.
        File photo = new File(new File(activity.getFilesDir(), "images"), output.getLastPathSegment());
        // The screen must create the file before launching the capture; the photo is then written
        // into that existing file.
        assertTrue(photo.getPath(), photo.isFile());
        // Only a successful capture writes pixels; RESULT_CANCELED leaves the file as the screen
        // created it.
        if (result == Activity.RESULT_OK) {
            Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(GREEN);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Delivers the reply to the activity's onActivityResult under the request code of the
        // started intent, with a null data intent.
        shadowOf(activity).receiveResult(started.intent, result, null);
        return photo;
    }

    /**
     * Starts the screen and answers its capture with RESULT_OK, which leaves the photo in the
     * preview.
     */
    private static Activity captured(String name) throws Exception {
        Activity activity = start(name);
        answer(activity, shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_OK);
        return activity;
    }

    /** A captured screen that has composed its card with the first frame. */
    private static Activity composed(String name) throws Exception {
        Activity activity = captured(name);
        assertTrue(activity.findViewById(R.id.paint1).performClick());
        return activity;
    }

    /**
     * Returns the bitmap currently shown in getDay; the cast fails if that view holds anything but
     * a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.getDay)).getDrawable()).getBitmap();
    }

    /**
     * Reads through the content resolver and closes the stream once decoded; decodeStream returns
     * null if the bytes are not an image.
     */
    private static Bitmap decode(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
