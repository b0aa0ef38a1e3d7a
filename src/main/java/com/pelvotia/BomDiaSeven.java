/*
 * Shows a splash view for two seconds, then builds a 500 by 380 greeting picture from drawable
 * layers plus a strip for the current weekday, and displays it. A CountDown timer started in
 * onCreate does the reveal, the view lookups, the click wiring and the drawing in its onFinish, so
 * compositeBitmap stays null until then. onClick either writes that shared bitmap as a JPEG into
 * the MediaStore, writes a private copy and offers it through a share chooser, or opens another
 * screen such as BomDiaSix or BomDiaEight.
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

/**
 * Acts as its own click listener; every button looked up in CountDown.onFinish routes its clicks
 * to onClick below.
 */
public final class BomDiaSeven extends Activity implements View.OnClickListener {

   
    /**
     * Source layers, decoded in onFinish and drawn in the order background, title, bottom,
     * weekday, text.
     */
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap weekdayBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
   
    /**
     * Looked up in onFinish rather than onCreate, so it is null until the timer fires.
     */
    public ImageView dayImage;
    /**
     * Read once when the activity object is constructed; Calendar numbers Sunday 1 through
     * Saturday 7, which the switch in onFinish relies on, and the value does not change if the
     * screen stays open past midnight.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;

    /**
     * Null until onFinish draws it; both the save and the send branch skip compress while it is
     * null.
     */
    public Bitmap compositeBitmap;
    /**
     * Fixed at construction, so every save and send from this instance reuses one name: eight date
     * digits, an underscore and six time digits, with imageName adding .jpg.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String imageName = timestamp + ".jpg";
    
    /**
     * Set by the send branch and kept between clicks, so once a send has succeeded, a later send
     * still reaches the chooser with this URI even if its own write throws.
     */
    public Uri imageUri;
    /**
     * The files/images directory inside app-private storage, created on the first send.
     */
    public File imagesDir;
    public File imageFile;

    // Once the splash delay ends, shows the content and composes the greeting image
    public class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Nothing runs per tick; with the interval equal to the duration passed in onCreate, only
         * onFinish does work.
         */
        @Override // android.os.CountDownTimer
        public void onTick(long millisUntilFinished) {
        }

