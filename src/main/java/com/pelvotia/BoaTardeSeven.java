/*
 * Waits two seconds behind a splash, then layers a background, title, bottom strip, weekday image
 * and text into one 500×380 bitmap and shows it. Button taps then save that bitmap to the shared
 * image collection, share a private copy through a chooser, or open neighbouring activities. The
 * composed bitmap and the click listeners both come from the timer's onFinish, and onClick reads
 * that shared state. The timestamp that names saved and shared files is computed once per
 * instance.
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

public final class BoaTardeSeven extends Activity implements View.OnClickListener {

    /**
     * Set on each share tap to the images folder under the app's files directory.
     */
    public File imagesDir;
    /**
     * Null until the first successful share write; after that it holds the last FileProvider URI
     * and is reused by later taps.
     */
    public Uri imageUri;

    public RelativeLayout splashLayout;
    public LinearLayout contentLayout;

    public ImageView previewImage;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    public Bitmap dayBitmap;
    /**
     * Stays null until onFinish builds it; the compress calls are guarded against that state.
     */
    public Bitmap composedBitmap ;
    public File imageFile;
    /**
     * Captured at construction as a value from 1 (SUNDAY) to 7 (SATURDAY), and not refreshed if
     * the date changes while the activity is open.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    
    /**
     * Second-resolution stamp in the default locale; two instances created within the same second
     * get the same stamp.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Only the save path reads this field.
     */
    public String fileName = timeStamp + ".jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boa_tarde_seven);
        
        LinearLayout layout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        // The content stays laid out but hidden until the timer swaps it in.
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);

        // A single 2000 ms interval equal to the total means onFinish is the only callback that
        // matters.
        CountDownTimer timer = new CountDownTimer(2000, 2000) {
            @Override

            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                // Hiding the splash with GONE lets the content fill its space.
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                previewImage = findViewById(R.id.getDay);

                // Listeners are wired only after the delay, so no button reaches onClick during
                // the splash.
                findViewById(R.id.load01).setOnClickListener(BoaTardeSeven.this);
                findViewById(R.id.load02).setOnClickListener(BoaTardeSeven.this);
                findViewById(R.id.icEdit).setOnClickListener(BoaTardeSeven.this);
                findViewById(R.id.getCam).setOnClickListener(BoaTardeSeven.this);
                findViewById(R.id.icApps).setOnClickListener(BoaTardeSeven.this);
                findViewById(R.id.saveImage).setOnClickListener(BoaTardeSeven.this);
                findViewById(R.id.sendImage).setOnClickListener(BoaTardeSeven.this);

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tardes07);
                //Image Title
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde03);
                //Load Image
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtexttarde07);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // Output size is fixed at 500 by 380, and anything drawn past these edges is
                // clipped.
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                //Image for Day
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

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                // Later draws cover earlier ones. The day image starts at y=270, the bottom strip
                // at y=320 and the text at y=325, so the day image is drawn over the strip and the
                // text sits 5 pixels inside it.
                Canvas canvas = new Canvas(composedBitmap );
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                canvas.drawBitmap(bottomBitmap ,0, 320, paint);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);

                // Guards against a layout without a getDay view.
                if (previewImage != null) {
                    previewImage.setImageBitmap(composedBitmap );
                }
                if (previewImage != null) {
                    previewImage.setImageBitmap(composedBitmap);
                }

            }
        };
        timer.start();
    }
    
    @Override
    public void onClick(View v){
        
        switch (v.getId()) {
            case R.id.saveImage:

                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = BoaTardeSeven.this.getContentResolver();
                OutputStream outputStream;
                Toast saveMessage = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {
                    // API 29 and up gets a RELATIVE_PATH of Pictures. Below that, only the name
                    // and MIME type are given and the collection picks the folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (true) {
                            // Name is the savedImageTarde string, then "_", then the per-instance
                            // fileName.
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageTarde) + "_" + fileName);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                            // The new row's URI receives the JPEG at quality 90 through the
                            // resolver's output stream.
                            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            outputStream = contentResolver.openOutputStream(imageUri);
                                if (composedBitmap != null) {
                                    composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                }

                        }
                    } else {
                        if (true) {
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageTarde) + "_" + fileName);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                            Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            outputStream = contentResolver.openOutputStream(imageUri);
                                if (composedBitmap != null) {
                                    composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                }

                        }
                    }
                    // Closing comes before the success toast, so a failure while closing shows
                    // nosaveImage instead of the success message.
                    outputStream.close();
                    saveMessage.show();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                
                break;

            case R.id.sendImage:

                    // break writeImage jumps past the rest of the try when the folder is missing
                    // and cannot be made.
                    writeImage:
                    try {
                        // A private folder under getFilesDir, reached by other apps only through
                        // the FileProvider URI.
                        imagesDir = new File(getFilesDir(), "images");
                        if (!imagesDir.exists()) {
                            if (!imagesDir.mkdirs()) {
                                // skip writing the file when the folder cannot be created
                                break writeImage;
                            }
                        }

                        // The leading slash is needed for the string concatenation in the next
                        // statement. File(parent, child) treats it as the same child path.
                        String fileName = "/"+timeStamp+".jpg";

                        // Opening with FileOutputStream truncates, so each share tap rewrites the
                        // one file named by timeStamp.
                        FileOutputStream fos = new FileOutputStream(imagesDir + fileName);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();

                        imageFile = new File(imagesDir, fileName);
                        // The package name plus ".fileprovider" must match the app's declared
                        // FileProvider, and its paths must include files/images.
                        String authority = BoaTardeSeven.this.getPackageName() + ".fileprovider";
                        imageUri = FileProvider.getUriForFile(BoaTardeSeven.this, authority, imageFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Skipped only while no share write has succeeded; a later failed write still
                    // shares the URI from the earlier success.
                    if (imageUri != null) {
                        Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                        shareIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                        UriGranter.grant(imageUri, getContentResolver(), imageUri, shareIntent, imageUri);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_TITLE,getResources().getString(R.string.app_title));
                        // Placing the URI in ClipData lets the read and write grants reach
                        // whichever app is chosen.
                        shareIntent.setClipData(ClipData.newRawUri("", imageUri));
                        // These temporary grants are what allow the target app to open a file in
                        // private storage.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                        startActivity(chooser);
                    }

                break;

            case R.id.getCam:

                // Opens CamCaptureTarde on top of this activity, which is not finished.
                Intent camImage = new Intent(BoaTardeSeven.this, CamCaptureTarde.class);
                startActivity(camImage);
                break;
            case R.id.load01:
                // load01 and load02 open BoaTardeSix and BoaTardeEight.
                Intent getImage02 = new Intent(BoaTardeSeven.this, BoaTardeSix.class);
                startActivity(getImage02);
                break;
            case R.id.load02:
                Intent getImage03 = new Intent(BoaTardeSeven.this, BoaTardeEight.class);
                startActivity(getImage03);
                break;

            case R.id.icApps:
                Intent getApps = new Intent(BoaTardeSeven.this, MainAppsTarde.class);
                startActivity(getApps);
                break;

            case R.id.icEdit:
                Intent getIcEdit = new Intent(BoaTardeSeven.this, EditImageTarde.class);
                startActivity(getIcEdit);
                break;

    }
  }

}
