/*
 * Shows a splash view for two seconds, then draws a 500 by 380 greeting picture from fixed
 * drawable layers and a strip chosen by today's weekday, and puts it in the getDay view. The
 * drawing, the view lookups and the click wiring all happen in CountDown.onFinish, which fills
 * compositeBitmap; onClick reads that bitmap to save a JPEG through the MediaStore or to share a
 * private copy through a FileProvider chooser. Other buttons open further screens, including
 * BomDiaFive and BomDiaSeven.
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
 * Registered as listener for each button in CountDown.onFinish, so all clicks on this screen
 * arrive at onClick.
 */
public final class BomDiaSix extends Activity implements View.OnClickListener {

   
    /**
     * Layers decoded in onFinish; only the weekday layer depends on the date.
     */
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap weekdayBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
   
    /**
     * Stays null until the timer's onFinish looks it up.
     */
    public ImageView dayImage;
    /**
     * Fixed when the object is built, with Calendar's numbering of Sunday as 1 up to Saturday as
     * 7.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;

    /**
     * Drawn in onFinish; save and send both leave it unwritten while it is still null.
     */
    public Bitmap compositeBitmap;
    /**
     * Captured once, so the MediaStore name and the shared file name from this instance carry the
     * same stamp, eight date digits, an underscore and six time digits.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String imageName = timestamp + ".jpg";
    
    /**
     * A field, so a URI from an earlier successful send remains and is used again by later sends.
     */
    public Uri imageUri;
    /**
     * Points at files/images under app-private storage once a send has run.
     */
    public File imagesDir;
    public File imageFile;

    // Once the splash delay ends, shows the content and composes the greeting image
    public class CountDown extends CountDownTimer {
        public CountDown(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The tick callback is empty; onFinish is the only reaction to the timer.
         */
        @Override
        public void onTick(final long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // The splash leaves the layout and the content, hidden in onCreate, becomes visible.
            splashLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            dayImage = findViewById(R.id.getDay);

            // Buttons get listeners only after the delay, which is also when compositeBitmap first
            // exists.
            ImageButton btLoad01 = findViewById(R.id.load01);
            btLoad01.setOnClickListener(BomDiaSix.this);
            ImageButton btLoad02 = findViewById(R.id.load02);
            btLoad02.setOnClickListener(BomDiaSix.this);
            ImageButton btEdit = findViewById(R.id.icEdit);
            btEdit.setOnClickListener(BomDiaSix.this);
            ImageButton btCam = findViewById(R.id.getCam);
            btCam.setOnClickListener(BomDiaSix.this);
            ImageButton btApps = findViewById(R.id.icApps);
            btApps.setOnClickListener(BomDiaSix.this);
            ImageButton saveImage = findViewById(R.id.saveImage);
            saveImage.setOnClickListener(BomDiaSix.this);
            ImageButton sendImage = findViewById(R.id.sendImage);
            sendImage.setOnClickListener(BomDiaSix.this);

            // Background, title and text are specific to this screen; drawable density scaling can
            // change their size, and pixels beyond 500 by 380 are clipped.
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias06);
            titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia02);
            textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextdia06);
            bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);

            // 500 x 380 pixels at 4 bytes each in ARGB_8888 comes to 760000 bytes.
            compositeBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
            
            // For example dayOfWeek 7 (Saturday) decodes R.drawable.sab; Calendar only returns 1
            // to 7, so weekdayBitmap is always set before drawing.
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

            // Later draws cover earlier ones: background then title from the top-left, the bottom
            // strip from y 320, then the weekday strip from y 270 and the text from y 325 on top
            // of it.
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            canvas.drawBitmap(titleBitmap, 0, 0, paint);
            canvas.drawBitmap(bottomBitmap, 0, 320, paint);
            canvas.drawBitmap(weekdayBitmap, 0, 270, paint);
            canvas.drawBitmap(textBitmap, 0, 325, paint);
            
            // No update happens when the layout lacks a getDay view.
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
        setContentView(R.layout.bom_dia_six);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linearLayout);
        splashLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        // INVISIBLE still reserves the content's space while the splash is on screen.
        contentLayout.setVisibility(View.INVISIBLE);
        // With 2000 ms for both duration and interval, onFinish runs a single time two seconds
        // after creation.
        new CountDown(2000L, 2000L).start();
    }


    /**
     * Only the navigation and successful send cases fall through to startActivity at the end; the
     * save case and a send without a URI return early.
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
                i = new Intent(this, BomDiaFive.class);
                break;
            case R.id.load02:
                i = new Intent(this, BomDiaSeven.class);
                break;
            case R.id.saveImage:

                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                OutputStream imageOutputStream;
                // Shown only once the try block finishes; failures show nosaveImage instead.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // RELATIVE_PATH is set only on API 29 (Q) and later, placing the row under
                    // Pictures; earlier releases leave the location to MediaStore.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Gives a display name of savedImageDia, an underscore and imageName; the
                        // compress calls use JPEG quality 90.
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
                    // Close flushes the data; any exception thrown anywhere in the try, including
                    // insert or compress, is caught by the catch below.
                    imageOutputStream.close();
                    toast.show();
                } catch (Exception e) {
                    Toast toastN = Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    toastN.show();
                }
                return;
            case R.id.sendImage:
                FileOutputStream fileOutputStream;
                // Starts with "/" because it is concatenated directly onto the directory
                // path.
                String imageFileName = "/" + timestamp + ".jpg";
                try {
                    // The copy sits in private storage so other apps can reach it only via the
                    // content URI from FileProvider.
                    imagesDir = new File(getFilesDir(), "images");
                    // Checking exists() first avoids treating an existing directory as a mkdirs
                    // failure; when both are false nothing is written or updated.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        fileOutputStream = new FileOutputStream(imagesDir + imageFileName);
                        if (compositeBitmap != null) {
                            compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        imageFile = new File(imagesDir, imageFileName);
                        // Resolves only if a FileProvider is declared with the authority package
                        // name plus .fileprovider.
                        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // A null URI means no send has ever written a file, so nothing is started.
                if (imageUri != null) {
                    Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    UriGranter.grant(imageUri, this.getContentResolver(), imageUri, shareIntent, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    shareIntent.setClipData(ClipData.newRawUri("", imageUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // createChooser makes the system show a target list every time; break
                    // continues to startActivity.
                    i = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    break;
                } else {
                    return;
                }
            default:
                // Any other clicked view starts no activity.
                return;
        }
        startActivity(i);
    }
}
