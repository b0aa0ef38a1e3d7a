/*
 * Holds a two-second splash, then composes a 500x380 card bitmap from four fixed drawables and one
 * chosen by weekday, and shows it. composedBitmap is the state shared with the click handler,
 * which either stores it as a JPEG through MediaStore or writes it under app-private files and
 * sends it by FileProvider URI in a share chooser. All button listeners are set in the timer's
 * onFinish, in the same callback that draws the card. The remaining buttons navigate to other
 * activities.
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

import androidx.annotation.Nullable;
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
import java.util.Objects;

/**
 * Registers itself as the listener for the seven buttons, and onClick tells them apart by view id.
 */
public final class BoaNoiteThree extends Activity implements View.OnClickListener {


    /**
     * These stay null until the timer finishes. composedBitmap is the only one the click paths
     * read, and they guard it with null checks.
     */
    public Bitmap backgroundBitmap, titleBitmap, textBitmap, bottomBitmap, dayBitmap, composedBitmap;
    public ImageView dayImage;
    /**
     * Computed when the instance is constructed, as a value from 1 (SUNDAY) to 7 (SATURDAY), and
     * never refreshed.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);


    /**
     * Once the timer ends, the splash is set to GONE and the content to VISIBLE.
     */
    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;


    /**
     * The send path sets all three, and a previous value of sharedImageUri survives into later
     * clicks.
     */
    public File imagesDir;
    public Uri sharedImageUri;
    public File imageFile;

    /**
     * One timestamp per instance, in the form 8 digits, underscore, 6 digits, shared by saves and
     * sends.
     */
    public String dateStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Since this never changes, repeated saves from one instance request an identical display
     * name.
     */
    public String fileName = dateStamp + ".jpg";


