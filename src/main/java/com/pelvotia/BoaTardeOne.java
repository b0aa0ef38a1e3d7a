/*
 * Shows a splash for two seconds, then builds one 500×380 image from fixed drawables plus one
 * picked by the current weekday, and shows it in the preview. It also wires buttons that save the
 * image to the shared image collection, share it through a chooser, or open other activities. The
 * timer's onFinish is the only place that builds composedBitmap and attaches listeners, so onClick
 * runs only after that build has started. timeStamp and fileName are fixed when the instance is
 * created, so every save and share from one instance reuses the same name.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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

public final class BoaTardeOne extends Activity implements View.OnClickListener {

    /**
     * App-private folder for the shared copy; it is set again on each share tap.
     */
    public File imagesDir;
    /**
     * Stays null until a share write succeeds, and it keeps its last value across taps. The send
     * path builds an intent only when it is non-null.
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
     * The final layered image. It is null until the splash timer finishes, which is why save and
     * share check it before compressing.
     */
    public Bitmap composedBitmap ;
    public File imageFile;
    /**
     * Read once when the instance is created, as a Calendar constant from SUNDAY (1) to SATURDAY
     * (7). An activity left open past midnight keeps the earlier day.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    
    /**
     * The pattern yields a local-time stamp of year, month and day digits, an underscore, then
     * hours, minutes and seconds, with no other separators.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * The save path uses this as the suffix of the display name; the share path declares its own
     * local name instead.
     */
    public String fileName = timeStamp + ".jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boa_tarde_one);
        
        // Request code 1. The call returns at once without waiting for the user's answer, so the
        // rest of setup runs whether or not the permission is granted.
        ActivityCompat.requestPermissions(this,  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);

        LinearLayout layout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's space in the layout while the splash covers the screen.
        contentLayout.setVisibility(View.INVISIBLE);

        // Total and interval are both 2000 ms, so onTick has nothing to do and onFinish fires once
        // after two seconds.
        CountDownTimer timer = new CountDownTimer(2000, 2000) {
            @Override

            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                // GONE removes the splash from layout, so the content can take its space.
                splashLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                previewImage = findViewById(R.id.getDay);

                // Listeners are attached only here, so taps before the timer ends do nothing.
                findViewById(R.id.load01).setOnClickListener(BoaTardeOne.this);
                findViewById(R.id.load02).setOnClickListener(BoaTardeOne.this);
                findViewById(R.id.icEdit).setOnClickListener(BoaTardeOne.this);
                findViewById(R.id.getCam).setOnClickListener(BoaTardeOne.this);
                findViewById(R.id.icApps).setOnClickListener(BoaTardeOne.this);
                findViewById(R.id.saveImage).setOnClickListener(BoaTardeOne.this);
                findViewById(R.id.sendImage).setOnClickListener(BoaTardeOne.this);

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tardes01);
                //Image Title
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde01);
                //Load Image
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtexttarde01);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
                // Fixed 500 by 380 target; any part of a layer drawn beyond these bounds is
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

                // Draw order sets the stacking, with each later bitmap painting over earlier ones.
                // Background and title start at the top-left, the bottom strip at y=320, the day
                // image at y=270 and the text at y=325. The text therefore lands 5 pixels into the
                // bottom strip and on top of it.
                Canvas canvas = new Canvas(composedBitmap );
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                canvas.drawBitmap(bottomBitmap ,0, 320, paint);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);

                // The preview is set only when this layout contains a view with id getDay.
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
        
        // Each case matches one of the seven ids registered in onFinish.
        switch (v.getId()) {
            case R.id.saveImage:

                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = BoaTardeOne.this.getContentResolver();
                OutputStream outputStream;
                Toast saveMessage = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {
                    // On Android 10 and later, RELATIVE_PATH puts the entry under Pictures. The
                    // older branch omits it and leaves placement to the collection's default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (true) {
                            // The display name is the savedImageTarde string, an underscore and
                            // this instance's fixed fileName, so repeated saves from one instance
                            // ask for the same name.
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageTarde) + "_" + fileName);
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                            // insert creates the MediaStore row and returns its URI, and the JPEG
                            // bytes are then streamed into that row at quality 90.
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
                    // The success toast shows only if the stream closes without an exception. Any
                    // exception thrown in this block shows the nosaveImage toast instead.
                    outputStream.close();
                    saveMessage.show();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                
                break;

            case R.id.sendImage:

                    // The label lets the folder check leave the try block early without throwing,
                    // which skips both the write and the URI lookup.
                    writeImage:
                    try {
                        // The file lives in the app-private files/images folder and is handed out
                        // by content URI rather than by path.
                        imagesDir = new File(getFilesDir(), "images");
                        if (!imagesDir.exists()) {
                            if (!imagesDir.mkdirs()) {
                                // skip writing the file when the folder cannot be created
                                break writeImage;
                            }
                        }

                        // This local name shadows the field. It starts with a slash because the
                        // next statement appends it to the folder's path string, and new
                        // File(imagesDir, name) resolves to the same file.
                        String fileName = "/"+timeStamp+".jpg";

                        // FileOutputStream truncates an existing file, so repeated shares from one
                        // instance overwrite the same timestamped file.
                        FileOutputStream fos = new FileOutputStream(imagesDir + fileName);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();

                        imageFile = new File(imagesDir, fileName);
                        // getUriForFile returns a URI only if this authority matches a
                        // FileProvider declared by the app whose paths cover files/images.
                        String authority = BoaTardeOne.this.getPackageName() + ".fileprovider";
                        imageUri = FileProvider.getUriForFile(BoaTardeOne.this, authority, imageFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // Null only while no write has succeeded in this instance; otherwise the most
                    // recent URI is shared.
                    if (imageUri != null) {
                        Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                        shareIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                        UriGranter.grant(imageUri, getContentResolver(), imageUri, shareIntent, imageUri);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_TITLE,getResources().getString(R.string.app_title));
                        // The ClipData carries the URI, so the grant flags below apply to it when
                        // the intent passes through the chooser.
                        shareIntent.setClipData(ClipData.newRawUri("", imageUri));
                        // These grants let the receiving app open the content URI without any
                        // access to the app's private files.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                        startActivity(chooser);
                    }

                break;

            case R.id.getCam:

                // Each of the remaining cases starts one fixed activity and does not finish this
                // one, so it stays on the back stack.
                Intent camImage = new Intent(BoaTardeOne.this, CamCaptureTarde.class);
                startActivity(camImage);
                break;
            case R.id.load01:
                Intent getImage02 = new Intent(BoaTardeOne.this, BoaTarde.class);
                startActivity(getImage02);
                break;
            case R.id.load02:
                Intent getImage03 = new Intent(BoaTardeOne.this, BoaTardeTwo.class);
                startActivity(getImage03);
                break;

            case R.id.icApps:
                Intent getApps = new Intent(BoaTardeOne.this, MainAppsTarde.class);
                startActivity(getApps);
                break;

            case R.id.icEdit:
                Intent getIcEdit = new Intent(BoaTardeOne.this, EditImageTarde.class);
                startActivity(getIcEdit);
                break;

    }
  }

}
