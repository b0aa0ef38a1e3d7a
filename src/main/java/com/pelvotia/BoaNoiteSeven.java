/*
 * Shows a loading layout for two seconds, then builds a 500x380 greeting image from four fixed
 * drawables plus one chosen by the current weekday, and displays it. The buttons are wired to this
 * activity only inside the timer's onFinish, so clicks are handled only after the delay. onClick
 * then opens another screen, saves the composed bitmap as a JPEG into the device image collection,
 * or writes it to app-private storage and offers it through a share chooser. The composed bitmap,
 * the timestamp name and the share URI are fields shared by the timer callback and the click
 * handler.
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
import android.provider.OpenableColumns;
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

/**
 * Acts as the single click listener for all seven buttons. Its fields are filled in stages: the
 * layers and composedBitmap by the timer callback, and imagesDir, savedFile and shareUri by the
 * first share click.
 */
public final class BoaNoiteSeven extends Activity implements View.OnClickListener {
    public Bitmap backgroundBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    public Bitmap titleBitmap;
    /**
     * Target of the Canvas in onFinish and the only bitmap that save and share compress. Both
     * paths skip the compress call while it is null.
     */
    public Bitmap composedBitmap;
    public ImageView dayImage;

    public RelativeLayout loadingLayout;
    public LinearLayout contentLayout;

