/*
 * Checks the three EditImage editors, each opened through NavigationTest.afterSplash, with each
 * SECTIONS row naming the class suffix and the drawables and screens that editor should use. A
 * paint button composes a card, shown in getDay and drawn on the editor's canvas; later clicks
 * write that card out. saveImage inserts a MediaStore row and shows a toast, and sendImage starts
 * a chooser over a FileProvider URI. canvas() and fileName() read the editors' own fields by type,
 * because the Noite editor keeps its canvas under a different name.
 */
package com.pelvotia;

import static com.pelvotia.NavigationTest.afterSplash;
import static com.pelvotia.NavigationTest.assertStarts;
import static com.pelvotia.NavigationTest.click;
import static com.pelvotia.NavigationTest.forgetFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/**
 * The three editors: pick a card, write on it, save it to the gallery, share it, move on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    /** Editor suffix, section greeting, background and title prefixes, bottom band, section icon. */
    private static final String[][] SECTIONS = {
            {"Dia", "BomDia", "dias", "titledia", "bottom_white", "icManha"},
            {"Tarde", "BoaTarde", "tardes", "titletarde", "bottom_white", "icTarde"},
            {"Noite", "BoaNoite", "noites", "titlenoite", "bottom_black", "icNoite"}};

    /**
     * Caption colour for each SECTIONS row, in the same order: blue for Dia, red for Tarde, yellow
     * for Noite.
     */
    private static final int[] TEXT_COLOURS = {Color.BLUE, Color.RED, Color.YELLOW};

    /**
     * Indexed by DAY_OF_WEEK - 1, so Sunday, value 1, gives dom.
     */
    private static final String[] WEEKDAYS = {"dom", "seg", "ter", "qua", "qui", "sex", "sab"};

    @Before
    public void forgetSharedRoots() throws ReflectiveOperationException {
        forgetFileProviderRoots();
    }

    @Test
    public void paintButtonsPickTheSectionsCards() throws Exception {
        for (String[] section : SECTIONS) {
            Activity editor = afterSplash("EditImage" + section[0]);
            for (int i = 1; i <= 10; i++) {
                click(editor, "paint" + i);
                String card = shadowOf(preview(editor)).getDescription();
                // paint i picks background i in two digits, so paint10 gives the section's 10; the
                // trailing newline stops dias01 from matching a longer name such as dias010.
                assertTrue(card, card.contains(String.format("drawable/%s%02d\n", section[2], i)));
                // Titles cycle every four buttons through (i - 1) % 4: paint1 to paint4 give 00 to
                // 03, paint5 gives 00 again and paint10 gives 01.
                assertTrue(card, card.contains(String.format("drawable/%s%02d at (10,5)", section[3], (i - 1) % 4)));
            }
        }
    }

    @Test
    public void theTypedTextIsWrittenOnTheCardWithTitleBandAndWeekday() throws Exception {
        String weekday = WEEKDAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        for (int s = 0; s < SECTIONS.length; s++) {
            Activity editor = afterSplash("EditImage" + SECTIONS[s][0]);
            // An empty field writes an empty text, in the same place.
            for (String text : new String[] {"", "Tenha uma boa semana"}) {
                ((EditText) editor.findViewById(R.id.editText)).setText(text);
                // By the same cycle, paint2 gives title 01.
                click(editor, "paint2");
                String card = shadowOf(preview(editor)).getDescription();
                assertTrue(card, card.contains(SECTIONS[s][3] + "01 at (10,5)"));
                assertTrue(card, card.contains(SECTIONS[s][4] + " at (0,320)"));
                // The description must end with the weekday, because it is the last layer drawn.
                assertTrue(card, card.endsWith("drawable/" + weekday + " at (10,80)"));
                ShadowCanvas canvas = shadowOf(canvas(editor));
                // Exactly one text is drawn, even for the empty field.
                assertEquals(1, canvas.getTextHistoryCount());
                assertEquals(text, canvas.getDrawnTextEvent(0).text);
                // The text's position is fixed at (248, 365), whatever its length.
                assertEquals(248f, canvas.getDrawnTextEvent(0).x, 0f);
                assertEquals(365f, canvas.getDrawnTextEvent(0).y, 0f);
                assertEquals(TEXT_COLOURS[s], canvas.getDrawnTextEvent(0).paint.getColor());
            }
        }
    }

    @Test
    public void saveWritesTheCardToTheGalleryAndSaysSo() throws Exception {
        for (String[] section : SECTIONS) {
            Activity editor = afterSplash("EditImage" + section[0]);
            click(editor, "paint3");
            // Clears earlier toasts so the one read belongs to this save.
            ShadowToast.reset();
            click(editor, "saveImage");
            assertEquals("Imagem salva na galeria!", ShadowToast.getTextOfLatestToast());
            // Every section's row is looked up under BoaNoite_ followed by the editor's fileName
            // field.
            String name = "BoaNoite_" + fileName(editor);
            // The projection order fixes the columns: index 0 is DATA, the file path, and index 1
            // is RELATIVE_PATH.
            try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.RELATIVE_PATH},
                    MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] {name}, null)) {
                assertTrue(name, row.moveToFirst());
                assertEquals("Pictures", row.getString(1));
                assertTrue(new File(row.getString(0)).length() > 0);
                NavigationTest.assertClosed(name, new File(row.getString(0)));
            }
        }
    }

    @Test
    public void shareSendsTheCardThroughTheFileProviderAndTheChooser() throws Exception {
        for (String[] section : SECTIONS) {
            Activity editor = afterSplash("EditImage" + section[0]);
            click(editor, "paint4");
            Intent chooser = click(editor, "sendImage");
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Mensagens da Hora", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.pelvotia.fileprovider", stream.getAuthority());
            // The shared file sits under /images/ and its name is eight digits, an underscore, six
            // digits and .jpg.
            assertTrue(stream.getPath(), stream.getPath().matches("/images/\\d{8}_\\d{6}\\.jpg"));
            // The provider path is resolved against getFilesDir, and the file there must not be
            // empty.
            assertTrue(new File(editor.getFilesDir(), stream.getPath()).length() > 0);
            NavigationTest.assertClosed(section[0], new File(editor.getFilesDir(), stream.getPath()));
        }
    }

    @Test
    public void iconsMoveToTheMenuHomeAndTheOtherSections() throws Exception {
        for (String[] section : SECTIONS) {
            Activity editor = afterSplash("EditImage" + section[0]);
            assertStarts(editor, "icMenu", "Menu" + section[1]);
            assertStarts(editor, "getHome", section[1]);
            for (String[] other : SECTIONS) {
                // Reference comparison is enough, because other and section come from the same
                // SECTIONS rows.
                if (other != section) {
                    assertStarts(editor, other[5], other[1]);
                }
            }
        }
    }

    private static Bitmap preview(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.getDay)).getDrawable()).getBitmap();
    }

    private static Canvas canvas(Activity editor) {
        // The Noite editor keeps its canvas as composeCanvas while the other two call it canvas,
        // so the field is picked by type.
        if (editor instanceof EditImageNoite) {
            return ((EditImageNoite) editor).composeCanvas;
        }
        return editor instanceof EditImageTarde ? ((EditImageTarde) editor).canvas : ((EditImageDia) editor).canvas;
    }

    private static String fileName(Activity editor) {
        if (editor instanceof EditImageNoite) {
            return ((EditImageNoite) editor).fileName;
        }
        return editor instanceof EditImageTarde ? ((EditImageTarde) editor).fileName : ((EditImageDia) editor).fileName;
    }
}
