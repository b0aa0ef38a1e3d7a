/*
 * Shows a splash layout for two seconds, then builds a 500 by 380 greeting image from drawable
 * layers, one of them picked by the current day of the week, and displays it. The image is built
 * in the timer's onFinish, which is also where every button gets this activity as its click
 * listener, so resultBitmap stays null and no button responds before then. onClick then uses
 * resultBitmap and the DT timestamp fixed at construction. Sharing writes a JPEG to app-private
 * storage and offers it through a FileProvider URI, saving inserts it into the MediaStore, and the
 * other buttons start further activities.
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

/**
 * One instance is the click listener for all seven buttons; onClick tells them apart by view id.
 */
public final class BoaTardeEight extends Activity implements View.OnClickListener {
    public ImageView dayImageView;
    public LinearLayout layoutContent;
    public RelativeLayout relativeLayout;
    /**
     * Decoded drawable layers that onFinish paints onto resultBitmap; they are read only during
     * that single composition.
     */
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap weekdayBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    /**
     * The composed 500x380 ARGB_8888 image, shown in getDay and written out by share and save;
     * null until the timer finishes.
     */
    public Bitmap resultBitmap;

    /**
     * Content URI of the last shared file. Because it is a field, a share attempt that fails keeps
     * the value from an earlier success, or null if there was none.
     */
    public Uri uri;
    /**
     * Timestamp taken once when the instance is built, 15 characters: eight date digits, an
     * underscore and six time digits. Every share and save from this instance reuses it.
     */
    public String DT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * DT plus the .jpg suffix, 19 characters; the save path puts a string resource and an
     * underscore in front of it.
     */
    public String nameImg = DT + ".jpg";
    public File IMAGES_FOLDER;
    public File photoFile;

