/*
 * Shows a splash for two seconds, then composes a 500 by 380 greeting image from five drawable
 * layers and displays it, with one layer picked by the day-of-week value read when the activity is
 * constructed. The composed bitmap in resultBitmap is the shared state. The click handler
 * compresses it as JPEG either into a new MediaStore image entry or into an app-private file that
 * it shares through a FileProvider content URI and a chooser. Button listeners are attached in the
 * same timer callback that draws the composite, so no click can run before resultBitmap exists.
 * The remaining buttons start other activities.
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

import helpers.CalendarHelper;
import helpers.DateFormatter;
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
 * Acts as its own click listener, and onClick dispatches on the ids of the seven buttons wired in
 * the timer callback.
 */
public final class BomDiaNine extends Activity implements View.OnClickListener {
    /**
     * The decoded layers and the composite stay null until the splash timer finishes; save and
     * share read only resultBitmap.
     */
    public Bitmap backgroundBitmap;
    public Bitmap bottomBitmap;
    public Bitmap dayBitmap;
    public Bitmap resultBitmap;
    public Bitmap textBitmap;
    public Bitmap titleBitmap;
    public ImageView dayImage;
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;
    /**
     * Holds the last content URI a share produced, so a later share whose file write fails still
     * reuses this earlier URI.
     */
    public Uri shareUri;
    public File imageFile;
    public File imagesDir;
    /**
     * Read once per instance at construction; the switch in onFinish maps the values 1 through 7
     * to a day drawable.
     */
    public int dayOfWeek = CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);
    public String fileName;
    public String dateString;

    /**
     * The timestamp is taken once, so every save and share from this instance uses the same base
     * name: if DateFormatter returns S for the yyyyMMdd_HHmmss formatter, dateString is S and
     * fileName is S.jpg.
     */
    public BomDiaNine() {
        String format = DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM…Default()).format(Date())");
        this.dateString = format;
        this.fileName = Intrinsics.stringPlus(format, ".jpg");
    }

    /**
     * Only binds the views and starts the timer; drawing and listener wiring wait for onFinish, so
     * the content is hidden and inert for the first two seconds.
     */
    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bom_dia_nine);
        LinearLayout adView = (LinearLayout) findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        LinearLayout linearLayout = findViewById(R.id.layoutContent);
        this.contentLayout = linearLayout;
        // checkNotNull throws a NullPointerException if the layout lacks this id, so onCreate
        // fails before the timer starts.
        Intrinsics.checkNotNull(linearLayout);
        // The content keeps its layout space while hidden, so nothing shifts when
        // the splash is removed.
        linearLayout.setVisibility(View.INVISIBLE);
        // Show the splash for two seconds, then reveal the content and compose the image
        new CountDownTimer(2000L, 2000L) {
            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
            }

            // Runs on the main thread that started the timer, so it can touch views directly. The
            // splash becomes GONE and, unlike the INVISIBLE content, gives up its space.
            @Override // android.os.CountDownTimer
            public void onFinish() {
                RelativeLayout relativeLayout = splashLayout;
                Intrinsics.checkNotNull(relativeLayout);
                relativeLayout.setVisibility(View.GONE);
                LinearLayout linearLayout = contentLayout;
                Intrinsics.checkNotNull(linearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);
                ImageButton load01 = findViewById(R.id.load01);
                Intrinsics.checkNotNull(load01);
                // BomDiaNine.this is the activity, not the anonymous timer, so all seven buttons
                // share the activity's onClick.
                load01.setOnClickListener(BomDiaNine.this);
                ImageButton load02 = findViewById(R.id.load02);
                Intrinsics.checkNotNull(load02);
                load02.setOnClickListener(BomDiaNine.this);
                ImageButton edit = findViewById(R.id.icEdit);
                Intrinsics.checkNotNull(edit);
                edit.setOnClickListener(BomDiaNine.this);
                ImageButton cam = findViewById(R.id.getCam);
                Intrinsics.checkNotNull(cam);
                cam.setOnClickListener(BomDiaNine.this);
                ImageButton apps = findViewById(R.id.icApps);
                Intrinsics.checkNotNull(apps);
                apps.setOnClickListener(BomDiaNine.this);
                ImageButton save = findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(save);
                save.setOnClickListener(BomDiaNine.this);
                ImageButton send = findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(send);
                send.setOnClickListener(BomDiaNine.this);
                // decodeResource scales each bitmap by screen density, and the layers are drawn
                // unscaled at fixed offsets, so any part beyond 500 by 380 is clipped.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias09);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextdia09);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // ARGB_8888 takes 4 bytes per pixel, so 500 × 380 × 4 = 760,000 bytes for the
                // composite.
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Values outside 1 to 7 match no case and leave dayBitmap null, so the
                // checkNotNull before the day layer is drawn throws.
                switch (dayOfWeek) {
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                        break;
                    default:
                        break;
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap result = resultBitmap;
                Intrinsics.checkNotNull(result);
                // The canvas draws straight into result, which is the same object as resultBitmap,
                // so the composite is ready for save and share without a copy.
                Canvas canvas = new Canvas(result);
                Bitmap background = backgroundBitmap;
                Intrinsics.checkNotNull(background);
                // Draw order sets the stacking: background, then title, bottom strip, day and
                // text, each painting over what lies beneath.
                canvas.drawBitmap(background, 0.0f, 0.0f, paint);
                Bitmap title = titleBitmap;
                Intrinsics.checkNotNull(title);
                canvas.drawBitmap(title, 0.0f, 0.0f, paint);
                Bitmap bottom = bottomBitmap;
                Intrinsics.checkNotNull(bottom);
                // The bottom strip starts at y 320, leaving 60 pixels to the 380 edge.
                canvas.drawBitmap(bottom, 0.0f, 320.0f, paint);
                Bitmap day = dayBitmap;
                Intrinsics.checkNotNull(day);
                // The day layer starts 50 pixels above the strip, at y 270, and is drawn after it,
                // so any part below y 320 covers the strip.
                canvas.drawBitmap(day, 0.0f, 270.0f, paint);
                Bitmap text = textBitmap;
                Intrinsics.checkNotNull(text);
                // Drawn last at y 325, 5 pixels into the strip, so the text sits over both the
                // strip and the day layer.
                canvas.drawBitmap(text, 0.0f, 325.0f, paint);
                ImageView imageView = dayImage;
                if (imageView != null) {
                    imageView.setImageBitmap(resultBitmap);
                }
                if (imageView != null) {
                    imageView.setImageBitmap(resultBitmap);
                }
            }
        }.start();
    }

    /**
     * Navigation ids break to the shared startActivity at the end. Save returns on its own, share
     * either breaks with a chooser intent or returns, and any other id returns without action.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intent intent;
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(this, CamCaptureDia.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsDia.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageDia.class);
                break;
            case R.id.load01:
                intent = new Intent(this, BomDiaEight.class);
                break;
            case R.id.load02:
                intent = new Intent(this, BomDiaTen.class);
                break;
            case R.id.saveImage: {
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                Intrinsics.checkNotNullExpressionValue(resolver, "this.contentResolver");
                // The success toast is built before writing but shown only if
                // no exception is thrown.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream imageOutStream;
                    // On Android Q and later relative_path files the entry under the Pictures
                    // directory; the older branch omits that column.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The display name is the savedImageDia string, an underscore and
                        // fileName; a base X and stamp S give X_S.jpg.
                        values.put("_display_name", getResources().getString(R.string.savedImageDia) + "_" + this.fileName);
                        values.put("mime_type", "image/jpeg");
                        values.put("relative_path", Environment.DIRECTORY_PICTURES);
                        // insert may return null, and checkNotNull turns that into a
                        // NullPointerException, which the catch below reports as a failed save.
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(uri);
                        imageOutStream = resolver.openOutputStream(uri);
                        Intrinsics.checkNotNull(imageOutStream);
                        Bitmap bitmap = this.resultBitmap;
                        if (bitmap != null) {
                            // Quality 90 of 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutStream);
                        }
                    } else {
                        values.put("_display_name", getResources().getString(R.string.savedImageDia) + "_" + this.fileName);
                        values.put("mime_type", "image/jpeg");
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(uri);
                        imageOutStream = resolver.openOutputStream(uri);
                        Intrinsics.checkNotNull(imageOutStream);
                        Bitmap bitmap = this.resultBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutStream);
                        }
                    }
                    // The success toast is shown only after close returns; a failure before this
                    // point skips it.
                    imageOutStream.close();
                    toast.show();
                    return;
                } catch (Exception e) {
                    // Catches every exception, including the NullPointerExceptions from the null
                    // checks above.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The labelled block lets a failed mkdirs skip writing the file while still falling
            // through to the shareUri check.
            case R.id.sendImage:
                writeImage:
                {
                    try {
                        File file = new File(getFilesDir(), "images");
                        this.imagesDir = file;
                        if (!file.exists()) {
                            File dir = this.imagesDir;
                            Intrinsics.checkNotNull(dir);
                            // When mkdirs returns false the block is left, and shareUri keeps
                            // whatever an earlier share set, possibly null.
                            if (!dir.mkdirs()) {
                                break writeImage;
                            }
                        }
                        String imageFileName = "/" + this.dateString + ".jpg";
                        // The leading slash in imageFileName is needed because this path is built
                        // by string concatenation. Opening the stream replaces any file of that
                        // name, so repeated shares overwrite one file.
                        FileOutputStream fileOutputStream = new FileOutputStream(this.imagesDir + imageFileName);
                        Bitmap bitmap = this.resultBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        this.imageFile = new File(this.imagesDir, imageFileName);
                        // getUriForFile throws IllegalArgumentException unless a provider with
                        // this package-name-plus-.fileprovider authority covers the images folder,
                        // and the IOException handler below does not catch that.
                        String authority = Intrinsics.stringPlus(getPackageName(), ".fileprovider");
                        File image = this.imageFile;
                        Intrinsics.checkNotNull(image);
                        this.shareUri = FileProvider.getUriForFile(this, authority, image);
                    } catch (IOException ex) {
                        // Only IOException is caught here; execution then continues to the
                        // shareUri check.
                        ex.printStackTrace();
                    }
                }
                // Null when no share has produced a URI yet, in which case nothing is started.
                Uri uri = this.shareUri;
                if (uri != null) {
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    shareIntent.putExtra("output", this.shareUri);
                    UriGranter.grant(uri, getContentResolver(), this.shareUri, shareIntent, uri);
                    shareIntent.putExtra("android.intent.extra.STREAM", this.shareUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));
                    // The ClipData carries the URI so that the grant flags below apply to it when
                    // the chooser starts the target.
                    shareIntent.setClipData(ClipData.newRawUri("", this.shareUri));
                    // Read and write grants let the receiving app open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        // Reached only from the navigation cases and a share with a URI, each of which assigns
        // intent first.
        startActivity(intent);
    }
}
