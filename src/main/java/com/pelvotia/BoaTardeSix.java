/*
 * Composes a greeting picture and lets the user share it, save it or leave it. onCreate hides the
 * content behind a splash and starts a two-second timer. Its onFinish wires the seven buttons,
 * decodes five drawables and paints them in layers onto composedBitmap. onClick then reads that
 * shared bitmap for one of three things: writing it as a JPEG to app storage and offering a
 * FileProvider URI through a chooser, inserting it into the MediaStore image collection, or
 * starting another screen. The timestamp and file name are fixed when the instance is built, so
 * every share and save from one instance reuses them.
 */
package com.pelvotia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import intents.IntentFactory;

import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one composed greeting image: a two-second splash, then the picture built on a 500x380
 * canvas, with buttons to share it, save it to the gallery or move to other screens. Listeners are
 * attached only when the splash ends.
 */
public final class BoaTardeSix extends Activity implements View.OnClickListener {
    /**
     * Assigned in onFinish in the same UI-thread call that attaches the click listeners, so it is
     * already set by the time any click reaches onClick.
     */
    public Bitmap composedBitmap;
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public ImageView dayImage;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    public Bitmap dayBitmap;
    /**
     * Read once, when the instance is constructed; Calendar gives 1 (SUNDAY) through 7 (SATURDAY),
     * and onFinish uses it to pick the day badge. It is never re-read, so a screen left open past
     * midnight keeps the earlier day.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * Fixed at construction with the pattern yyyyMMdd_HHmmss, which is 15 characters. Both the
     * share file and the gallery name come from it, so repeated shares in one instance overwrite
     * the same file.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * The 15-character timestamp plus ".jpg" gives 19 characters; it is used only in the gallery
     * display name, after the savedImageTarde string and an underscore.
     */
    public String fileName = timeStamp + ".jpg";
    public File imagesDir;
    public File imageFile;
    /**
     * Only the share branch sets this field, and it is never cleared, so it carries over between
     * clicks.
     */
    public Uri shareUri;

