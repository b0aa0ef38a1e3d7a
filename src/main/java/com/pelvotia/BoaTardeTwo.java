/*
 * Builds and shows a weekday greeting picture after a two-second splash, using the tardes02 family
 * of drawables, and lets the user export it or move to other screens. Everything after the splash
 * happens in the CountDownTimer's onFinish: decoding the five layers, stacking them onto one 500
 * by 380 bitmap and registering this activity as the click listener. onClick then branches on the
 * view id. Navigation buttons start other activities, save writes a JPEG into the shared
 * MediaStore images collection, and send writes it privately and offers it through a FileProvider
 * uri and a chooser. The file names come from field initializers, so they stay the same for the
 * life of the instance.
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
 * A single onClick handles all seven buttons that onFinish wires, branching only on view id.
 */
public final class BoaTardeTwo extends Activity implements View.OnClickListener {
    /**
     * Filled while imageName is initialized, before onCreate; the share branch appends .jpg to it
     * itself.
     */
    public String fileBaseName;
    /**
     * Evaluated once when the activity object is built, so repeated saves carry the same display
     * name; the result is fileBaseName followed by .jpg.
     */
    public String imageName = Intrinsics.stringPlus(fileBaseName = DateFormatter.format(
        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()),
            "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())"), ".jpg");
    public File imageFile;
    public File imagesDir;
    /**
     * Only the share branch writes this, and it survives between taps, so a later share whose
     * folder cannot be made still offers the previous file.
     */
    public Uri imageUri;
    /**
     * Null until onFinish decodes the layers from resources.
     */
    public Bitmap bottomBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap dayBitmap;
    public Bitmap textBitmap;
    /**
     * The only bitmap the export branches read; onFinish creates and paints it.
     */
    public Bitmap resultBitmap;
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public ImageView dayImage;
    /**
     * Sampled once at construction rather than when the image is drawn.
     */
    public int dayOfWeek = CalendarHelper.get(
            "getInstance()", Calendar.DAY_OF_WEEK);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.boa_tarde_two);
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // Fails fast with a NullPointerException if layoutContent is missing from the layout.
        Intrinsics.checkNotNull(contentLayout);
        // INVISIBLE keeps the content's space reserved while it is hidden.
        contentLayout.setVisibility(View.INVISIBLE);
        // Show the splash for two seconds, then build and show the composed image
        new CountDownTimer(2000,2000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                // Listeners are attached in the callback that composes, so onClick always sees a
                // built resultBitmap.
                Intrinsics.checkNotNull(splashLayout);
                splashLayout.setVisibility(View.GONE);
                Intrinsics.checkNotNull(contentLayout);
                contentLayout.setVisibility(View.VISIBLE);
                // A missing getDay view is tolerated; the null checks below skip the preview.
                dayImage = findViewById(R.id.getDay);
                ImageButton load01 = findViewById(R.id.load01);
                Intrinsics.checkNotNull(load01);
                load01.setOnClickListener(BoaTardeTwo.this);
                ImageButton load02 = findViewById(R.id.load02);
                Intrinsics.checkNotNull(load02);
                load02.setOnClickListener(BoaTardeTwo.this);
                ImageButton edit = findViewById(R.id.icEdit);
                Intrinsics.checkNotNull(edit);
                edit.setOnClickListener(BoaTardeTwo.this);
                ImageButton cam = findViewById(R.id.getCam);
                Intrinsics.checkNotNull(cam);
                cam.setOnClickListener(BoaTardeTwo.this);
                ImageButton apps = findViewById(R.id.icApps);
                Intrinsics.checkNotNull(apps);
                apps.setOnClickListener(BoaTardeTwo.this);
                ImageButton saveImage = findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(saveImage);
                saveImage.setOnClickListener(BoaTardeTwo.this);
                ImageButton sendImage = findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(sendImage);
                sendImage.setOnClickListener(BoaTardeTwo.this);
                // A null from decodeResource surfaces later as an exception in the matching
                // checkNotNull before its draw.
                backgroundBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.tardes02);
                titleBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.titletarde02);
                textBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.imgtexttarde02);
                bottomBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.bottom_white);
                // 500 × 380 pixels at 4 bytes each for ARGB_8888 comes to 760,000 bytes, fully
                // transparent at first.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Values 1 to 7 follow Calendar.DAY_OF_WEEK from Sunday to Saturday; anything else
                // leaves dayBitmap null, so drawing throws.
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
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Intrinsics.checkNotNull(resultBitmap);
                Canvas canvas = new Canvas(resultBitmap);
                Intrinsics.checkNotNull(backgroundBitmap);
                // Later draws sit on top: background and title from the top edge, strip at y 320,
                // day picture at y 270 (it covers the strip's top when taller than 50 pixels),
                // then text at y 325, five pixels inside the strip.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(titleBitmap);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(bottomBitmap);
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                Intrinsics.checkNotNull(dayBitmap);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                Intrinsics.checkNotNull(textBitmap);
                canvas.drawBitmap(textBitmap, 0, 325, paint);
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
        // Throws for a null view.
        Intrinsics.checkNotNullParameter(view, "v");
        Intent intent;
        // Branches that break have assigned intent for the final startActivity; the rest return,
        // so intent is never read unassigned.
        switch (view.getId()) {
            case R.id.load01:
                // This screen's two load buttons open BoaTardeOne and BoaTardeThree; the edit,
                // camera and apps targets match BoaTardeThree's.
                intent = new Intent(BoaTardeTwo.this, BoaTardeOne.class);
                break;
            case R.id.load02:
                intent = new Intent(BoaTardeTwo.this, BoaTardeThree.class);
                break;
            case R.id.icEdit:
                intent = new Intent(BoaTardeTwo.this, EditImageTarde.class);
                break;
            case R.id.getCam:
                intent = new Intent(BoaTardeTwo.this, CamCaptureTarde.class);
                break;
            case R.id.icApps:
                intent = new Intent(BoaTardeTwo.this, MainAppsTarde.class);
                break;
            case R.id.saveImage:
                // Creates a new image row in MediaStore and writes the JPEG through the returned
                // uri; the name joins the savedImageTarde text, an underscore and imageName.
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                Intrinsics.checkNotNullExpressionValue(resolver, "this.contentResolver");
                // Shown only once the write and close finish without throwing.
                Toast toastSave = Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // RELATIVE_PATH is set only on Android 10 and later and puts the file under
                    // Pictures; earlier versions insert without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                            getResources().getString(R.string.savedImageTarde) + "_" + imageName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // A null uri from insert becomes a NullPointerException through
                        // checkNotNull and is reported by the catch.
                        Uri savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(savedUri);
                        OutputStream stream = resolver.openOutputStream(savedUri);
                        Intrinsics.checkNotNull(stream);
                        if (resultBitmap != null) {
                            // Quality 90 out of 100.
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
                    // Any failure in the save steps, the null checks included, shows the
                    // nosaveImage text instead of the success toast.
                    Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Neither save outcome starts an activity.
                return;
            case R.id.sendImage:
                // If the folder can't be created, skip writing and fall through to the uri check
                prepareImage:
                try {
                    // getUriForFile only accepts files inside the paths configured for the
                    // FileProvider authority, and throws IllegalArgumentException otherwise.
                    imagesDir = new File(getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        File file = imagesDir;
                        Intrinsics.checkNotNull(file);
                        if (!file.mkdirs()) {
                            // Exits the labeled try, so nothing is written and imageUri keeps its
                            // earlier value, null on a first share.
                            break prepareImage;
                        }
                    }
                    // With the leading slash, concatenating imagesDir and this name gives the full
                    // path; new File(imagesDir, imageFileName) below names the same file.
                    String imageFileName = "/" + fileBaseName + ".jpg";
                    // An existing file of the same name is truncated and rewritten, since
                    // fileBaseName stays fixed per instance.
                    FileOutputStream outputStream = new FileOutputStream(imagesDir + imageFileName);
                    if (resultBitmap != null) {
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    imageFile = new File(imagesDir, imageFileName);
                    String authority = Intrinsics.stringPlus(getPackageName(), ".fileprovider");
                    File file = imageFile;
                    Intrinsics.checkNotNull(file);
                    imageUri = FileProvider.getUriForFile(BoaTardeTwo.this, authority, file);
                } catch (IOException exc) {
                    // Write failures are only logged; the null check below then decides whether a
                    // share is still offered.
                    exc.printStackTrace();
                }
                // Without a uri from this or an earlier tap, the share silently does nothing.
                if (imageUri != null) {
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    // ACTION_SEND receivers read EXTRA_STREAM; EXTRA_OUTPUT carries the same uri.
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
                    // Grant flags cover the data and ClipData uris but not extras, so this
                    // ClipData is what gives the receiver access to the streamed file.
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
                    // Wraps the share in a chooser; the break hands it to startActivity below.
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
