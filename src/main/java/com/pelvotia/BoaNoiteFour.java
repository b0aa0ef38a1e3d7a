/*
 * Shows a loading panel for two seconds, then composes a 500×380 image from a background, a title,
 * a weekday drawable, a text drawable and a bottom band, and displays it. Every button routes to
 * the single onClick. Two buttons move to the BoaNoiteThree and BoaNoiteFive screens and three
 * open other activities. The remaining two either store the image as a JPEG through MediaStore or
 * write it under filesDir and hand it to a share chooser. Saving and sharing read composedBitmap,
 * which exists only after the timer in onCreate has run.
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

import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * The public fields carry state from the timer callback, which decodes and composes, to onClick,
 * which saves or shares. Until the timer fires, the bitmap fields are null.
 */
public final class BoaNoiteFour extends Activity implements View.OnClickListener {
    public File imagesDir;
    public File imageFile;
    public Uri shareUri;
    public RelativeLayout loadingLayout;
    public LinearLayout contentLayout;
    /**
     * Captured when the instance is created, in Calendar's 1 (Sunday) to 7 (Saturday) numbering.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    public ImageView dayImage;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    public Bitmap dayBitmap;
    public Bitmap composedBitmap;
    /**
     * A single timestamp per activity instance, in yyyyMMdd_HHmmss form. Repeated saves or shares
     * reuse it rather than making a new one.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Appended after the savedImageNoite string and an underscore to form the MediaStore display
     * name.
     */
    public String imageName = timestamp + ".jpg";
    /**
     * Navigation branches set intent and break to the startActivity call at the end. The save
     * branch always returns, the share branch returns when it has no URI, and other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(this, CamCaptureNoite.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsNoite.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageNoite.class);
                break;
            // load01 and load02 open BoaNoiteThree and BoaNoiteFive.
            case R.id.load01:
                intent = new Intent(this, BoaNoiteThree.class);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaNoiteFive.class);
                break;
            // Creates a MediaStore row and writes the JPEG into the stream the resolver opens for
            // it. Only a clean close leads to the prepared success toast.
            case R.id.saveImage:
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "this.contentResolver");
                Toast toast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream fos;
                    Uri imageUri;
                    // Android 10 (Q) and later receive RELATIVE_PATH set to Pictures. Earlier
                    // releases insert with only the name and MIME type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImageNoite)+ "_" + imageName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // A null from insert or openOutputStream makes checkNotNull throw into the
                        // catch, so the user sees the failure message.
                        Intrinsics.checkNotNull(imageUri);
                        fos = contentResolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(fos);
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            // Compresses at quality 90, but only when composedBitmap has already
                            // been created by the timer.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    } else {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImageNoite)+ "_" + imageName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Intrinsics.checkNotNull(imageUri);
                        fos = contentResolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(fos);
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    }
                    // Both branches meet here. The toast is shown only after close returns.
                    fos.close();
                    toast.show();
                } catch (Exception e) {
                    // Every exception type is caught here and reported with the nosaveImage
                    // string.
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                return;
            // Shares through a FileProvider URI rather than MediaStore, so nothing is added to the
            // public gallery.
            case R.id.sendImage:
                try {
                    imagesDir = new File(getFilesDir(),"images");

                    // Skips writing when the images folder is missing and mkdirs fails. Otherwise
                    // the file is written or replaced.
                    if (!imagesDir.exists() && !imagesDir.mkdirs()){
                        // The images directory could not be created
                    }
                    else {
                        // Begins with a slash so that imagesDir + fileName is a valid path string.
                        // new File(imagesDir, fileName) later points at the same file.
                        String fileName = "/"+timestamp+".jpg";

                        OutputStream out = new FileOutputStream(imagesDir+fileName);
                        if (composedBitmap != null){
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        out.close();

                        imageFile = new File(imagesDir,fileName);
                        Intrinsics.checkNotNull(imageFile);

                        // The FileProvider authority must match the manifest entry and cover this
                        // folder for getUriForFile to return a content URI.
                        shareUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", imageFile);
                    }
                } catch (IOException e) {
                    // An IOException is only logged, and shareUri keeps its previous value.
                    e.printStackTrace();
                }

                // The field may still hold a URI from an earlier send on this instance, and that
                // URI is then shared again.
                if (shareUri != null){
                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);

                    UriGranter.grant(shareUri, getContentResolver(), shareUri, intentShare, shareUri);

                    intentShare.putExtra(Intent.EXTRA_STREAM, shareUri);
                    intentShare.setType("image/*");
                    intentShare.putExtra(Intent.EXTRA_TITLE, this.getResources().getString(R.string.app_title));

                    // The same URI goes into ClipData so the read and write grant flags apply to
                    // whichever app the user chooses.
                    ClipData clip = ClipData.newRawUri("", shareUri);

                    intentShare.setClipData(clip);
                    intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Lança o intent
                    intent = Intent.createChooser(intentShare, this.getResources().getString(R.string.app_title));
                    // Exits the switch so the chooser reaches startActivity.
                    break;
                }
                // Returns without launching anything when no URI was produced.
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Inflates boa_noite_four, hides the content and starts a two-second timer. All listeners and
     * bitmaps are created in that timer's onFinish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boa_noite_four);

        LinearLayout mLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        LinearLayout linearLayout = contentLayout;
        Intrinsics.checkNotNull(linearLayout);
        linearLayout.setVisibility(View.INVISIBLE);
        // With the tick interval equal to the duration and an empty onTick, onFinish alone drives
        // the screen change.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The unqualified field names here refer to the outer activity's fields. GONE
                // frees the loading panel's space for the now-visible content.
                RelativeLayout relativeLayout = loadingLayout;
                Intrinsics.checkNotNull(relativeLayout);
                relativeLayout.setVisibility(View.GONE);
                LinearLayout linearLayout = contentLayout;
                Intrinsics.checkNotNull(linearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                dayImage = (ImageView) findViewById(R.id.getDay);

                // Until this point, no button has a listener.
                ImageButton noite01 = findViewById(R.id.load01);
                Intrinsics.checkNotNull(noite01);
                noite01.setOnClickListener(BoaNoiteFour.this);

                ImageButton noite02 = findViewById(R.id.load02);
                Intrinsics.checkNotNull(noite02);
                noite02.setOnClickListener(BoaNoiteFour.this);

                ImageButton icEdit = findViewById(R.id.icEdit);
                Intrinsics.checkNotNull(icEdit);
                icEdit.setOnClickListener(BoaNoiteFour.this);

                ImageButton icCamera = findViewById(R.id.getCam);
                Intrinsics.checkNotNull(icCamera);
                icCamera.setOnClickListener(BoaNoiteFour.this);

                ImageButton icApps = findViewById(R.id.icApps);
                Intrinsics.checkNotNull(icApps);
                icApps.setOnClickListener(BoaNoiteFour.this);

                ImageButton icSave = findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(icSave);
                icSave.setOnClickListener(BoaNoiteFour.this);

                ImageButton icSend = findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(icSend);
                icSend.setOnClickListener(BoaNoiteFour.this);

                // This screen's own background, title and text drawables, plus the bottom band,
                // which is also drawn by BoaNoiteFive.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites04);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite04);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);

    /*
    Como criar uma imagem das dimensões uma em cima da outra, para composição de tela para saída digital.
     */
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Chooses one of seven weekday drawables from DAY_OF_WEEK. A value outside 1 to 7
                // would leave dayBitmap null and make the check at its draw throw.
                int i = dayOfWeek;
                if (i == 1) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                } else if (i == 2) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                } else if (i == 3) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                } else if (i == 4) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                } else if (i == 5) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                } else if (i == 6) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                } else if (i == 7) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                }

                // Draw order decides overlap in the 500×380 canvas: background, then title at
                // (0,0), band from y=320, weekday image from y=270, then text from y=325. The text
                // therefore lands 5 px inside the 60 px band.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Intrinsics.checkNotNull(composedBitmap);
                Canvas canvas = new Canvas(composedBitmap);
                Intrinsics.checkNotNull(backgroundBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(titleBitmap);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(bottomBitmap);
                canvas.drawBitmap(bottomBitmap, 0,320, paint);
                Intrinsics.checkNotNull(dayBitmap);
                // Because it is drawn after the band, any part of the weekday image below y=320
                // (more than 50 px tall) hides the band.
                canvas.drawBitmap(dayBitmap, 0,270, paint);
                Intrinsics.checkNotNull(textBitmap);
                canvas.drawBitmap(textBitmap, 0,325, paint);
                // The getDay view may be absent from the layout, so it is checked before use.
                if (dayImage != null) {
                    ImageView imageView = dayImage;
                    imageView.setImageBitmap(composedBitmap);
                }

                // composedBitmap stays in the field so the save and share branches compress this
                // same bitmap.
                Bitmap bitmap = composedBitmap;
                ImageView imageView = dayImage;
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.start();
    }
}