    /**
     * Dispatches on the clicked view's id. The share and navigation cases leave an Intent for the
     * single startActivity at the end, while the save case does all its work inline and returns;
     * an id missing from the switch leaves intent null and starts nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        assert v != null;
        switch (v.getId()) {
            case R.id.sendImage:
                try {
                    // Files under getFilesDir() are private to the app, which is why the share
                    // goes through a FileProvider URI instead of a file path.
                    imagesDir = new File(getFilesDir(), "images");

                    // exists() is tested first so an existing directory is reused; if it is
                    // missing and mkdirs fails, nothing is written and shareUri keeps any value an
                    // earlier click left.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        String targetFileName = "/" + timeStamp + ".jpg";
                        // Joining the directory with "/name" here and building File(imagesDir,
                        // "/name") below resolve to the same path, so the URI refers to the file
                        // just written.
                        FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + targetFileName);
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            // JPEG at quality 90 of 100, written straight into the stream, which
                            // is closed on the next step.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        imageFile = new File(imagesDir, targetFileName);
                        String authority = getPackageName() + ".fileprovider";
                        assert imageFile != null;
                        // The authority must match a FileProvider declared for this package whose
                        // paths cover the images directory; otherwise getUriForFile throws
                        // IllegalArgumentException, which the IOException catch does not handle.
                        shareUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Because shareUri is a field, this test also passes when an earlier click set it,
                // even if this click's write threw.
                if (shareUri != null) {
                    intent = IntentFactory.create(Intent.ACTION_SEND);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    Uri uri = shareUri;
                    ContentResolver mContentResolver = getContentResolver();
                    Uri mUri = shareUri;
                    // Receives the same URI in three argument positions together with the resolver
                    // and the still-incomplete send intent; the extras, type, clip and grant flags
                    // are added only after this call.
                    UriGranter.grant(mUri, mContentResolver, mUri, intent, uri);
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // The ClipData carries the URI, so the read and write grant flags added next
                    // reach the receiving app for it; the empty string is only the clip's label.
                    intent.setClipData(ClipData.newRawUri("", shareUri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser replaces intent, so startActivity below opens the chooser, while
                    // the extras, clip and flags stay on the wrapped send intent.
                    intent = Intent.createChooser(intent, getResources().getString(R.string.app_title));
                }
                break;
            case R.id.saveImage:
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();

                // MediaColumns.RELATIVE_PATH exists only from API 29 (Q), so only the Q-and-later
                // branch sets the Pictures folder; the older branch sends name and MIME type
                // alone.
                int apiLevel = Build.VERSION.SDK_INT;
                // Built before the try but shown only after close, so the success text appears
                // only when insert, open, compress and close all finished without throwing.
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    if (apiLevel >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageTarde) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        // insert creates the gallery row and returns its content URI, and the
                        // compressed bytes are then streamed into that row.
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert uri != null;
                        OutputStream fos = resolver.openOutputStream(uri);
                        assert fos != null;
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                        toast.show();
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageTarde) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert uri != null;
                        OutputStream fos = resolver.openOutputStream(uri);
                        assert fos != null;
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                        toast.show();
                    }
                } catch (Exception e) {
                    // Catching Exception covers IOException from opening or closing the stream and
                    // runtime failures from the resolver; each of them shows the failure toast
                    // instead of ending the activity.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }

                // Returns instead of breaking: intent is still null here and the save has already
                // run.
                return;
            // The navigation cases only choose a target class; load01 leads to BoaTardeFive and
            // load02 to BoaTardeSeven, and the start happens after the switch.
            case R.id.load01:
                intent = new Intent(this, BoaTardeFive.class);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCaptureTarde.class);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaTardeSeven.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageTarde.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsTarde.class);
                break;
        }
        // Null when the share branch produced no URI, or when the id matched no case.
        if (intent != null) {
            startActivity(intent);

        }
    }

    /**
     * Sets the layout, hides the content and leaves all image work to the timer, so the splash is
     * on screen as soon as onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boa_tarde_six);

        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);

        // INVISIBLE keeps the content's space in the layout during the splash; only the splash is
        // later removed with GONE.
        contentLayout.setVisibility(View.INVISIBLE);
        // Keep the splash for two seconds, then show the composed image
        (new CountDownTimer(2000L, 2000L) {
            // Tick interval and total are both 2000 ms, so there is no countdown to show and
            // onTick has nothing to do.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // Runs on the thread that started the timer, the UI thread here, so it may touch views
            // directly; it swaps splash for content, wires the buttons and only then builds the
            // picture.
            @Override
            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);

                ImageButton load01 = findViewById(R.id.load01);
                load01.setOnClickListener(BoaTardeSix.this);
                ImageButton load02 = findViewById(R.id.load02);
                load02.setOnClickListener(BoaTardeSix.this);
                ImageButton edit = findViewById(R.id.icEdit);
                edit.setOnClickListener(BoaTardeSix.this);
                ImageButton camera = findViewById(R.id.getCam);
                camera.setOnClickListener(BoaTardeSix.this);
                ImageButton apps = findViewById(R.id.icApps);
                apps.setOnClickListener(BoaTardeSix.this);
                ImageButton save = findViewById(R.id.saveImage);
                save.setOnClickListener(BoaTardeSix.this);
                ImageButton send = findViewById(R.id.sendImage);
                send.setOnClickListener(BoaTardeSix.this);

                // decodeResource scales each drawable to the device density, so the layer sizes in
                // pixels can differ between devices while the canvas stays 500x380.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tardes06);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde02);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtexttarde06);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // ARGB_8888 takes 4 bytes per pixel, so 500 × 380 × 4 = 760,000 bytes.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // The seven cases cover every DAY_OF_WEEK value Calendar returns; for example, 2
                // (MONDAY) loads the seg drawable.
                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                        break;
                    case Calendar.MONDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                        break;
                    case Calendar.TUESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                        break;
                    case Calendar.WEDNESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                        break;
                    case Calendar.THURSDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                        break;
                    case Calendar.FRIDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                        break;
                    case Calendar.SATURDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                        break;
                    default:
                        break;
                }

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Layers are drawn in order, each covering the ones before. Background and title
                // go at the top-left, the bottom band at y = 320 (60 px above the 380 edge) and
                // the day badge at y = 270, so a badge taller than 50 px covers the band's top.
                // The text goes last at y = 325.
                Canvas canvas = new Canvas(composedBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }
                Bitmap getDay = composedBitmap;

                if (dayImage != null) {
                    dayImage.setImageBitmap(getDay);
                }

            }
        }).start();
    }
}
