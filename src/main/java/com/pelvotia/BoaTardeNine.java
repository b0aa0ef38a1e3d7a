/*
 * Shows a 500x380 picture composed from bundled drawables after a two-second splash, then lets the
 * user save it to the shared image collection, share it through a chooser, or open other screens.
 * onCreate only sets the layout, hides the content and starts a timer. When the timer fires, the
 * content appears, each button gets onClick as listener and composedBitmap is painted, so nothing
 * is clickable before that. composedBitmap, dateStamp and fileName are shared by drawing, saving
 * and sharing. Saving goes through MediaStore; sharing writes a file under getFilesDir()/images
 * and exposes it through FileProvider.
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
import helpers.DateFormatter;
import helpers.CalendarHelper;
import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Acts as the listener for all seven of its buttons, so onClick switches on the view id; the
 * public fields are filled by the timer callback and by onClick.
 */
public final class BoaTardeNine extends Activity implements View.OnClickListener {
    /**
     * Built from dateStamp in the instance initializer and used only for the MediaStore display
     * name.
     */
    public String fileName;
    public File imageFile;
    public File imagesDir;
    /**
     * Last content URI produced for sharing; it persists between clicks and is null until
     * getUriForFile first succeeds.
     */
    public Uri shareUri;
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;
    /**
     * Layers decoded in onFinish and drawn once onto composedBitmap.
     */
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap titleBitmap;
    public Bitmap dayBitmap;
    public Bitmap textBitmap;
    public ImageView dayImage;
    /**
     * Drawing target for all layers; null until the timer finishes, which is why save and send
     * test it before compress.
     */
    public Bitmap composedBitmap;
    /**
     * Computed once when the object is constructed, via DateFormatter with a SimpleDateFormat on
     * pattern yyyyMMdd_HHmmss and the default locale, so all saves and shares of this instance
     * share one stamp.
     */
    public String dateStamp = DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()),
            "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");

    /**
     * Read once at construction; a value outside SUNDAY..SATURDAY leaves dayBitmap null, and the
     * checkNotNull before drawing then throws.
     */
    public int dayOfWeek = CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);

    {
        // Field initializers above run first, so dateStamp is set here; stamp S becomes "S.jpg".
        fileName = Intrinsics.stringPlus(dateStamp, ".jpg");
    }


    @Override
    public void onClick(View v) {
        // Throws immediately for a null view, before dispatch.
        Intrinsics.checkNotNullParameter(v, "v");
        Intent intent;
        // An id with no matching case does nothing.
        switch (v.getId()) {
            // Camera, apps and edit buttons each launch one fixed activity without extras.
            case R.id.getCam:
                intent = new Intent(BoaTardeNine.this, CamCaptureTarde.class);
                startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(BoaTardeNine.this, MainAppsTarde.class);
                startActivity(intent);
                break;
            case R.id.icEdit:
                intent = new Intent(BoaTardeNine.this, EditImageTarde.class);
                startActivity(intent);
                break;
            case R.id.saveImage:
                // Display name is the savedImageTarde string, an underscore and fileName, so
                // repeated saves from one instance ask for one name.
                ContentValues values = new ContentValues();
                ContentResolver resolver = this.getContentResolver();
                Intrinsics.checkNotNullExpressionValue(resolver, "this.contentResolver");

                String notification = this.getResources().getString(R.string.saveImage);
                // Prepared up front but shown only after a clean close, so an exception skips it.
                Toast mToast = Toast.makeText(
                        BoaTardeNine.this.getApplicationContext(),
                        notification,
                        Toast.LENGTH_SHORT);

                try {
                    OutputStream out;
                    // RELATIVE_PATH appeared in Android Q, so only that branch files the row under
                    // Pictures; the other sends just name and MIME type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(
                                "_display_name",
                                this.getResources().getString(R.string.savedImageTarde)
                                        + "_"
                                        + fileName);
                        values.put(
                                MediaStore.Images.ImageColumns.MIME_TYPE,
                                "image/jpeg");
                        final String relativeLocation = Environment.DIRECTORY_PICTURES;
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

                        // A null result from insert becomes an exception through checkNotNull and
                        // is reported by the catch as nosaveImage.
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(imageUri);

                        out = resolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(out);

                        // JPEG at quality 90; with composedBitmap still null nothing is written,
                        // yet the close and success toast still follow.
                        if (composedBitmap != null) {
                            composedBitmap.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    90,
                                    out);
                        }
                    } else {
                        values.put(
                                "_display_name",
                                this.getResources().getString(R.string.savedImageTarde)
                                        + "_"
                                        + fileName);
                        values.put(
                                MediaStore.Images.ImageColumns.MIME_TYPE,
                                "image/jpeg");

                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(imageUri);

                        out = resolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(out);

                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                    out);
                        }
                    }
                    // Both branches assign out, so this close runs on either API level unless an
                    // earlier step threw.
                    out.close();

                    mToast.show();
                } catch (Exception e) {
                    // Reached for any exception in the block, such as the checkNotNull failures or
                    // stream IOException.
                    Toast.makeText(
                            BoaTardeNine.this.getApplicationContext(),
                            getResources().getString(R.string.nosaveImage),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.sendImage:
                // A failed mkdirs breaks out of this labeled block and goes straight to the share
                // step.
                prepareImage:
                try {
                    // App-private storage; if the FileProvider paths do not include this folder,
                    // getUriForFile throws IllegalArgumentException, which escapes the IOException
                    // handler.
                    imagesDir = new File(this.getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        Intrinsics.checkNotNull(imagesDir);
                        if (!imagesDir.mkdirs()) {
                            // skip writing, but still share a previously prepared image if there is one
                            break prepareImage;
                        }
                    }

                    // Gives <filesDir>/images/<dateStamp>.jpg; the name repeats for each click on
                    // one instance, and FileOutputStream truncates the old file.
                    final File file = new File(imagesDir + "/" + dateStamp + ".jpg");

                    final FileOutputStream fileOutputStream =
                            new FileOutputStream(file);

                    if (composedBitmap != null) {
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                fileOutputStream);
                    }
                    fileOutputStream.close();

                    // Same path as file above; File joins the slash-prefixed child under imagesDir
                    // instead of treating it as absolute.
                    imageFile = new File(imagesDir, "/" + dateStamp + ".jpg");

                    Intrinsics.checkNotNull(imageFile);
                    // Authority is the package name with ".fileprovider" appended, e.g. package p
                    // gives "p.fileprovider".
                    shareUri = FileProvider.getUriForFile(
                            BoaTardeNine.this,
                            Intrinsics.stringPlus(getPackageName(), ".fileprovider"),
                            imageFile);

                } catch (IOException e) {
                    // Errors while opening, writing or closing are only logged; shareUri keeps any
                    // value from an earlier click.
                    e.printStackTrace();
                }

                // Sharing needs a URI, from this click or a previous one.
                if (shareUri != null) {
                    intent = IntentFactory.create("android.intent.action.SEND");
                    intent.putExtra("output", shareUri);

                    final Uri uri = shareUri;

                    // Passes the URI, resolver and intent to UriGranter.grant before stream extra
                    // and type are set.
                    UriGranter.grant(
                            shareUri,
                            this.getContentResolver(),
                            shareUri,
                            intent,
                            uri);
                    intent.putExtra("android.intent.extra.STREAM", shareUri);
                    intent.setType("image/*");

                    intent.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));

                    // URI grants cover data and ClipData URIs, so this ClipData lets the receiver
                    // open shareUri with the flags below.
                    intent.setClipData(
                            ClipData.newRawUri("", shareUri));

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The chooser uses the app_title string as title and asks each time rather
                    // than using a default app.
                    intent = Intent.createChooser(intent, this.getResources().getString(R.string.app_title));
                    startActivity(intent);
                }

                break;
            // The two load buttons open BoaTardeEight and BoaTardeTen respectively.
            case R.id.load01:
                intent = new Intent(BoaTardeNine.this, BoaTardeEight.class);
                startActivity(intent);
                break;
            case R.id.load02:
                intent = new Intent(BoaTardeNine.this, BoaTardeTen.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views looked up below must exist in the boa_tarde_nine layout, otherwise the
        // checkNotNull calls throw.
        this.setContentView(R.layout.boa_tarde_nine);

        LinearLayout container = this.findViewById(R.id.linearLayout);
        splashLayout = this.findViewById(R.id.relativeLayout);
        contentLayout = this.findViewById(R.id.layoutContent);
        Intrinsics.checkNotNull(contentLayout);
        // INVISIBLE keeps the content's space in the layout while the splash covers it.
        contentLayout.setVisibility(View.INVISIBLE);

        // One 2000 ms interval equal to the total gives a single onFinish after two seconds on the
        // creating UI thread; onTick is empty.
        final CountDownTimer cdt = new CountDownTimer(2000L, 2000L) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Intrinsics.checkNotNull(splashLayout);
                // GONE frees the splash's space so the content fills the screen.
                splashLayout.setVisibility(View.GONE);

                Intrinsics.checkNotNull(contentLayout);
                contentLayout.setVisibility(View.VISIBLE);

                dayImage = findViewById(R.id.getDay);

                // Buttons are wired only here, so taps during the splash have no handler.
                final ImageButton btnLoad01 = BoaTardeNine.this.findViewById(R.id.load01);
                Intrinsics.checkNotNull(btnLoad01);
                btnLoad01.setOnClickListener(BoaTardeNine.this);

                final ImageButton btnLoad02 = BoaTardeNine.this.findViewById(R.id.load02);
                Intrinsics.checkNotNull(btnLoad02);
                btnLoad02.setOnClickListener(BoaTardeNine.this);

                final ImageButton btnEdit = BoaTardeNine.this.findViewById(R.id.icEdit);
                Intrinsics.checkNotNull(btnEdit);
                btnEdit.setOnClickListener(BoaTardeNine.this);

                final ImageButton btnCam = BoaTardeNine.this.findViewById(R.id.getCam);
                Intrinsics.checkNotNull(btnCam);
                btnCam.setOnClickListener(BoaTardeNine.this);

                final ImageButton btnApps = BoaTardeNine.this.findViewById(R.id.icApps);
                Intrinsics.checkNotNull(btnApps);
                btnApps.setOnClickListener(BoaTardeNine.this);

                final ImageButton btnSave = BoaTardeNine.this.findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(btnSave);
                btnSave.setOnClickListener(BoaTardeNine.this);

                final ImageButton btnSend = BoaTardeNine.this.findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(btnSend);
                btnSend.setOnClickListener(BoaTardeNine.this);

                // decodeResource applies density scaling by default, so the offsets below are in
                // scaled pixels.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.tardes09);
                titleBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.titletarde01);
                textBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.imgtexttarde09);
                bottomBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bottom_white);
                // 500*380 pixels at 4 bytes each is 760,000 bytes; anything drawn past these
                // bounds is clipped.
                composedBitmap = Bitmap.createBitmap(500, 380,
                        Bitmap.Config.ARGB_8888);

                // Uses the weekday read at construction, not at the moment the timer fires.
                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.dom);
                        break;
                    case Calendar.MONDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.seg);
                        break;
                    case Calendar.TUESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.ter);
                        break;
                    case Calendar.WEDNESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.qua);
                        break;

                    case Calendar.THURSDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.qui);
                        break;
                    case Calendar.FRIDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.sex);
                        break;
                    case Calendar.SATURDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.sab);
                        break;
                }

                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Intrinsics.checkNotNull(composedBitmap);
                Canvas composedCanvas = new Canvas(composedBitmap);

                // Draw order sets stacking: background, title at top, strip from y=320, day at
                // y=270, text at y=325 above the strip.
                Intrinsics.checkNotNull(backgroundBitmap);
                composedCanvas.drawBitmap(backgroundBitmap, 0, 0, mPaint);
                Intrinsics.checkNotNull(titleBitmap);
                composedCanvas.drawBitmap(titleBitmap, 0, 0, mPaint);
                Intrinsics.checkNotNull(bottomBitmap);
                composedCanvas.drawBitmap(bottomBitmap, 0, 320, mPaint);
                Intrinsics.checkNotNull(dayBitmap);
                composedCanvas.drawBitmap(dayBitmap, 0, 270, mPaint);
                Intrinsics.checkNotNull(textBitmap);
                composedCanvas.drawBitmap(textBitmap, 0, 325, mPaint);

                // Puts the composition on screen; skipped if the layout lacks a getDay view.
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }
                ImageView image = dayImage;
                if (image != null) {
                    image.setImageBitmap(composedBitmap);
                }
            }
        };

        // Starts the two-second countdown that performs all remaining setup.
        cdt.start();
    }


}
