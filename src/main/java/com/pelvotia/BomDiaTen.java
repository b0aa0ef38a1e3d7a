/*
 * Shows a splash for two seconds, then reveals the content, builds a 500×380 greeting picture from
 * drawable layers (one of them chosen by the day of the week) and lets its buttons open other
 * screens, save the picture to the device's shared images or share it through a chooser. onCreate
 * hides the content and starts a CountDownTimer whose onFinish swaps the layouts, registers this
 * activity as the click listener and fills resultBitmap. onClick reads that bitmap together with
 * timeStamp and fileName, which are fixed when the instance is constructed. sendImage also keeps
 * the content URI it builds in shareUri.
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
import java.util.Locale;

import static kotlin.jvm.internal.Intrinsics.checkNotNull;
import static kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static kotlin.jvm.internal.Intrinsics.stringPlus;

public final class BomDiaTen extends Activity implements View.OnClickListener {
    /**
     * Computed once, when the activity instance is constructed, so every save and share from this
     * screen reuses the same stamp. The second argument goes to the helper exactly as written.
     */
    public String timeStamp = helpers.DateFormatter.format(
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");
    /**
     * Stamp plus ".jpg". Only the save branch uses it, as the tail of the display name; sendImage
     * builds its own path from timeStamp.
     */
    public String fileName = stringPlus(timeStamp, ".jpg");
    /**
     * Read only at construction. onFinish matches it against 1 to 7 to pick the day layer, so a
     * screen left open across midnight keeps showing the earlier day.
     */
    public int dayOfWeek = helpers.CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    /**
     * These are decoded in onFinish. resultBitmap is the composed picture that both save and share
     * encode, and it stays null until the timer finishes.
     */
    public Bitmap backgroundBitmap, titleBitmap, dayBitmap, resultBitmap, textBitmap, bottomBitmap;
    public File imagesDir;
    public File imageFile;
    public ImageView dayImage;
    /**
     * Set by a successful sendImage write and kept across clicks. The share intent is built only
     * while it is non-null.
     */
    public Uri shareUri;

    /**
     * Dispatches on the clicked view's id. Navigation cases leave their target in intent and break
     * to the single startActivity at the end. saveImage returns after doing its own work,
     * sendImage breaks only once it has built a chooser, and unknown ids return. Listeners are
     * attached only in onFinish, so this runs only after the picture has been composed.
     */
    @Override
    public void onClick(View v) {
        checkNotNullParameter(v, "v");
        Intent intent;
        switch (v.getId()) {
            case R.id.load01:
                intent = new Intent(this, BomDiaNine.class);
                break;
            // load02 opens the same MainAppsDia screen as icApps.
            case R.id.load02:
                intent = new Intent(this, MainAppsDia.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageDia.class);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCaptureDia.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsDia.class);
                break;
            // Inserts a new row into the external image collection and writes resultBitmap into it
            // as JPEG at quality 90. The display name is the savedImageDia string, an underscore,
            // then fileName, e.g. "<prefix>_<stamp>.jpg".
            case R.id.saveImage:
                // region saveImage
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                checkNotNullExpressionValue(resolver, "this.contentResolver");
                // The toast is built before the try but shown only after the stream closes, so the
                // success message appears only when every step before it finished.
                Toast toast = Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.saveImage),
                        Toast.LENGTH_SHORT);
                try {
                    Uri uri;
                    OutputStream stream;
                    // From Android Q on, RELATIVE_PATH puts the row under the Pictures directory.
                    // The older branch sets no relative path and leaves placement to the provider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImageDia) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // checkNotNull throws when insert returns null. The catch below takes any
                        // Exception, so this case ends in the failure toast rather than a crash.
                        checkNotNull(uri);
                        stream = resolver.openOutputStream(uri);
                        checkNotNull(stream);
                        // A null bitmap would write nothing, yet the row would already exist and
                        // the success toast would still show.
                        if (resultBitmap != null) {
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    } else {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,getResources().getString(R.string.savedImageDia) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        checkNotNull(uri);
                        stream = resolver.openOutputStream(uri);
                        checkNotNull(stream);
                        if (resultBitmap != null) {
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                    }
                    // Closing completes the write into the provider; an exception here also
                    // reaches the catch.
                    stream.close();
                    toast.show();
                } catch (Exception s) {
                    Toast.makeText(this.getApplicationContext(),
                            getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                // endregion
                return;
            // Writes the picture into the app-private files/images directory, then turns that file
            // into a FileProvider content URI that other apps can read through the chooser.
            case R.id.sendImage:
                // region sendImage
                writeImage:
                {
                    try {
                        FileOutputStream outputStream;
                        imagesDir = new File(this.getFilesDir(), "images");
                        if (!imagesDir.exists()) {
                            checkNotNull(imagesDir);
                            if (!imagesDir.mkdirs()) {
                                // When the directory cannot be created, the labelled break skips
                                // the write and goes straight to the shareUri check below.
                                break writeImage;
                            }
                        }
                        // The leading slash is needed because the name is appended to the
                        // directory's string form. For example, ".../files/images" plus
                        // "/<stamp>.jpg" gives the same file that File(imagesDir, str) resolves
                        // to.
                        String str = "/" + timeStamp + ".jpg";
                        // The stamp is fixed for this instance, so repeated shares overwrite one
                        // file rather than adding new ones.
                        outputStream = new FileOutputStream(imagesDir + str);
                        if (resultBitmap != null) {
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                        imageFile = new File(imagesDir, str);
                        // The authority must match a FileProvider declared as the package name
                        // plus ".fileprovider" whose paths include files/images.
                        String authority = stringPlus(this.getPackageName(), ".fileprovider");
                        checkNotNull(imageFile);
                        shareUri = FileProvider.getUriForFile(this, authority, imageFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (shareUri != null) {
                    Intent share = intents.IntentFactory.create(Intent.ACTION_SEND);
                    share.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    UriGranter.grant(shareUri, getContentResolver(),
                            shareUri, share, shareUri);
                    share.putExtra(Intent.EXTRA_STREAM, shareUri);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Putting the URI in ClipData as well as EXTRA_STREAM lets the read and write
                    // grant flags below carry over to the app picked in the chooser.
                    share.setClipData(ClipData.newRawUri("", shareUri));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Wrapping share in a chooser makes the system ask which app receives it. The
                    // break then reaches startActivity, while a null shareUri falls to the return
                    // below.
                    intent = Intent.createChooser(share, getResources().getString(R.string.app_title));
                    break;
                }
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bom_dia_ten);
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        checkNotNull(contentLayout);
        // Left INVISIBLE rather than GONE, so it keeps its layout space while the splash shows.
        contentLayout.setVisibility(View.INVISIBLE);
        (new CountDownTimer(2000, 2000) {
            // The interval equals the 2000 ms total, so no work is done per tick and only onFinish
            // matters.
            @Override
            public void onTick(long millisUntilFinished) { //Every 2 seconds
            }

            // Runs once, two seconds after start. It swaps splash for content, attaches the click
            // listeners and composes resultBitmap.
            @Override
            public void onFinish() {
                RelativeLayout relativeLayout = splashLayout;
                checkNotNull(relativeLayout);
                relativeLayout.setVisibility(View.GONE);
                LinearLayout linearLayout = contentLayout;
                checkNotNull(linearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                // May be null if the layout has no getDay view; the guards at the end skip
                // displaying in that case.
                dayImage =  findViewById(R.id.getDay);
                ImageButton load01 = findViewById(R.id.load01);
                checkNotNull(load01);
                load01.setOnClickListener(BomDiaTen.this);
                ImageButton load02 = findViewById(R.id.load02);
                checkNotNull(load02);
                load02.setOnClickListener(BomDiaTen.this);
                ImageButton icEdit = findViewById(R.id.icEdit);
                checkNotNull(icEdit);
                icEdit.setOnClickListener(BomDiaTen.this);
                ImageButton getCam = findViewById(R.id.getCam);
                checkNotNull(getCam);
                getCam.setOnClickListener(BomDiaTen.this);
                ImageButton icApps = findViewById(R.id.icApps);
                checkNotNull(icApps);
                icApps.setOnClickListener(BomDiaTen.this);
                ImageButton saveImage = findViewById(R.id.saveImage);
                checkNotNull(saveImage);
                saveImage.setOnClickListener(BomDiaTen.this);
                ImageButton sendImage = findViewById(R.id.sendImage);
                checkNotNull(sendImage);
                sendImage.setOnClickListener(BomDiaTen.this);
                backgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dias10);
                titleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.titledia02);
                textBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.imgtextdia10);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // A fresh 500×380 ARGB_8888 canvas. Layers drawn later cover earlier ones, and
                // anything past the edges is clipped.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Cases 1 to 7 follow Calendar's DAY_OF_WEEK numbering, where SUNDAY is 1 and
                // SATURDAY is 7. Any other value leaves dayBitmap null, and the checkNotNull
                // before it is drawn throws.
                switch (dayOfWeek) {
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dom);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.seg);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ter);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.qua);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.qui);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sex);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sab);
                        break;
                    default:
                        break;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                checkNotNull(resultBitmap);
                Canvas canvasResult = new Canvas(resultBitmap);
                checkNotNull(backgroundBitmap);
                // Background and title both start at the top-left corner. The bottom band starts
                // at y=320, the day label at y=270 above it, and the text layer at y=325 is drawn
                // last, on top of the band.
                canvasResult.drawBitmap(backgroundBitmap, 0, 0, paint);
                checkNotNull(titleBitmap);
                canvasResult.drawBitmap(titleBitmap, 0, 0, paint);
                checkNotNull(bottomBitmap);
                canvasResult.drawBitmap(bottomBitmap, 0, 320, paint);
                checkNotNull(dayBitmap);
                canvasResult.drawBitmap(dayBitmap, 0, 270, paint);
                checkNotNull(textBitmap);
                canvasResult.drawBitmap(textBitmap, 0, 325, paint);
                // The displayed object is the same one that save and share encode, so any later
                // change to it also changes what is exported.
                if (dayImage !=null) {
                    dayImage.setImageBitmap(resultBitmap);
                }
                if (dayImage !=null) {
                    dayImage.setImageBitmap(resultBitmap);
                }
            }
        }).start();
    }
}
