/*
 * Composes a 500 by 380 image from a chosen background, a title strip, a weekday icon, a bottom
 * bar and the typed caption. It shows the image in a preview, and can store it in the shared
 * picture collection or share it through a chooser. onCreate hides the content behind a splash
 * layout for three seconds; the timer's onFinish then looks up the views, registers this activity
 * as click listener and draws a first image. After that, onClick drives everything: paint buttons
 * swap the background and title bitmaps and call renderImage, while save and send read
 * composedBitmap. The bitmaps, canvas and paint live in public fields shared by these methods.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

import intents.IntentFactory;

import helpers.DateFormatter;
import views.AppsButtonChain;
import helpers.CalendarHelper;
import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click listener, so every button wired in the timer callback ends up in onClick,
 * which dispatches on the view id.
 */
public final class EditImageNoite extends Activity implements View.OnClickListener {


    /**
     * Full-size bottom layer drawn at the origin. It is set by onCreate's timer and by each paint
     * case, and must be non-null before renderImage runs or its null check throws.
     */
    public Bitmap backgroundBitmap;
    /**
     * Drawn at (10, 5). The ten paint cases cycle through four title drawables.
     */
    public Bitmap titleBitmap;
    /**
     * Filled by loadDayIcon from dayOfWeek. It is null until the first call, and keeps its
     * previous value if dayOfWeek falls outside 1 to 7.
     */
    public Bitmap dayIconBitmap;
    /**
     * Set to the same bitmap as composedBitmap after a paint click; it is only used to feed the
     * preview.
     */
    public Bitmap outputBitmap;
    public String captionText;
    public Canvas composeCanvas;
    public Bitmap bottomBitmap;
    /**
     * The finished 500 by 380 image that save and send compress. Each render replaces it with a
     * new bitmap rather than drawing over the old one.
     */
    public Bitmap composedBitmap;
    /**
     * Recreated on every render, so text alignment, size and colour set for the caption do not
     * carry over into the next render's bitmap draws.
     */
    public Paint paint;
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public ImageView previewView;
    public EditText textInput;
    /**
     * Content URI of the last file written for sharing. It is null until a send has written a file
     * successfully.
     */
    public Uri imageUri;
    public File imagesDir;
    public File imageFile;
    /**
     * Read once when the activity object is constructed and not refreshed afterwards, so
     * loadDayIcon always sees the same value for this instance.
     */
    public int dayOfWeek = CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);
    public String dateText;
    /**
     * dateText is assigned inside this initializer from the DateFormatter result. It is therefore
     * fixed once per instance and shared by the saved display name and the shared file's path.
     */
    public String fileName = Intrinsics.stringPlus(dateText= DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()),
            "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())"),".jpg");


    @Override
    public void onClick(View v) {
        // Cases that only build an intent break out to the single startActivity at the end of the
        // method. Cases that finish their own work, or start their own activity, return instead.
        Intrinsics.checkNotNullParameter(v, "v");
        Intent i;
        switch (v.getId()) {
            case R.id.getHome:
                i = new Intent(this, BoaNoite.class);
                break;
            case R.id.icTarde:
                i = new Intent(this, BoaTarde.class);
                break;
            case R.id.saveImage:
                ContentValues contentValues=new ContentValues();
                final ContentResolver resolver = EditImageNoite.this.getContentResolver();
                Intrinsics.checkNotNullExpressionValue(resolver, "this.contentResolver");
                final Toast toast = Toast.makeText(EditImageNoite.this.getApplicationContext(),
                        EditImageNoite.this.getResources()
                                .getString(R.string.saveImage), Toast.LENGTH_SHORT);
                OutputStream stream;
                try {
                    // From Android Q on, the relative_path column places the new media entry under
                    // the Pictures directory. Older releases insert the entry without a relative
                    // path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The display name is the savedImageNoite string, an underscore, then
                        // fileName, which already ends in ".jpg".
                        String displayName = EditImageNoite.this.getResources().getString(R.string.savedImageNoite) + "_" + fileName;

                        contentValues.put("_display_name", displayName);
                        contentValues.put("mime_type", "image/jpeg");
                        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);
                        Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // A null uri or stream fails the check and throws. The catch below turns
                        // that into the failure toast instead of the success one.
                        Intrinsics.checkNotNull(uri);
                        stream = resolver.openOutputStream(uri);
                        Intrinsics.checkNotNull(stream);
                        if (composedBitmap != null) {
                            // JPEG at quality 90. If composedBitmap is null, nothing is written
                            // before the stream is closed.
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    } else {
                        String displayName = EditImageNoite.this.getResources().getString(R.string.savedImageNoite) + "_" + fileName;

                        contentValues.put("_display_name", displayName);
                        contentValues.put("mime_type", "image/jpeg");
                        Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Intrinsics.checkNotNull(uri);
                        stream = resolver.openOutputStream(uri);
                        Intrinsics.checkNotNull(stream);
                        if (composedBitmap!= null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    }
                    // Both branches assign stream before this point. The success toast shows only
                    // if every step above completed without throwing.
                    stream.close();

                    toast.show();
                } catch (Exception e) {
                    Toast.makeText(EditImageNoite.this.getApplicationContext(),
                            EditImageNoite.this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.sendImage:
                // leaving this block early still shares a previously created uri, if any
                writeFile:
                {
                    try {
                        // A subfolder of the app's private files directory. The FileProvider
                        // configuration must expose this folder for getUriForFile to succeed.
                        imagesDir = new File(this.getFilesDir(), "images");
                        if (!imagesDir.exists()) {
                            File dir = imagesDir;
                            Intrinsics.checkNotNull(dir);
                            // If the folder cannot be created, the labelled break skips writing
                            // and URI creation and goes straight to the imageUri check.
                            if (!dir.mkdirs()) {
                                break writeFile;
                            }
                        }

                        // Because dateText is fixed per instance, repeated sends from the same
                        // screen overwrite one file, for example images/ followed by dateText and
                        // ".jpg".
                        String path = "/" + dateText + ".jpg";
                        // The File is concatenated with the path string through its toString,
                        // giving the same location that imageFile names below.
                        OutputStream outputStream = new FileOutputStream(imagesDir + path);
                        if (composedBitmap!= null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();

                        // A child path with a leading slash is resolved under imagesDir, so this
                        // names the file just written.
                        imageFile = new File(imagesDir, path);
                        // The authority is the package name plus ".fileprovider", and must match
                        // the provider declared for this app.
                        String authority = Intrinsics.stringPlus(EditImageNoite.this.getPackageName(), ".fileprovider");
                        File file = imageFile;
                        Intrinsics.checkNotNull(file);
                        imageUri = FileProvider.getUriForFile(this, authority, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // With no URI from this or an earlier send, the click does nothing.
                if (null != imageUri) {
                    i = IntentFactory.create("android.intent.action.SEND");
                    i.putExtra("output", imageUri);
                    UriGranter.grant(imageUri, this.getContentResolver(), imageUri, i, imageUri);
                    i.putExtra("android.intent.extra.STREAM", this.imageUri);
                    i.setType("image/*");
                    i.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                    // Carrying the URI in ClipData as well as in the STREAM extra lets the grant
                    // flags below apply to the app that receives the share.
                    i.setClipData(ClipData.newRawUri("", this.imageUri));
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    i = Intent.createChooser(i, this.getResources().getString(R.string.app_title));
                    break;
                } else {
                    return;
                }
            // Each paint case pairs one background with a title. The titles repeat every four
            // buttons: paint1, paint5 and paint9 share titlenoite00. The case then re-renders with
            // the current caption and shows the result.
            case R.id.paint1:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites01);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint2:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites02);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite01);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint3:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites03);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite02);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint4:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites04);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite03);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint5:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites05);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint6:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites06);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite01);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint7:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites07);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite02);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint8:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites08);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite03);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint9:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites09);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            case R.id.paint10:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites10);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite01);
                renderImage();
                outputBitmap = composedBitmap;
                previewView.setImageBitmap(outputBitmap);
                return;
            // This case and icMenu start their activity themselves and return, so the shared
            // startActivity at the end is not reached twice.
            case R.id.icManha:
                i = new Intent(this, BomDia.class);
                this.startActivity(i);
                return;
            case R.id.icMenu:
                i = new Intent(this, MenuBoaNoite.class);
                this.startActivity(i);
                return;
            // Ids not listed here are ignored.
            default:
                return;
        }

        // Reached only by getHome, icTarde and a send that produced a URI.
        this.startActivity(i);
    }



    /**
     * Redraws composedBitmap from the current fields on a fresh canvas. It calls loadDayIcon first
     * and reads the caption from textInput at call time, so each paint click picks up the latest
     * typed text. Later draws cover earlier ones: the background at the origin, the title at (10,
     * 5), the bottom strip at y 320 covering the last 60 rows, the day icon at (10, 80), and
     * finally the caption. Bitmaps are drawn at their own pixel size, so any part beyond 500 by
     * 380 is clipped.
     */
    public final void renderImage() {
        loadDayIcon();
        EditText input = textInput;
        captionText = String.valueOf(input == null ? null : input.getText());
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);
        composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        composeCanvas = new Canvas(composedBitmap);
        Intrinsics.checkNotNull(backgroundBitmap);
        composeCanvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        if (composeCanvas != null) {
            Intrinsics.checkNotNull(titleBitmap);
            composeCanvas.drawBitmap(titleBitmap, 10, 5, paint);
        }
        if (composeCanvas != null) {
            Intrinsics.checkNotNull(bottomBitmap);
            composeCanvas.drawBitmap(bottomBitmap , 0, 320, paint);
        }
        if (composeCanvas != null) {
            Intrinsics.checkNotNull(dayIconBitmap);
            composeCanvas.drawBitmap(dayIconBitmap, 10, 80, paint);
        }
        // Alignment, size and colour are set only after all bitmap draws, so they affect only the
        // caption text.
        if (paint != null) {
                paint.setTextAlign(Paint.Align.CENTER);
        }
        if (paint != null) {
            paint.setTextSize(20);
        }
        Intrinsics.checkNotNull(paint);
        paint.setColor(Color.YELLOW);
        Intrinsics.checkNotNull(composeCanvas);
        // With the fixed 500-pixel width, x is 500 / 2 - 2 = 248. With CENTER alignment, the
        // caption is centred around that x.
        int x = (composeCanvas.getWidth() / 2) - 2;
        Intrinsics.checkNotNull(composeCanvas);
        String text = captionText;
        Intrinsics.checkNotNull(text);
        Paint paint = this.paint;
        Intrinsics.checkNotNull(paint);
        // Baseline 365 puts the 20-pixel yellow caption inside the bottom strip, which spans rows
        // 320 to 380.
        composeCanvas.drawText(text, x, 365, paint);
    }

    /**
     * The cases follow Calendar's day numbering, where 1 is Sunday and 7 is Saturday, and pick the
     * matching weekday drawable.
     */
    public final void loadDayIcon() {
        switch (dayOfWeek) {
            case 1:
                dayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                break;
            case 2:
                dayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                break;
            case 3:
                dayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                break;
            case 4:
                dayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                break;
            case 5:
                dayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                break;
            case 6:
                dayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                break;
            case 7:
                dayIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                break;
        }

    }



    /**
     * Shows the splash layout for three seconds before wiring any button, so onClick cannot fire
     * from these buttons until the timer finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_image_noite);
        LinearLayout mLL = (LinearLayout) this.findViewById(R.id.linearLayout);
        splashLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout);
        contentLayout = (LinearLayout) this.findViewById(R.id.layoutContent);
        Intrinsics.checkNotNull(contentLayout);
        contentLayout.setVisibility(View.INVISIBLE);

        // With both the total time and the interval at 3000 ms, the timer does no useful work in
        // onTick and acts once in onFinish.
        new CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Intrinsics.checkNotNull(splashLayout);
                splashLayout.setVisibility(View.GONE);
                Intrinsics.checkNotNull(contentLayout);
                contentLayout.setVisibility(View.VISIBLE);
                // previewView and textInput are looked up only here, so they stay null until the
                // splash ends.
                previewView = findViewById(R.id.getDay);
                textInput = findViewById(R.id.editText);

                // wires the paint buttons in turn and ends with the menu button
                ImageButton ic_menu = (ImageButton) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) AppsButtonChain.listenAndFind((Button) findViewById(R.id.paint1),
                        EditImageNoite.this, R.id.paint2), EditImageNoite.this, R.id.paint3), EditImageNoite.this, R.id.paint4), EditImageNoite.this, R.id.paint5), EditImageNoite.this,
                        R.id.paint6), EditImageNoite.this, R.id.paint7), EditImageNoite.this, R.id.paint8), EditImageNoite.this, R.id.paint9), EditImageNoite.this,
                        R.id.paint10), EditImageNoite.this, R.id.icMenu);
                // The chained call yields the icMenu button, which is registered here like the
                // other image buttons below.
                Intrinsics.checkNotNull(ic_menu);
                ic_menu.setOnClickListener(EditImageNoite.this);
                ImageButton ic_home = (ImageButton) findViewById(R.id.getHome);
                Intrinsics.checkNotNull(ic_home);
                ic_home.setOnClickListener(EditImageNoite.this);
                ImageButton ic_day = findViewById(R.id.icManha);
                Intrinsics.checkNotNull(ic_day);
                ic_day.setOnClickListener(EditImageNoite.this);
                ImageButton ic_tarde = (ImageButton) findViewById(R.id.icTarde);
                Intrinsics.checkNotNull(ic_tarde);
                ic_tarde.setOnClickListener(EditImageNoite.this);
                ImageButton save = (ImageButton) findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(save);
                save.setOnClickListener(EditImageNoite.this);
                ImageButton send = (ImageButton) findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(send);
                send.setOnClickListener(EditImageNoite.this);


                // The first image uses the same background and title as paint1.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites01);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);

                loadDayIcon();
                // This first composition draws only the background, title and day icon. It places
                // the icon at (10, 320) instead of renderImage's (10, 80), and has no bottom strip
                // or caption until a paint click calls renderImage.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(composedBitmap);
                Intrinsics.checkNotNull(backgroundBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(titleBitmap);
                canvas.drawBitmap(titleBitmap, 10, 5, paint);
                Intrinsics.checkNotNull(dayIconBitmap);
                canvas.drawBitmap(dayIconBitmap, 10, 320, paint);
                // The preview is set only if the layout contains the getDay view.
                ImageView preview = previewView;
                if (preview != null) {
                    preview.setImageBitmap(composedBitmap);
                }
            }
        }.start();
    }


}
