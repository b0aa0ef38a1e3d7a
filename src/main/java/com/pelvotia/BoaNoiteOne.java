/*
 * Waits two seconds behind a splash view, then composes a 500 by 380 picture from a background,
 * title, bottom strip, weekday image and text drawable, and shows it in the getDay view. Before
 * the delay it asks for the external-storage write permission. Clicks on the seven buttons go
 * through onClick: five start other screens, one saves the picture into the shared image
 * collection through MediaStore, and one writes it to an internal images folder and shares it
 * through a FileProvider URI. Both exports read composedBitmap and the timeStamp name kept in
 * fields, which exist only after the timer's onFinish has run.
 */
package com.pelvotia;

import android.Manifest;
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
import androidx.core.app.ActivityCompat;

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
 * The activity is its own click listener, so all seven buttons share one onClick that branches on
 * the view id.
 */
public final class BoaNoiteOne extends Activity implements View.OnClickListener {
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;
    public ImageView dayImage;
    /**
     * Set from Calendar in the constructor; values run from 1 (Sunday) to 7 (Saturday).
     */
    public int dayOfWeek;
    /**
     * composedBitmap is the drawing target; the others are source layers used while it is drawn.
     */
    public Bitmap backgroundBitmap, titleBitmap, textBitmap, bottomBitmap, dayBitmap, composedBitmap;
    public File imagesDir;
    /**
     * Computed once per activity instance; its 15-character yyyyMMdd_HHmmss form names both the
     * saved and the shared file.
     */
    public String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss", Locale.getDefault() ).format(new Date()),
            fileName = timeStamp + ".jpg";
    /**
     * Holds the FileProvider URI of the last file written by send; null until one succeeds.
     */
    public Uri shareUri;
    public File imageFile;

    public BoaNoiteOne() {
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.boa_noite_one );

