/*
 * Shows a splash for two seconds, then composes a 500x380 greeting image from background, title,
 * bottom strip, weekday and text bitmaps, displays it and hooks seven buttons to this activity's
 * onClick. onClick either opens another activity (apps, editor, previous or next image, camera) or
 * works on composedBitmap: saving it as a JPEG through MediaStore, or writing it to an app-private
 * images folder and sharing it through a FileProvider URI in a chooser. The constructor fixes the
 * weekday and a timestamp that names both files, so every save and share from one instance reuses
 * that name. composedBitmap is null until the timer ends, and both file paths skip compression
 * while it is null.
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
import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class BoaNoiteEight extends Activity implements View.OnClickListener {
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    /**
     * Set only by the share branch after its file is written; it keeps its value across clicks,
     * and the share intent is built whenever it is non-null.
     */
    public Uri imageUri;
    public File imagesDir;
    public File imageFile;
    public String dateStamp;
    public ImageView dayImageView;
    public String fileName;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap dayBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    public Bitmap composedBitmap;
    public int dayOfWeek;

    /**
     * Captured once per instance, so the weekday and timestamp stay fixed however long the
     * activity lives.
     */
    public BoaNoiteEight() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday to 7 for Saturday, matching the switch in onFinish.
        this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Pattern gives a four-digit year, month and day, an underscore, then hours, minutes and
        // seconds; fileName adds ".jpg" to it.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date now = new Date();
        String stamp = format.format(now);
        this.dateStamp = stamp;
        this.fileName = stamp + ".jpg";
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Navigation cases only set intent, which is started once at the end; the save case leaves
        // it null, so no activity starts after saving.
        switch (v.getId()) {
            case R.id.icApps:
                intent = new Intent(this, MainAppsNoite.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageNoite.class);
                break;
            case R.id.load01:
                intent = new Intent(this, BoaNoiteSeven.class);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaNoiteNine.class);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCaptureNoite.class);
                break;
            case R.id.saveImage:
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();

                // Built before the try but shown only after the stream closes without an
                // exception.
                Toast toast = Toast.makeText(getApplicationContext(),
                        this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {
                    OutputStream outStream;
                    // From Android Q the RELATIVE_PATH value places the image under Pictures;
                    // before Q only the name and MIME type are given and MediaStore picks the
                    // location. Each click inserts a new row.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                this.getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        Uri insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert insertedUri != null;

                        outStream = resolver.openOutputStream(insertedUri);
                        assert outStream != null;

                        // JPEG at quality 90 of 100; with no composed image nothing is written,
                        // yet the stream is still closed and the success toast still shown.
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        }
                    } else {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                this.getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        Uri insertedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert insertedUri != null;

                        outStream = resolver.openOutputStream(insertedUri);

                        assert outStream != null;
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG,90,outStream);
                        }
                    }
                    outStream.close();

                    toast.show();

                } catch (Exception e) {
                    // Any exception from insert, opening, compressing or closing lands here and
                    // shows the failure message instead.
                    Toast.makeText(getApplicationContext(),this.getResources().
                            getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.sendImage:
                try {
                    // getFilesDir is private to the app, which is why the share goes through a
                    // FileProvider URI rather than a plain file path.
                    this.imagesDir = new File(getFilesDir(), "images");
                    // The image is only written when the folder exists or can be created
                    if (this.imagesDir.exists() || this.imagesDir.mkdirs()) {
                        // Same path as imageFile below, so each share by this instance overwrites
                        // one file named after dateStamp.
                        OutputStream out = new FileOutputStream(String.valueOf(this.imagesDir) + "/" + this.dateStamp + ".jpg");
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        out.close();

                        this.imageFile = new File(this.imagesDir, "/" + this.dateStamp + ".jpg");
                        // The authority is the package name plus ".fileprovider", so it must match
                        // the authority of a FileProvider declared for this package.
                        this.imageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", this.imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // When the file could not be written and no earlier URI exists, intent stays null
                // and nothing is started.
                if (imageUri != null) {
                    intent = IntentFactory.create("android.intent.action.SEND");
                    intent.putExtra("output", imageUri);
                    ContentResolver contentResolver = getContentResolver();
                    UriGranter.grant(imageUri, contentResolver, imageUri, intent, imageUri);
                    // The URI is carried as the "output" extra, as EXTRA_STREAM and in ClipData
                    // below.
                    intent.putExtra("android.intent.extra.STREAM", imageUri);

                    intent.setType("image/*");

                    intent.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                    // ClipData carries the URI so the read grant reaches the chosen target.
                    intent.setClipData(ClipData.newRawUri("", imageUri));
                    // Read and write grants go on the inner send intent; createChooser wraps it,
                    // and the chooser passes the grant on to the chosen target.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent = Intent.createChooser(intent, this.getResources().getString(R.string.app_title));
                }
        }

        // One startActivity call serves navigation and sharing alike.
        if (intent != null) {
            this.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.boa_noite_eight);

        LinearLayout linearLayout = this.findViewById(R.id.linearLayout);
        this.splashLayout = this.findViewById(R.id.relativeLayout);
        this.contentLayout = this.findViewById(R.id.layoutContent);

        // Content stays hidden for the whole two-second splash.
        contentLayout.setVisibility(View.INVISIBLE);

        // Created on the main thread in onCreate, so onFinish also runs there and may touch views.
        CountDownTimer timer = new CountDownTimer(2000L, 2000L) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                View layout = splashLayout;
                assert layout != null;
                layout.setVisibility(View.GONE);
                layout = contentLayout;
                assert layout != null;
                layout.setVisibility(View.VISIBLE);
                dayImageView = findViewById(R.id.getDay);

                // Listeners are attached only after the splash ends, so taps on these buttons do
                // nothing before that.
                ImageButton button = findViewById(R.id.load01);
                assert button != null;
                button.setOnClickListener(BoaNoiteEight.this);

                button = findViewById(R.id.load02);
                assert button != null;
                button.setOnClickListener(BoaNoiteEight.this);

                button = findViewById(R.id.icEdit);
                assert button != null;
                button.setOnClickListener(BoaNoiteEight.this);

                button = findViewById(R.id.getCam);
                assert button != null;
                button.setOnClickListener(BoaNoiteEight.this);

                button = findViewById(R.id.icApps);
                assert button != null;
                button.setOnClickListener(BoaNoiteEight.this);

                button = findViewById(R.id.saveImage);
                assert button != null;
                button.setOnClickListener(BoaNoiteEight.this);

                button = findViewById(R.id.sendImage);
                assert button != null;
                button.setOnClickListener(BoaNoiteEight.this);

                // Images are decoded and composed only once the timer fires, which is why
                // composedBitmap is null before then.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites08);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite08);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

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
                }

                // Later draws cover earlier ones: background at the top left, then title, bottom
                // strip at y=320, weekday at y=270 and text at y=325 over the strip, all inside
                // the 500x380 canvas.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(composedBitmap);
                assert backgroundBitmap != null;
                canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, paint);
                assert titleBitmap != null;
                canvas.drawBitmap(titleBitmap, 0.0F, 0.0F, paint);
                assert bottomBitmap != null;
                canvas.drawBitmap(bottomBitmap, 0.0F, 320.0F, paint);
                assert dayBitmap != null;
                canvas.drawBitmap(dayBitmap, 0.0F, 270.0F, paint);
                assert textBitmap != null;
                canvas.drawBitmap(textBitmap, 0.0F, 325.0F, paint);
                if (dayImageView != null) {
                    dayImageView.setImageBitmap(composedBitmap);
                }

                Bitmap bitmap = composedBitmap;
                ImageView imageView = dayImageView;
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };

        // Starting the timer is the last step; all view setup and composing happen in its
        // onFinish.
        timer.start();
    }
}