    /**
     * Calendar constant from SUNDAY (1) to SATURDAY (7), read once at construction, so the weekday
     * layer matches the day the activity was created.
     */
    public int week = (Calendar.getInstance()).get(Calendar.DAY_OF_WEEK);

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.load01:
                intent = new Intent(this, BoaTardeSeven.class);
                startActivity(intent);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaTardeNine.class);
                startActivity(intent);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageTarde.class);
                startActivity(intent);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCaptureTarde.class);
                startActivity(intent);
                break;
            case R.id.sendImage:
                // The label lets the directory check leave the try block early; control then falls
                // through to the uri check below.
                shareFile:
                try {
                    // Subfolder of the app's internal files directory. The FileProvider's
                    // configured paths must include it, or getUriForFile throws
                    // IllegalArgumentException.
                    IMAGES_FOLDER = new File(getFilesDir(), "images");
                    if (!IMAGES_FOLDER.exists()) {
                        if (!IMAGES_FOLDER.mkdirs()) {
                            break shareFile;
                        }
                    }
                    // The leading slash is needed because the next line builds the path by string
                    // concatenation. Since DT never changes, repeated shares overwrite one file.
                    String photoFileName = "/" + DT + ".jpg";
                    FileOutputStream out = new FileOutputStream(IMAGES_FOLDER + photoFileName);
                    if (resultBitmap != null) {
                        // JPEG at quality 90. JPEG has no alpha channel, so transparency in the
                        // ARGB image is not kept. If resultBitmap is null, an empty file is still
                        // created and closed.
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    out.close();
                    // java.io.File resolves a child that starts with a slash against the parent,
                    // so this names the file just written.
                    photoFile = new File(IMAGES_FOLDER, photoFileName);
                    // Must match the authority declared for the FileProvider in the manifest, or
                    // getUriForFile fails.
                    final String AUTHORITY = getPackageName() + ".fileprovider";
                    uri = FileProvider.getUriForFile(this, AUTHORITY, photoFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The chooser starts only when some URI is available; a first share that fails
                // leaves it null, and the click does nothing.
                if (uri != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    UriGranter.grant(uri, getContentResolver(), uri, sendIntent, uri);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Putting the URI in ClipData lets the read and write grant flags below apply
                    // to it when the chooser passes the intent on.
                    sendIntent.setClipData(ClipData.newRawUri("", uri));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser wrapper shows the app picker every time, titled with the
                    // app_title string.
                    intent = Intent.createChooser(sendIntent, getResources().getString(R.string.app_title));
                    startActivity(intent);
                }
                break;
            case R.id.saveImage:
                ContentValues values = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Toast toastSave = Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                Toast toastNoSave = Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream fos;
                    // From Android 10 the MediaStore accepts RELATIVE_PATH, which files the image
                    // under Pictures. The else branch omits it and leaves the location to the
                    // MediaStore default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImageTarde) + "_" + nameImg);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        final Uri uriPath = (contentResolver).insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        fos = (contentResolver).openOutputStream(uriPath);
                        if (resultBitmap != null) {
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                        toastSave.show();
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, (this.getResources().getString(R.string.savedImageTarde) + "_" + nameImg));
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        final Uri uriPath = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        fos = (contentResolver).openOutputStream(uriPath);
                        if (resultBitmap != null) {
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                        toastSave.show();
                    }
                } catch (final Exception e) {
                    toastNoSave.show();
                }
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsTarde.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boa_tarde_eight);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);

        relativeLayout = findViewById(R.id.relativeLayout);
        layoutContent = findViewById(R.id.layoutContent);
        // Hidden until the timer finishes so the controls do not appear before the image exists;
        // relativeLayout, shown meanwhile, is removed in onFinish.
        layoutContent.setVisibility(View.INVISIBLE);

        // Duration and interval are both 2000 ms, so onTick does nothing and all the work happens
        // once in onFinish, on the main thread that created the timer.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                // GONE rather than INVISIBLE, so the splash no longer takes up layout space.
                relativeLayout.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);
                // Listeners are attached in the same main-thread call that composes the image
                // below, so a click is handled only after resultBitmap exists.
                dayImageView = findViewById(R.id.getDay);
                (findViewById(R.id.load01)).setOnClickListener(BoaTardeEight.this);
                (findViewById(R.id.load02)).setOnClickListener(BoaTardeEight.this);
                (findViewById(R.id.icEdit)).setOnClickListener(BoaTardeEight.this);
                (findViewById(R.id.getCam)).setOnClickListener(BoaTardeEight.this);
                (findViewById(R.id.icApps)).setOnClickListener(BoaTardeEight.this);
                (findViewById(R.id.saveImage)).setOnClickListener(BoaTardeEight.this);
                (findViewById(R.id.sendImage)).setOnClickListener(BoaTardeEight.this);
                // Layers for this screen: background tardes08, title titletarde00, text
                // imgtexttarde08 and the shared bottom_white strip.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tardes08);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde00);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtexttarde08);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // Fixed 500 by 380 target. Larger layers are clipped at its edges, and areas no
                // layer covers stay transparent.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // The seven cases cover every DAY_OF_WEEK value, so weekdayBitmap is always
                // assigned before drawing.
                switch (week) {
                    case Calendar.SUNDAY:
                        weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                        break;
                    case Calendar.MONDAY:
                        weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                        break;
                    case Calendar.TUESDAY:
                        weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                        break;
                    case Calendar.WEDNESDAY:
                        weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                        break;
                    case Calendar.THURSDAY:
                        weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                        break;
                    case Calendar.FRIDAY:
                        weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                        break;
                    case Calendar.SATURDAY:
                        weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                        break;
                }

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(resultBitmap);
                // Draw order is stacking order: each layer paints over the earlier ones, so the
                // title covers the background and the text, drawn last, sits on top.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                // The bottom strip starts at y 320, leaving 60 rows to the edge. The weekday label
                // at 270 overlaps the strip if it is taller than 50 pixels, and the text at 325
                // starts 5 pixels into the strip.
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                canvas.drawBitmap(weekdayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);

                // findViewById returns null when the layout has no getDay view, so the call is
                // guarded.
                if (dayImageView != null) {
                    dayImageView.setImageBitmap(resultBitmap);
                }

                Bitmap bitmap = resultBitmap;
                ImageView imageView = dayImageView;

                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.start();
    }
}