    // Current day of the week (Calendar.SUNDAY .. Calendar.SATURDAY)
    public int weekday = CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);
    public Bitmap weekdayBitmap;
    /**
     * Evaluated once, when the activity object is built, with pattern yyyyMMdd_HHmmss. Every save
     * and share from this instance therefore reuses the same name until the activity is recreated.
     */
    public String timestamp = DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");
    public String fileName = timestamp + ".jpg";

    /**
     * Inflates the layout, hides the content and starts the timer. The button wiring, the dayImage
     * lookup and the composition all wait for onFinish.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boa_noite_seven);
        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.linearLayout);

        loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);

        // Total time and interval are both 2000 ms, so onTick has no work and onFinish runs once,
        // after about two seconds, on the thread that started the timer.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Looked up only here, so dayImage is null until the timer ends. The null checks
                // below leave the image empty if the layout has no such id.
                dayImage = (ImageView) findViewById(R.id.getDay);

                ImageButton load01=(ImageButton)findViewById(R.id.load01);
                assert load01 != null;
                load01.setOnClickListener((View.OnClickListener) BoaNoiteSeven.this);

                ImageButton load02=(ImageButton)findViewById(R.id.load02);
                assert load02 != null;
                load02.setOnClickListener((View.OnClickListener) BoaNoiteSeven.this);

                ImageButton icEdit=(ImageButton)findViewById(R.id.icEdit);
                assert icEdit != null;
                icEdit.setOnClickListener((View.OnClickListener) BoaNoiteSeven.this);

                ImageButton icGetCam=(ImageButton)findViewById(R.id.getCam);
                assert icGetCam != null;
                icGetCam.setOnClickListener((View.OnClickListener) BoaNoiteSeven.this);

                ImageButton icClipApps=(ImageButton)findViewById(R.id.icApps);
                assert icClipApps != null;
                icClipApps.setOnClickListener((View.OnClickListener) BoaNoiteSeven.this);

                ImageButton saveImg=(ImageButton)findViewById(R.id.saveImage);
                assert saveImg != null;
                saveImg.setOnClickListener((View.OnClickListener) BoaNoiteSeven.this);

                ImageButton sendImg=(ImageButton)findViewById(R.id.sendImage);
                assert sendImg != null;
                sendImg.setOnClickListener((View.OnClickListener) BoaNoiteSeven.this);

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites07);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite03);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite07);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);
                // The output size is fixed at 500x380 whatever the decoded sizes are. Any part of
                // a layer beyond it is clipped when drawn.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each value
                // decodes its own label drawable.
                switch (weekday) {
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
                // Layers are drawn in order, each over the last: background and title from the
                // top-left, the footer strip from y=320, the weekday label from y=270 and the text
                // from y=325. The text therefore sits inside the footer and the label starts 50
                // pixels above it.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(composedBitmap);
                canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, paint);
                canvas.drawBitmap(titleBitmap, 0.0F, 0.0F, paint);
                canvas.drawBitmap(bottomBitmap, 0.0F, 320.0F, paint);
                canvas.drawBitmap(weekdayBitmap, 0.0F, 270.0F, paint);
                canvas.drawBitmap(textBitmap, 0.0F, 325.0F, paint);
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }
                Bitmap bitmap = composedBitmap;
                if (dayImage != null) {
                    dayImage.setImageBitmap(bitmap);
                }
            }
        }.start();
    }

    public File savedFile;
    public Uri shareUri;
    public File imagesDir;

    /**
     * Navigation cases set intent and break to the single startActivity after the switch. Save
     * always returns on its own, and share breaks only once it has a URI to send.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.load01:
                intent = new Intent(this, BoaNoiteSix.class);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaNoiteEight.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageNoite.class);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCaptureNoite.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsNoite.class);
                break;
            // The success toast is built up front but shown only after the stream is closed. Any
            // exception inside the try shows the nosaveImage toast instead.
            case R.id.saveImage:
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    // RELATIVE_PATH exists only from API 29, so only this branch places the file
                    // under Pictures. On older releases the row is inserted without that column.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put(OpenableColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert creates the image row and returns its content URI, and
                        // openOutputStream gives the stream that the JPEG bytes go into.
                        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        assert insertUri != null;
                        outputStream = contentResolver.openOutputStream(insertUri);
                        assert outputStream != null;
                        Bitmap bitmap = composedBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        contentValues.put(OpenableColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        assert insertUri != null;
                        outputStream = contentResolver.openOutputStream(insertUri);
                        assert outputStream != null;
                        Bitmap bitmap = composedBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    // Closing completes the write before the success toast shows. The return keeps
                    // control from falling into the share case.
                    outputStream.close();
                    toast.show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
            // Share writes the image to files/images/<timestamp>.jpg in app-private storage.
            // Repeated clicks on one instance overwrite that same file.
            case R.id.sendImage:
                    try {
                    File dir = new File(getFilesDir(), "images");
                    this.imagesDir = dir;
                    // Creates the folder on first use. If it neither exists nor can be made,
                    // nothing is written and shareUri keeps whatever an earlier click set.
                    if (dir.exists() || dir.mkdirs()) {
                        // The leading slash is needed because the name is appended to the
                        // directory path string. File(parent, child) below joins the same two
                        // parts, so savedFile names the file just written.
                        String imageFileName = "/" + timestamp + ".jpg";
                        FileOutputStream fos = new FileOutputStream(imagesDir + imageFileName);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                        savedFile = new File(imagesDir, imageFileName);
                        // The authority must match a FileProvider declared for this package whose
                        // paths include the images folder under getFilesDir().
                        String providerAuthority = getPackageName() + ".fileprovider";
                        shareUri = FileProvider.getUriForFile(this, providerAuthority, savedFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // shareUri stays null until some share click on this instance has reached
                // getUriForFile. While it is null, the click just returns.
                if (shareUri != null) {
                    Intent sendIntent = IntentFactory.create("android.intent.action.SEND");
                    sendIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    Uri uri = shareUri;
                    ContentResolver resolver = getContentResolver();
                    Uri fileUri = shareUri;
                    UriGranter.grant(fileUri, resolver, fileUri, sendIntent, uri);

                    sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Intent grant flags cover the URIs in the intent's data and ClipData, so this
                    // entry lets the receiving app open shareUri.
                    sendIntent.setClipData(ClipData.newRawUri("", shareUri));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser wraps the send intent so the user picks the target app. The
                    // break hands it to startActivity after the switch.
                    intent = Intent.createChooser(sendIntent, getResources().getString(R.string.app_title));
                    break;
                }
                return;
            default:
                return;
        }
        startActivity(intent);
    }
}