    /**
     * Only hides the content and starts the timer; views are wired and the card drawn after it
     * fires.
     */
    final public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.boa_noite_three);

        LinearLayout linearLayoutFirst = (LinearLayout) findViewById(R.id.linearLayout);
        splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's layout space reserved during the splash.
        contentLayout.setVisibility(View.INVISIBLE);


        // With a 2000 ms total and a 2000 ms interval, onTick is left empty and the work happens
        // in onFinish, on the main thread.
        CountDownTimer timer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Fetched after the swap, and the guarded setImageBitmap calls below skip display
                // when it is null.
                dayImage = (ImageView) findViewById(R.id.getDay);

                ImageButton load01 = findViewById(R.id.load01);
                // Taps before this point reach no listener, so the save and send paths see only a
                // drawn composite.
                load01.setOnClickListener(BoaNoiteThree.this);

                ImageButton load02 = findViewById(R.id.load02);
                load02.setOnClickListener(BoaNoiteThree.this);

                ImageButton edit = findViewById(R.id.icEdit);
                edit.setOnClickListener(BoaNoiteThree.this);

                ImageButton cam = findViewById(R.id.getCam);
                cam.setOnClickListener(BoaNoiteThree.this);

                ImageButton apps = findViewById(R.id.icApps);
                apps.setOnClickListener(BoaNoiteThree.this);

                ImageButton save = findViewById(R.id.saveImage);
                save.setOnClickListener(BoaNoiteThree.this);

                ImageButton send = findViewById(R.id.sendImage);
                send.setOnClickListener(BoaNoiteThree.this);

                // These are decoded with density scaling, so the pixel offsets used below refer to
                // the decoded sizes.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites03);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite03);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite03);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);

                // Criar um bitmap em branco para combinar os recursos
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);


                // The seven cases cover every value DAY_OF_WEEK can return, so dayBitmap is
                // non-null when drawn.
                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                        break;
                    case Calendar.MONDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                        break;
                    case Calendar.TUESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                        break;
                    case Calendar.WEDNESDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                        break;
                    case Calendar.THURSDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                        break;
                    case Calendar.FRIDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                        break;
                    case Calendar.SATURDAY:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                        break;
                }

                // Desenhar os recursos no bitmap combinado
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The canvas targets the mutable composite created above, 500 x 380 ARGB_8888 =
                // 760,000 bytes, and clips anything drawn past its edges.
                Canvas canvas = new Canvas(composedBitmap);
                // Later draws cover earlier ones: background, title at the top, bottom strip,
                // weekday, then text.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                // Worked offsets: the strip at y=320 fills the last 60 pixels, the weekday at
                // y=270 starts 50 pixels above it, and the text at y=325 sits 5 pixels into it.
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);

                // Definir a imagem no ImageView
                if (dayImage != null) {
                    // The displayed bitmap is the same object that save and send compress.
                    dayImage.setImageBitmap(composedBitmap);
                }


                // Definir o bitmap mutável no ImageView
                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }

            }
        }.start();

    }



    @Override
    public void onClick(View v) {
        Intent intent;
        // Starting another activity keeps this one on the back stack.
        switch (v.getId()) {
            case R.id.icEdit:
                intent = new Intent(this, EditImageNoite.class);
                this.startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsNoite.class);
                this.startActivity(intent);
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCaptureNoite.class);
                this.startActivity(intent);
                break;
            // load01 opens BoaNoiteTwo and load02 opens BoaNoiteFour.
            case R.id.load01:
                intent = new Intent(this, BoaNoiteTwo.class);
                this.startActivity(intent);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaNoiteFour.class);
                this.startActivity(intent);
                break;
            case R.id.saveImage:

                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                Toast saveToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    Uri uri;
                    OutputStream outputStream;
                    // From Q on, RELATIVE_PATH puts the entry under Pictures; before Q that column
                    // is absent, so it is left out.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // This yields a name of the form <savedImageNoite>_<8 digits>_<6
                        // digits>.jpg.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // A null result from insert makes requireNonNull throw, and the catch
                        // shows the failure toast.
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        outputStream = resolver.openOutputStream(Objects.requireNonNull(uri));
                        // JPEG at quality 90. With a null composite no bytes are written, yet the
                        // close and the success toast still run.
                        if (composedBitmap != null)
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        outputStream = resolver.openOutputStream(Objects.requireNonNull(uri));
                        if (composedBitmap != null)
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    // The bytes are committed on close. An exception anywhere above skips to the
                    // catch without the success toast.
                    outputStream.close();
                    saveToast.show();
                } catch (Exception e) {
                    // The broad catch covers NullPointerException and IO errors alike, all
                    // reported with the nosaveImage string.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sendImage:

                try {
                    // The file goes into a private "images" folder under getFilesDir, which other
                    // apps can read only through the content URI.
                    imagesDir = new File(getFilesDir(), "images");
                    // mkdirs() runs only when the folder is missing. If it fails, no file is
                    // written and the old sharedImageUri, if any, is reused below.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        // The leading "/" gives the same path both for the string concatenation
                        // here and for new File(imagesDir, imageFileName) below. Repeated sends
                        // overwrite the same file because dateStamp does not change.
                        String imageFileName = "/" + dateStamp + ".jpg";
                        FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + imageFileName);

                        if (composedBitmap != null)
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        // If compress or opening throws IOException, this close is skipped and
                        // control jumps to the catch.
                        fileOutputStream.close();
                        imageFile = new File(imagesDir, imageFileName);
                        // The authority must match a declared FileProvider whose paths include
                        // this folder; otherwise getUriForFile throws IllegalArgumentException,
                        // which is outside this catch.
                        String authority = getPackageName() + ".fileprovider";
                        sharedImageUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }

                } catch (IOException e) {
                    // The failure is only logged; sharing below still proceeds if the field holds
                    // a URI.
                    e.printStackTrace();
                }
                if (sharedImageUri != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, sharedImageUri);

                    // Invoked once EXTRA_OUTPUT is present and before EXTRA_STREAM, the MIME type
                    // and the grant flags are set.
                    UriGranter.grant(sharedImageUri, getContentResolver(), sharedImageUri, shareIntent, sharedImageUri);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // The ClipData entry with an empty label carries the URI, so the read and
                    // write grants on the next line reach the chosen app.
                    shareIntent.setClipData(ClipData.newRawUri("", sharedImageUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Wrapping in a chooser shows the app picker on each send, with app_title as
                    // its heading.
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_title)));
                }
        }
    }
}
