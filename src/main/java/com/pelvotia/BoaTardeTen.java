/*
 * Shows a greeting picture built from background and text drawables 10, then handles share,
 * gallery save and navigation. onCreate shows a splash for two seconds. The timer's onFinish
 * reveals the content, registers this activity as listener on seven buttons and layers five
 * bitmaps onto composedBitmap. onClick reads that bitmap to write a JPEG for a FileProvider share
 * chooser or a MediaStore insert, or else starts another screen. timeStamp and fileName are fixed
 * when the instance is constructed and shared by both save paths.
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
 * Same flow as the other greeting screens, using background and text number 10. Listeners are
 * attached only when the splash ends.
 */
public final class BoaTardeTen extends Activity implements View.OnClickListener {
    /**
     * Set in onFinish during the same UI-thread call that registers the listeners, so any click
     * handled by onClick finds it assigned.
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
     * Captured once at construction as 1 (SUNDAY) to 7 (SATURDAY); it chooses the day badge drawn
     * at y = 270 and is not refreshed afterwards.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * The yyyyMMdd_HHmmss pattern yields 15 characters. The share file name is "/" plus these plus
     * ".jpg", so every share from this instance rewrites one file.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * 19 characters, used only for the gallery DISPLAY_NAME after the savedImageTarde prefix and
     * "_".
     */
    public String fileName = timeStamp + ".jpg";
    public File imagesDir;
    public File imageFile;
    /**
     * Written by the share branch and kept for the rest of the instance's life, so a later share
     * can fall back on it.
     */
    public Uri shareUri;

    /**
     * Handles all seven buttons. Share and navigation fill intent for the startActivity after the
     * switch; save finishes inline and returns; an unknown id leaves intent null.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        assert v != null;
        switch (v.getId()) {
            case R.id.sendImage:
                try {
                    // App-private storage, which another app can read only through the
                    // FileProvider URI built below.
                    imagesDir = new File(getFilesDir(), "images");

                    // Reuses an existing directory; when it is absent and cannot be created, the
                    // block is skipped and nothing new is written.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        String targetFileName = "/" + timeStamp + ".jpg";
                        // Quality 90 JPEG of composedBitmap goes into images/<timestamp>.jpg, the
                        // same path that File(imagesDir, targetFileName) names two steps later.
                        FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + targetFileName);
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        imageFile = new File(imagesDir, targetFileName);
                        String authority = getPackageName() + ".fileprovider";
                        assert imageFile != null;
                        // Requires a FileProvider registered under packageName + ".fileprovider"
                        // that covers this directory; getUriForFile throws
                        // IllegalArgumentException otherwise, which is outside this IOException
                        // catch.
                        shareUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Tests the field, not a local value, so a URI left by an earlier click also lets
                // this branch build the chooser.
                if (shareUri != null) {
                    intent = IntentFactory.create(Intent.ACTION_SEND);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    Uri uri = shareUri;
                    ContentResolver mContentResolver = getContentResolver();
                    Uri mUri = shareUri;
                    // Gets the share URI three times plus the resolver and the half-built intent,
                    // before the stream extra, MIME type, clip and flags are set.
                    UriGranter.grant(mUri, mContentResolver, mUri, intent, uri);
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Placing the URI in ClipData lets the grant flags added next apply to it for
                    // whichever app the user picks.
                    intent.setClipData(ClipData.newRawUri("", shareUri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // intent now holds the chooser, and the send intent with its flags travels
                    // inside it.
                    intent = Intent.createChooser(intent, getResources().getString(R.string.app_title));
                }
                break;
            case R.id.saveImage:
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();

                // Chooses between the two insert forms: only from API 29 (Q) does MediaStore
                // accept RELATIVE_PATH, which places the image under Pictures.
                int apiLevel = Build.VERSION.SDK_INT;
                // Prepared up front and shown only after a clean close, so success is reported
                // only when every step before it returned normally.
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    if (apiLevel >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageTarde) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        // The inserted row's content URI is opened for writing, and the compressed
                        // JPEG bytes become that gallery image's contents.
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
                    // Any Exception from the resolver, stream or compress lands here and shows the
                    // nosaveImage text; nothing is retried.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }

                // The save is complete and intent is null, so returning skips the startActivity
                // block.
                return;
            // load01 opens BoaTardeNine, while load02 and icApps both open MainAppsTarde; each
            // case only picks the target.
            case R.id.load01:
                intent = new Intent(this, BoaTardeNine.class);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCaptureTarde.class);
                break;
            case R.id.load02:
                intent = new Intent(this, MainAppsTarde.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageTarde.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsTarde.class);
                break;
        }
        // Stays null if the share branch got no URI or the id was not matched.
        if (intent != null) {
            startActivity(intent);

        }
    }

    /**
     * Loads the layout, hides the content and starts the timer; all decoding and drawing wait for
     * onFinish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boa_tarde_ten);

        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);

        // INVISIBLE keeps the content's layout space while the splash covers the screen.
        contentLayout.setVisibility(View.INVISIBLE);
        // Keep the splash for two seconds, then show the composed image
        (new CountDownTimer(2000L, 2000L) {
            // Total and interval are both 2000 ms, so onTick has no countdown to display and stays
            // empty.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // Called on the UI thread that started the timer; it reveals the content, registers
            // the listeners and then composes the image, all in one pass.
            @Override
            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);

                ImageButton load01 = findViewById(R.id.load01);
                load01.setOnClickListener(BoaTardeTen.this);
                ImageButton load02 = findViewById(R.id.load02);
                load02.setOnClickListener(BoaTardeTen.this);
                ImageButton edit = findViewById(R.id.icEdit);
                edit.setOnClickListener(BoaTardeTen.this);
                ImageButton camera = findViewById(R.id.getCam);
                camera.setOnClickListener(BoaTardeTen.this);
                ImageButton apps = findViewById(R.id.icApps);
                apps.setOnClickListener(BoaTardeTen.this);
                ImageButton save = findViewById(R.id.saveImage);
                save.setOnClickListener(BoaTardeTen.this);
                ImageButton send = findViewById(R.id.sendImage);
                send.setOnClickListener(BoaTardeTen.this);

                // Drawables 10 give this screen's background and text; the title, bottom band and
                // day badges are drawn from resources with the same names as on the other greeting
                // screens.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tardes10);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde02);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtexttarde10);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // A mutable 500x380 ARGB_8888 bitmap, 760,000 bytes, which the Canvas below draws
                // into.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Covers all seven DAY_OF_WEEK values; for example, 6 (FRIDAY) loads the sex
                // drawable as the badge.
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

                // One anti-aliased Paint serves all five drawBitmap calls.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Paint order decides what stays visible. Background and title start at (0,0), the
                // bottom band at y = 320 fills the last 60 px of the 380 height, and the badge at
                // y = 270 covers the band where it reaches below 320. The text at y = 325 is drawn
                // last, on top.
                Canvas canvas = new Canvas(composedBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);
                // Display is skipped when the layout has no getDay view, but composedBitmap is
                // still kept for share and save.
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
