/*
 * Shows a two-second splash, then composes a 500 by 380 greeting image from five drawable layers,
 * one of them chosen by the weekday, and displays it in the getDay view. The timer's onFinish does
 * the view lookups, the button wiring and the composition, and onClick later reads the
 * resultBitmap field it leaves behind. Buttons either open other activities or export the bitmap.
 * Saving inserts a JPEG into MediaStore images, while sharing writes it to an images folder under
 * the app's files directory and hands a FileProvider uri to a chooser. The timestamp names used by
 * both exports are fixed once per activity instance by the field initializers.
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
 * The activity is its own click listener, and onFinish attaches it to seven buttons; onClick tells
 * them apart only by view id.
 */
public final class BoaTardeThree extends Activity implements View.OnClickListener {
    /**
     * Assigned as a side effect inside the imageName initializer, so it is set before any method
     * runs; the share branch uses it bare as the file's base name.
     */
    public String fileBaseName;
    /**
     * Field initializers run once per instance, so every save and share from this screen reuses
     * one name; stringPlus appends .jpg, so imageName is whatever DateFormatter returns for the
     * yyyyMMdd_HHmmss formatter, followed by .jpg.
     */
    public String imageName = Intrinsics.stringPlus(fileBaseName = DateFormatter.format(
        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()),
            "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())"), ".jpg");
    public File imageFile;
    public File imagesDir;
    /**
     * Set only by the share branch of onClick and kept across taps, so a later share whose write
     * is skipped still sees the uri from an earlier one.
     */
    public Uri imageUri;
    /**
     * The layer bitmaps stay null until the timer fires and onFinish decodes them.
     */
    public Bitmap bottomBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap dayBitmap;
    public Bitmap textBitmap;
    /**
     * The composed image that the save and share branches compress; it only exists after onFinish
     * has run.
     */
    public Bitmap resultBitmap;
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public ImageView dayImage;
    /**
     * Read once at construction, so a screen left open past midnight still shows the day it was
     * created on.
     */
    public int dayOfWeek = CalendarHelper.get(
        "getInstance()", Calendar.DAY_OF_WEEK);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.boa_tarde_three);
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // checkNotNull throws a NullPointerException if the layout lacks layoutContent, so the
        // failure happens in onCreate rather than later.
        Intrinsics.checkNotNull(contentLayout);
        // INVISIBLE hides the content but still reserves its space; onFinish switches it to
        // VISIBLE.
        contentLayout.setVisibility(View.INVISIBLE);
        // Show the splash for two seconds, then build and show the composed image
        new CountDownTimer(2000,2000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                // The click listeners are attached only here, where resultBitmap is built. Because
                // of that, onClick can never run before the composed image exists.
                Intrinsics.checkNotNull(splashLayout);
                // GONE takes the splash out of the layout entirely, so the content can use its
                // space.
                splashLayout.setVisibility(View.GONE);
                Intrinsics.checkNotNull(contentLayout);
                contentLayout.setVisibility(View.VISIBLE);
                // This view may be null; the setImageBitmap calls below check for it instead of
                // throwing.
                dayImage = findViewById(R.id.getDay);
                ImageButton load01 = findViewById(R.id.load01);
                Intrinsics.checkNotNull(load01);
                load01.setOnClickListener(BoaTardeThree.this);
                ImageButton load02 = findViewById(R.id.load02);
                Intrinsics.checkNotNull(load02);
                load02.setOnClickListener(BoaTardeThree.this);
                ImageButton edit = findViewById(R.id.icEdit);
                Intrinsics.checkNotNull(edit);
                edit.setOnClickListener(BoaTardeThree.this);
                ImageButton cam = findViewById(R.id.getCam);
                Intrinsics.checkNotNull(cam);
                cam.setOnClickListener(BoaTardeThree.this);
                ImageButton apps = findViewById(R.id.icApps);
                Intrinsics.checkNotNull(apps);
                apps.setOnClickListener(BoaTardeThree.this);
                ImageButton saveImage = findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(saveImage);
                saveImage.setOnClickListener(BoaTardeThree.this);
                ImageButton sendImage = findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(sendImage);
                sendImage.setOnClickListener(BoaTardeThree.this);
                // decodeResource returns null when a resource cannot be decoded, and the
                // checkNotNull calls before each draw turn that into an exception.
                backgroundBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.tardes03);
                titleBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.titletarde03);
                textBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.imgtexttarde03);
                bottomBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.bottom_white);
                // ARGB_8888 uses 4 bytes per pixel, so 500 × 380 × 4 = 760,000 bytes; the new
                // bitmap starts transparent, and later draws cover earlier ones where they
                // overlap.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any other value
                // leaves dayBitmap null, and its checkNotNull below throws.
                switch (dayOfWeek) {
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.dom);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.seg);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.ter);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.qua);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.qui);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.sex);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.sab);
                        break;
                }
                // One anti-aliased paint serves every layer.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Intrinsics.checkNotNull(resultBitmap);
                Canvas canvas = new Canvas(resultBitmap);
                Intrinsics.checkNotNull(backgroundBitmap);
                // Draw order sets the stacking: background, title, bottom strip at y 320, day
                // picture at y 270, then text at y 325, all at x 0. The day picture goes after the
                // strip, so if it is taller than 50 pixels its lower part covers the strip's top.
                // The text, drawn last, starts 5 pixels into the strip and lies over anything
                // there.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(titleBitmap);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(bottomBitmap);
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                Intrinsics.checkNotNull(dayBitmap);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                Intrinsics.checkNotNull(textBitmap);
                canvas.drawBitmap(textBitmap, 0, 325, paint);
                // If the layout lacks getDay, the image is still built, so save and share keep
                // working without a preview.
                if (dayImage != null) {
                    dayImage.setImageBitmap(resultBitmap);
                }
                if (dayImage != null) {
                    dayImage.setImageBitmap(resultBitmap);
                }
            }
        }.start();
    }
    @Override
    public void onClick(View view) {
        // Throws if the listener is called with a null view.
        Intrinsics.checkNotNullParameter(view, "v");
        Intent intent;
        // Each case that breaks assigns intent and reaches startActivity at the end; save, a share
        // with no uri and unknown ids return first, which keeps intent definitely assigned where
        // it is used.
        switch (view.getId()) {
            case R.id.load01:
                intent = new Intent(BoaTardeThree.this, BoaTardeTwo.class);
                break;
            case R.id.load02:
                intent = new Intent(BoaTardeThree.this, BoaTardeFour.class);
                break;
            // The edit, camera and apps targets match the ones BoaTardeTwo opens; only the two
            // load buttons differ between the screens.
            case R.id.icEdit:
                intent = new Intent(BoaTardeThree.this, EditImageTarde.class);
                break;
            case R.id.getCam:
                intent = new Intent(BoaTardeThree.this, CamCaptureTarde.class);
                break;
            case R.id.icApps:
                intent = new Intent(BoaTardeThree.this, MainAppsTarde.class);
                break;
            case R.id.saveImage:
                // Inserts a new MediaStore image row and streams the JPEG into it. The display
                // name is the savedImageTarde text, an underscore and imageName, so a resource
                // text X gives X_ followed by imageName.
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                Intrinsics.checkNotNullExpressionValue(resolver, "this.contentResolver");
                // Built up front but shown only after the stream closes without an exception.
                Toast toastSave = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // From Android 10 (Q), RELATIVE_PATH places the file under Pictures; older
                    // versions run the same insert without it, leaving the location to MediaStore.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                                getResources().getString(R.string.savedImageTarde) + "_" + imageName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert can return null; checkNotNull turns that into an exception that
                        // the catch below reports.
                        Uri savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(savedUri);
                        OutputStream stream = resolver.openOutputStream(savedUri);
                        Intrinsics.checkNotNull(stream);
                        if (resultBitmap != null) {
                            // JPEG at quality 90 on the 0 to 100 scale.
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                        stream.close();
                        toastSave.show();
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                                getResources().getString(R.string.savedImageTarde) + "_" + imageName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(savedUri);
                        OutputStream stream = resolver.openOutputStream(savedUri);
                        Intrinsics.checkNotNull(stream);
                        if (resultBitmap != null) {
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        }
                        stream.close();
                        toastSave.show();
                    }
                } catch (Exception exc) {
                    // Any exception from insert, open, compress, close or the null checks ends
                    // here and shows the nosaveImage text.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saving never starts an activity, so both outcomes return before startActivity.
                return;
            case R.id.sendImage:
                // If the folder can't be created, skip writing and fall through to the uri check
                prepareImage:
                try {
                    // getUriForFile throws IllegalArgumentException unless the FileProvider
                    // configuration for the authority covers this folder under the app's internal
                    // files.
                    imagesDir = new File(getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        File file = imagesDir;
                        Intrinsics.checkNotNull(file);
                        if (!file.mkdirs()) {
                            // Leaves the labeled block and skips the write and uri creation;
                            // imageUri then keeps any value from an earlier share, or stays null
                            // if there was none.
                            break prepareImage;
                        }
                    }
                    // The leading slash lets plain string concatenation with imagesDir form the
                    // path; new File(imagesDir, imageFileName) below resolves to the same file.
                    String imageFileName = "/" + fileBaseName + ".jpg";
                    // FileOutputStream truncates an existing file, and fileBaseName never changes,
                    // so repeat shares overwrite the same JPEG.
                    FileOutputStream outputStream = new FileOutputStream(imagesDir + imageFileName);
                    if (resultBitmap != null) {
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    imageFile = new File(imagesDir, imageFileName);
                    String authority = Intrinsics.stringPlus(getPackageName(), ".fileprovider");
                    File file = imageFile;
                    Intrinsics.checkNotNull(file);
                    imageUri = FileProvider.getUriForFile(BoaTardeThree.this, authority, file);
                } catch (IOException exc) {
                    // An IOException is only logged; imageUri is assigned last in the block, so it
                    // still holds its earlier value and the check below decides whether sharing
                    // goes on.
                    exc.printStackTrace();
                }
                // Null means this instance never produced a share uri, and the tap then does
                // nothing.
                if (imageUri != null) {
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    // The uri is put under EXTRA_OUTPUT and also EXTRA_STREAM, which is the extra
                    // that ACTION_SEND receivers read.
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    UriGranter.grant(imageUri, getContentResolver(), imageUri, shareIntent, imageUri);
                    shareIntent.putExtra(
                            Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType(
                            "image/*");
                    shareIntent.putExtra(
                            Intent.EXTRA_TITLE,
                            getResources().getString(R.string.app_title)
                    );
                    // The read and write grant flags apply to the intent's data and ClipData uris,
                    // not to extras, so this ClipData copy is what lets the receiving app open the
                    // streamed uri.
                    shareIntent.setClipData(
                            ClipData.newRawUri(
                                    "",
                                    imageUri
                            )
                    );
                    shareIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    );
                    // The chooser lets the user pick the receiving app; break then reaches the
                    // shared startActivity call.
                    intent = Intent.createChooser(
                            shareIntent,
                            getResources().getString(R.string.app_title)
                    );
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        startActivity(intent);
    }
}