        // Request code 0x01; the result is not read here. The save branch does not check it
        // either: a failed insert or open ends in the catch and the failure toast.
        String[] pm = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };
        ActivityCompat.requestPermissions( this, pm, 0x01 );

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // Content stays hidden until onFinish shows it; requireNonNull throws if the layout has no
        // view with this id.
        Objects.requireNonNull(contentLayout).setVisibility(View.INVISIBLE);
        // mostra o splash por 2 segundos antes de montar a imagem
        new CountDownTimer(2000,2000){
            // onTick is empty; with both lengths at 2000 ms the timer acts as a single delay.
            @Override
            public void onTick(long millisUntilDone){}
            @Override
            public void onFinish(){
                // The splash is removed from layout with GONE and the content shown before buttons
                // are wired and the picture drawn.
                Objects.requireNonNull(splashLayout).setVisibility(View.GONE);
                Objects.requireNonNull(contentLayout).setVisibility(View.VISIBLE);

                dayImage = findViewById(R.id.getDay);
                // Listeners are attached only here, so the save and send buttons cannot fire
                // before composedBitmap exists.
                Objects.requireNonNull((ImageButton) findViewById(R.id.load01)).setOnClickListener( BoaNoiteOne.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.load02)).setOnClickListener( BoaNoiteOne.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.icEdit)).setOnClickListener( BoaNoiteOne.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.getCam)).setOnClickListener( BoaNoiteOne.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.icApps)).setOnClickListener( BoaNoiteOne.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.saveImage)).setOnClickListener( BoaNoiteOne.this );
                Objects.requireNonNull((ImageButton) findViewById(R.id.sendImage)).setOnClickListener( BoaNoiteOne.this );
                // A null decode here makes the requireNonNull calls below throw, stopping the
                // composition.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites01);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite01);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);
                // Every layer is drawn into this fixed 500 by 380 ARGB bitmap; anything past its
                // edges is clipped.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                // Case 1 matches Calendar.SUNDAY and case 7 Calendar.SATURDAY; since DAY_OF_WEEK
                // never falls outside 1 to 7, exactly one case sets dayBitmap.
                switch (dayOfWeek){
                    case 1: dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);    break;
                    case 2: dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);    break;
                    case 3: dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);    break;
                    case 4: dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);    break;
                    case 5: dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);    break;
                    case 6: dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);    break;
                    case 7: dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                }
                // Later draws cover earlier ones. The bottom strip covers y 320 to 379 of the
                // 380-row target, the weekday image starts at y 270 and overlaps the strip's top
                // if it is taller than 50 rows, and the text at y 325 lands five rows inside the
                // strip.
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
                if (imageView != null) {  imageView.setImageBitmap(bitmap);  }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        Intent i;
        int id = view.getId();
        // load01 and load02 open the neighbouring screens BoaNoite and BoaNoiteTwo.
        if (id == R.id.load01) {
            i = new Intent(this, BoaNoite.class);
            startActivity(i);
        } else if (id == R.id.load02) {
            i = new Intent(this, BoaNoiteTwo.class);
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
            ContentValues values = new ContentValues();
            ContentResolver resolver = this.getContentResolver();
            // Built first, shown only after the JPEG is written and the stream closed.
            Toast saveImage = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
            try {
                OutputStream outputStream;
                // API 29 and up: RELATIVE_PATH puts the JPEG in the shared Pictures folder; below
                // that only name and MIME type are set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    // A null Uri from insert makes requireNonNull throw, which the catch turns
                    // into the nosaveImage toast.
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    outputStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                    // JPEG at quality 90 of 100.
                    if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, Objects.requireNonNull(outputStream));
                    Objects.requireNonNull(outputStream);
                } else {
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    outputStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                    if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, Objects.requireNonNull(outputStream));
                    Objects.requireNonNull(outputStream);
                }
                // Closing flushes the written JPEG; the success toast follows only if it
                // completes.
                outputStream.close();
                saveImage.show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.sendImage) {
            FileOutputStream imageOutputStream;
            // Private folder under getFilesDir; other apps reach the file only through the
            // provider URI built below.
            imagesDir = new File(getFilesDir(), "images");
            // When mkdirs fails, no file is written and shareUri keeps its earlier value, so a
            // first send then opens no chooser.
            if (!imagesDir.exists()) {
                if (Objects.requireNonNull(imagesDir).mkdirs()) {
                    try {
                        // The file name comes from the fixed timeStamp, so sending again
                        // overwrites the same file.
                        imageOutputStream = new FileOutputStream(imagesDir+"/"+ timeStamp + ".jpg");
                        if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                        imageOutputStream.close();
                        imageFile = new File(imagesDir,"/"+ timeStamp + ".jpg");
                        // The authority must match a FileProvider declared for this package whose
                        // paths include this folder; otherwise getUriForFile throws
                        // IllegalArgumentException.
                        shareUri = FileProvider.getUriForFile(BoaNoiteOne.this, getPackageName() + ".fileprovider", imageFile);
                    } catch (IOException e) { e.printStackTrace();}
                }
            } else {
                // IOException here is printed and skipped, leaving shareUri as it was.
                try { // a pasta já existe
                    imageOutputStream = new FileOutputStream( imagesDir +"/"+ timeStamp + ".jpg");
                    if (composedBitmap != null) composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                    imageOutputStream.close();
                    imageFile = new File(imagesDir,"/"+ timeStamp + ".jpg");
                    shareUri = FileProvider.getUriForFile(BoaNoiteOne.this, getPackageName() + ".fileprovider", imageFile);
                } catch (IOException e) { e.printStackTrace(); }
            }

            // The chooser opens only when some send has produced a URI.
            if(shareUri != null){
                Intent intent = IntentFactory.create(Intent.ACTION_SEND);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                UriGranter.grant(shareUri, getContentResolver(), shareUri,
                        intent, shareUri);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri); // anexa a imagem
                intent.setType("image/*"); // define tipo do dado
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                // The ClipData entry and the read and write grant flags below let the app chosen
                // by the user open the content URI.
                intent.setClipData(ClipData.newRawUri("",shareUri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chooser title and EXTRA_TITLE both come from app_title.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_title)));
            }
        }
    }
}