        @Override // android.os.CountDownTimer
        public void onFinish() {
            // GONE takes the splash out of layout entirely, while VISIBLE undoes the INVISIBLE set
            // in onCreate.
            splashLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            dayImage = findViewById(R.id.getDay);

            // Listeners are attached only here, so none of these buttons react before the
            // two-second delay ends.
            ImageButton btLoad01 = findViewById(R.id.load01);
            btLoad01.setOnClickListener(BomDiaSeven.this);
            ImageButton btLoad02 = findViewById(R.id.load02);
            btLoad02.setOnClickListener(BomDiaSeven.this);
            ImageButton btEdit = findViewById(R.id.icEdit);
            btEdit.setOnClickListener(BomDiaSeven.this);
            ImageButton btCam = findViewById(R.id.getCam);
            btCam.setOnClickListener(BomDiaSeven.this);
            ImageButton btApps = findViewById(R.id.icApps);
            btApps.setOnClickListener(BomDiaSeven.this);
            ImageButton saveImage = findViewById(R.id.saveImage);
            saveImage.setOnClickListener(BomDiaSeven.this);
            ImageButton sendImage = findViewById(R.id.sendImage);
            sendImage.setOnClickListener(BomDiaSeven.this);

            // decodeResource may scale each drawable for screen density; any part that lands
            // outside the 500 by 380 canvas is clipped when drawn.
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias07);
            titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia03);
            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextdia07);
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);

            // ARGB_8888 uses 4 bytes per pixel, so this canvas holds 500 x 380 x 4 = 760000 bytes.
            compositeBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
            
            // Chooses the weekday strip; for example dayOfWeek 4 (Wednesday in Calendar numbering)
            // decodes R.drawable.qua, and since Calendar yields only 1 to 7, one case always
            // matches.
            switch(dayOfWeek){
                case 1: //Domingo
                    weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                    break;
                case 2: //Segunda
                    weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                    break;
                case 3: //Terça
                    weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                    break;
                case 4: //Quarta
                    weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                    break;
                case 5: //Quinta
                    weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                    break;
                case 6: //Sexta
                    weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                    break;
                case 7: //Sabado
                    weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                    break;
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(compositeBitmap);

            // Order matters because each drawBitmap paints over what is already there: the title
            // covers the background from the top-left, and the weekday strip at y 270 and the text
            // at y 325 sit above the bottom strip that starts at y 320.
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            canvas.drawBitmap(titleBitmap, 0, 0, paint);
            canvas.drawBitmap(bottomBitmap, 0, 320, paint);
            canvas.drawBitmap(weekdayBitmap, 0, 270, paint);
            canvas.drawBitmap(textBitmap, 0, 325, paint);
            
            // Skips the update if the layout has no getDay view.
            if (dayImage != null) {
                dayImage.setImageBitmap(compositeBitmap);
            }
            
            if (dayImage != null) {
                dayImage.setImageBitmap(compositeBitmap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bom_dia_seven);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linearLayout);
        splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        // INVISIBLE hides the content but keeps its space while the splash shows; onFinish
        // reverses it.
        contentLayout.setVisibility(View.INVISIBLE);
        // Duration and interval are both 2000 ms, so the reveal happens once, two seconds after
        // creation.
        new CountDown(2000L, 2000L).start();
    }


    /**
     * Navigation cases set i and break to the shared startActivity at the end; the save case
     * returns by itself, and the send case breaks only when a share URI exists.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.getCam:
                i = new Intent(this, CamCaptureDia.class);
                break;
            case R.id.icApps:
                i = new Intent(this, MainAppsDia.class);
                break;
            case R.id.icEdit:
                i = new Intent(this, EditImageDia.class);
                break;
            case R.id.load01:
                i = new Intent(this, BomDiaSix.class);
                break;
            case R.id.load02:
                i = new Intent(this, BomDiaEight.class);
                break;
            case R.id.saveImage:

                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                OutputStream imageOutputStream;
                // Built before the try but shown only after the stream closes without an
                // exception.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // From Android 10 (API 29) RELATIVE_PATH files the row under Pictures; on
                    // older releases no relative path is given and MediaStore chooses where it
                    // goes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Display name is the savedImageDia string, an underscore and imageName,
                        // e.g. prefix_yyyyMMdd_HHmmss.jpg; JPEG quality 90 is used below.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageDia) + "_" + imageName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        Uri uri =
                                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        imageOutputStream = resolver.openOutputStream(uri);
                        if (compositeBitmap != null) {
                            compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                        }
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageDia) + "_" + imageName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri uri =
                                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        imageOutputStream = resolver.openOutputStream(uri);
                        if (compositeBitmap != null) {
                            compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                        }
                    }
                    // Closing flushes the written bytes; any exception in this block, from insert
                    // through close, shows the nosaveImage message instead.
                    imageOutputStream.close();
                    toast.show();
                } catch (Exception e) {
                    Toast toastN = Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    toastN.show();
                }
                return;
            case R.id.sendImage:
                FileOutputStream fileOutputStream;
                // The leading "/" is needed because it is joined to the directory by string
                // concatenation.
                String imageFileName = "/" + timestamp + ".jpg";
                try {
                    // The copy goes to app-private storage, which a share target can read only
                    // through the FileProvider URI built below.
                    imagesDir = new File(getFilesDir(), "images");
                    // exists() comes first so an existing directory is not taken as a mkdirs
                    // failure; if both fail nothing is written and imageUri keeps its earlier
                    // value.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        fileOutputStream = new FileOutputStream(imagesDir + imageFileName);
                        if (compositeBitmap != null) {
                            compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        imageFile = new File(imagesDir, imageFileName);
                        // The authority, package name plus .fileprovider, has to equal the one a
                        // FileProvider is declared with for this call to map the file.
                        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // When no write has ever succeeded, the click ends without starting anything.
                if (imageUri != null) {
                    // The action string is the value of Intent.ACTION_SEND.
                    Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    UriGranter.grant(imageUri, this.getContentResolver(), imageUri, shareIntent, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    shareIntent.setClipData(ClipData.newRawUri("", imageUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser wrapper makes the system list targets each time; the break leads
                    // to startActivity below.
                    i = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    break;
                } else {
                    return;
                }
            default:
                // Clicks from any other view start nothing.
                return;
        }
        startActivity(i);
    }
}
