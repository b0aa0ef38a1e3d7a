/*
 * Waits two seconds behind a splash layout, then paints a 500 by 380 image from five drawables,
 * the weekday layer chosen by the DAY_OF_WEEK value taken when the instance was built. It shows
 * the result and enables the buttons. onClick shares on the same resultBitmap and DT: sharing
 * stores a JPEG under the internal images folder and sends its FileProvider URI through a chooser,
 * saving writes a MediaStore entry named from a string resource and DT, and the remaining ids open
 * other activities.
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
 * Handles every button itself; the switch in onClick dispatches on the clicked view's id.
 */
public final class BoaTardeFive extends Activity implements View.OnClickListener {
    public ImageView dayImageView;
    public LinearLayout layoutContent;
    public RelativeLayout relativeLayout;
    /**
     * Source layers, decoded in onFinish and used once to paint resultBitmap.
     */
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap weekdayBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    /**
     * Final composite, which share and save compress to JPEG; both null-check it because it does
     * not exist until onFinish runs.
     */
    public Bitmap resultBitmap;

    /**
     * Holds the URI from the most recent successful share; a later failure does not clear it.
     */
    public Uri uri;
    /**
     * Formatted once at construction as yyyyMMdd_HHmmss, 15 characters, so every share and save
     * from this instance names its file the same way.
     */
    public String DT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String nameImg = DT + ".jpg";
    public File IMAGES_FOLDER;
    public File photoFile;

    /**
     * Value from 1 (SUNDAY) to 7 (SATURDAY), fixed when the instance is created.
     */
    public int week = (Calendar.getInstance()).get(Calendar.DAY_OF_WEEK);

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.load01:
                // load01 and load02 open BoaTardeFour and BoaTardeSix; the editing, camera and
                // apps buttons open shared activities.
                intent = new Intent(this, BoaTardeFour.class);
                startActivity(intent);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaTardeSix.class);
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
                // break shareFile exits only the try block when the folder cannot be made, so
                // execution continues at the uri check.
                shareFile:
                try {
                    // Lives under getFilesDir(), which other apps cannot read directly; that is
                    // why the file is handed out through FileProvider.
                    IMAGES_FOLDER = new File(getFilesDir(), "images");
                    if (!IMAGES_FOLDER.exists()) {
                        if (!IMAGES_FOLDER.mkdirs()) {
                            break shareFile;
                        }
                    }
                    // Same DT every time, so each share from this instance overwrites the previous
                    // file rather than adding one.
                    String photoFileName = "/" + DT + ".jpg";
                    FileOutputStream out = new FileOutputStream(IMAGES_FOLDER + photoFileName);
                    if (resultBitmap != null) {
                        // Quality 90 of 100; with a null resultBitmap nothing is written, but the
                        // file still exists and is shared.
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    out.close();
                    // The child's leading slash is resolved against IMAGES_FOLDER, giving the path
                    // the stream above wrote to.
                    photoFile = new File(IMAGES_FOLDER, photoFileName);
                    // Built from the package name so it matches a provider authority declared as
                    // the package name plus .fileprovider.
                    final String AUTHORITY = getPackageName() + ".fileprovider";
                    uri = FileProvider.getUriForFile(this, AUTHORITY, photoFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Skipped when no share has ever succeeded; otherwise the intent carries whatever
                // URI the field holds.
                if (uri != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    UriGranter.grant(uri, getContentResolver(), uri, sendIntent, uri);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // ClipData lets the grant flags reach the receiving app through the chooser;
                    // the empty label is only a description.
                    sendIntent.setClipData(ClipData.newRawUri("", uri));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // createChooser always shows the picker instead of a remembered default app.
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
                    // On Android 10 and later, RELATIVE_PATH puts the entry in Pictures. Older
                    // versions take the same name and type without a folder.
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
        setContentView(R.layout.boa_tarde_five);

        LinearLayout linearLayout = findViewById(R.id.linearLayout);

        relativeLayout = findViewById(R.id.relativeLayout);
        layoutContent = findViewById(R.id.layoutContent);
        // Stays invisible while the splash in relativeLayout is shown; onFinish swaps the two.
        layoutContent.setVisibility(View.INVISIBLE);

        // A one-shot 2000 ms delay; the equal interval leaves onTick with nothing to do.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                relativeLayout.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);
                // Looked up here rather than in onCreate, together with the listener registration,
                // so nothing references the image before it is composed.
                dayImageView = findViewById(R.id.getDay);
                (findViewById(R.id.load01)).setOnClickListener(BoaTardeFive.this);
                (findViewById(R.id.load02)).setOnClickListener(BoaTardeFive.this);
                (findViewById(R.id.icEdit)).setOnClickListener(BoaTardeFive.this);
                (findViewById(R.id.getCam)).setOnClickListener(BoaTardeFive.this);
                (findViewById(R.id.icApps)).setOnClickListener(BoaTardeFive.this);
                (findViewById(R.id.saveImage)).setOnClickListener(BoaTardeFive.this);
                (findViewById(R.id.sendImage)).setOnClickListener(BoaTardeFive.this);
                // Differs from the sibling screens only in these resources: tardes05, titletarde01
                // and imgtexttarde05 over the common bottom_white strip.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tardes05);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtexttarde05);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // 500 x 380 ARGB_8888 canvas; drawing past its edges is clipped.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Maps each of the seven DAY_OF_WEEK values to its own drawable, so weekdayBitmap
                // is set for every day.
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
                // Later calls paint over earlier ones: background, title, bottom strip from y 320,
                // weekday label from y 270, then text from y 325 on top.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                canvas.drawBitmap(weekdayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);

                // Guarded because findViewById gives null when getDay is missing from the layout.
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
