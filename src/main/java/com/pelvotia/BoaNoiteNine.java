/*
 * Shows a splash view for two seconds, then builds a 500 by 380 greeting picture by layering five
 * decoded drawables, one of them picked by the current weekday, and displays it. Button clicks go
 * through onClick, which either opens another screen or exports the composed picture. Saving
 * inserts a JPEG into the shared image collection through MediaStore. Sending writes the JPEG into
 * an app-private images folder and offers it to other apps through a FileProvider URI and a
 * chooser. Both exports read composedBitmap and the timeStamp-based name held in fields, so they
 * depend on the timer having finished first.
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
import intents.IntentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * One onClick, dispatching on view id, serves every button; the listeners are attached only inside
 * the timer's onFinish.
 */
public final class BoaNoiteNine extends Activity implements View.OnClickListener {
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public ImageView dayImage;
    /**
     * Calendar weekday fixed when the instance is constructed: 1 is Calendar.SUNDAY through 7 for
     * Calendar.SATURDAY, used to pick the weekday layer.
     */
    public int dayOfWeek;
    /**
     * Source layers decoded from drawables, plus composedBitmap, the drawing target they are
     * painted onto and the only one the export branches read.
     */
    public Bitmap backgroundBitmap, titleBitmap, textBitmap, bottomBitmap, dayBitmap, composedBitmap;
    /**
     * Set on each send to the images folder under the app's internal files directory.
     */
    public File imagesDir;
    /**
     * Formatted once when the activity object is created, as four-digit year, month and day, an
     * underscore, then hours, minutes and seconds. Every save and send from this instance reuses
     * that name; fileName is the stamp plus ".jpg".
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()),
            fileName = timeStamp + ".jpg";
    /**
     * Content URI of the file written by send; it stays null until a send succeeds and keeps its
     * old value if a later write fails.
     */
    public Uri shareUri;
    public File imageFile;

    public BoaNoiteNine() {
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.boa_noite_nine );
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // Hidden until onFinish swaps it with the splash layout; requireNonNull throws if the
        // layout has no view with this id.
        Objects.requireNonNull(contentLayout).setVisibility(View.INVISIBLE);
        // mostra o splash por 2 segundos antes de montar a imagem
        new CountDownTimer(2000,2000){
            // The countdown length equals the tick interval, so the timer serves only as a
            // two-second delay and onTick does nothing.
            @Override
            public void onTick(long millisUntilDone){}
            // Runs on the thread that started the timer, here the main thread, so it may change
            // views directly.
            @Override
            public void onFinish(){
                Objects.requireNonNull(splashLayout).setVisibility(View.GONE);
                Objects.requireNonNull(contentLayout).setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);
                Objects.requireNonNull((ImageButton) findViewById(R.id.load01)).setOnClickListener( BoaNoiteNine.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.load02)).setOnClickListener( BoaNoiteNine.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.icEdit)).setOnClickListener(BoaNoiteNine.this);
                Objects.requireNonNull((ImageButton) findViewById(R.id.getCam)).setOnClickListener(BoaNoiteNine.this);
                Objects.requireNonNull((ImageButton) findViewById(R.id.icApps)).setOnClickListener( BoaNoiteNine.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.saveImage)).setOnClickListener(BoaNoiteNine.this);
                Objects.requireNonNull((ImageButton) findViewById(R.id.sendImage)).setOnClickListener(BoaNoiteNine.this);
                // All layers are decoded here, after the delay; if a decode returns null, the
                // requireNonNull calls below throw and stop the composition.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites09);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite09);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);
                // Fixed 500 by 380 ARGB target; layers larger than this are clipped at its edges,
                // and uncovered pixels stay transparent.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // DAY_OF_WEEK is always 1 to 7, so exactly one case matches and dayBitmap is
                // always assigned; case 7 needs no break because it is last.
                switch (dayOfWeek){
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
                }
                // Layers are drawn in order, each over the previous. Background and title go at
                // the top-left, the bottom strip from y 320 covers the last 60 rows, and the
                // weekday image starts at y 270, so any part of it below y 320 lies over the
                // strip. The text goes at y 325, five rows inside the strip.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(Objects.requireNonNull(composedBitmap));
                canvas.drawBitmap(Objects.requireNonNull(backgroundBitmap), 0, 0, paint);
                canvas.drawBitmap(Objects.requireNonNull(titleBitmap), 0, 0, paint);
                canvas.drawBitmap(Objects.requireNonNull(bottomBitmap), 0, 320, paint);
                canvas.drawBitmap(Objects.requireNonNull(dayBitmap), 0, 270, paint);
                canvas.drawBitmap(Objects.requireNonNull(textBitmap), 0, 325, paint);
                // The null check covers a layout without a getDay view.
                if (dayImage != null) dayImage.setImageBitmap(composedBitmap);
                Bitmap bitmap = composedBitmap;
                ImageView imageView = dayImage;
                if (imageView != null) imageView.setImageBitmap(bitmap);
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        Intent i;
        int id = view.getId();
        // load01 and load02 step to the neighbouring screens BoaNoiteEight and BoaNoiteTen; the
        // other three buttons open fixed screens.
        if (id == R.id.load01) {
            i = new Intent(this, BoaNoiteEight.class);
            startActivity(i);
        } else if (id == R.id.load02) {
            i = new Intent(this, BoaNoiteTen.class);
            startActivity(i);
        } else if (id == R.id.icEdit) {
            i = new Intent(this, EditImageNoite .class);
            startActivity(i);
        } else if (id == R.id.getCam) {
            i = new Intent(this, CamCaptureNoite.class);
            startActivity(i);
        } else if (id == R.id.icApps) {
            i = new Intent(this, MainAppsNoite.class);
            startActivity(i);
        } else if (id == R.id.saveImage) {
            ContentValues contentValues = new ContentValues();
            ContentResolver contentResolver = this.getContentResolver();
            // The success toast is built up front but shown only after the stream closes without
            // an exception.
            Toast saveImage = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
            try {
                OutputStream outputStream;
                // From Android 10 (API 29) the row gets RELATIVE_PATH Pictures, so the file lands
                // in the shared Pictures folder; older versions set only name and type and let
                // MediaStore pick the location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Display name is the savedImageNoite string, an underscore, then fileName.
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    // If insert returns null, requireNonNull throws, and the catch below shows the
                    // nosaveImage toast instead.
                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    outputStream = contentResolver.openOutputStream(Objects.requireNonNull(imageUri));
                    // JPEG at quality 90 of 100.
                    if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, Objects.requireNonNull(outputStream));
                    Objects.requireNonNull(outputStream);
                } else {
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    outputStream = contentResolver.openOutputStream(Objects.requireNonNull(imageUri));
                    if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, Objects.requireNonNull(outputStream));
                    Objects.requireNonNull(outputStream);
                }
                // Closing flushes the written bytes before the success toast.
                outputStream.close();
                saveImage.show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.sendImage) {
            FileOutputStream imageOutputStream;
            // The folder lives under getFilesDir, which other apps cannot read directly; the
            // FileProvider URI below is what exposes the file.
            imagesDir = new File(getFilesDir(), "images");
            // If the folder is missing and mkdirs returns false, nothing is written and shareUri
            // keeps its previous value, null on a first send, so no chooser opens.
            if (!imagesDir.exists()) {
                if (Objects.requireNonNull(imagesDir).mkdirs()) {
                    try {
                        // The name comes from the same timeStamp every time, so a repeated send
                        // overwrites the previous file.
                        imageOutputStream = new FileOutputStream(imagesDir+"/"+ timeStamp + ".jpg");
                        if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                        imageOutputStream.close();
                        imageFile = new File(imagesDir,"/"+ timeStamp + ".jpg");
                        // getUriForFile throws IllegalArgumentException unless a provider with
                        // this authority, the package name plus ".fileprovider", is declared with
                        // paths covering this folder.
                        shareUri = FileProvider.getUriForFile(BoaNoiteNine.this, getPackageName() + ".fileprovider", imageFile);
                    } catch (IOException e) { e.printStackTrace();}
                }
            } else {
                // Same write as above for an existing folder; an IOException is only printed,
                // leaving shareUri unchanged.
                try { // a pasta já existe
                    imageOutputStream = new FileOutputStream( imagesDir +"/"+ timeStamp + ".jpg");
                    if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                    imageOutputStream.close();
                    imageFile = new File(imagesDir,"/"+ timeStamp + ".jpg");
                    shareUri = FileProvider.getUriForFile(BoaNoiteNine.this, getPackageName() + ".fileprovider", imageFile);
                } catch (IOException e) { e.printStackTrace(); }
            }

            // Reached with a URI from this send or an earlier one.
            if(shareUri != null){
                Intent intent = IntentFactory.create(Intent.ACTION_SEND);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                UriGranter.grant(shareUri, getContentResolver(), shareUri,
                        intent, shareUri);
                // The stream extra carries the content URI to the receiving app.
                intent.putExtra(Intent.EXTRA_STREAM, shareUri); // anexa a imagem
                intent.setType("image/*"); // define tipo do dado
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                // The ClipData copy of the URI, together with the grant flags below, lets the app
                // picked in the chooser open the URI.
                intent.setClipData(ClipData.newRawUri("",shareUri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_title)));
            }
        }
    }
}
