/*
 * Shows a loading layout for two seconds, then builds a 500x380 greeting bitmap by stacking
 * background, title, bottom strip, weekday and text resources, puts it in the getDay view and
 * attaches the click listener to the buttons. onClick opens other activities for the navigation
 * buttons, shares the composed bitmap as a JPEG in the app's files directory through a
 * FileProvider content URI, or inserts it into the shared MediaStore image collection. finalImage
 * is the state the drawing timer and the share and save branches have in common; it stays null
 * until the timer finishes.
 */
package com.pelvotia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import intents.IntentFactory;
import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class BoaNoiteTwo extends Activity implements android.view.View.OnClickListener {

    public android.widget.RelativeLayout relativeLayout;
    public android.widget.LinearLayout layoutContent;

    public android.widget.ImageView getDay;
    public android.graphics.Bitmap getBack;
    public android.graphics.Bitmap getTitle;
    public android.graphics.Bitmap getWeekday;
    public android.graphics.Bitmap getText;
    public android.graphics.Bitmap getBottom;

    /**
     * Composed greeting bitmap; it is filled in onFinish and compressed as JPEG by the share and
     * save branches.
     */
    public android.graphics.Bitmap finalImage;

    /**
     * Read once when the instance is created, giving Calendar.SUNDAY (1) to Calendar.SATURDAY (7),
     * which selects the weekday overlay.
     */
    public int whichDay = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK);

    /**
     * Also fixed at construction, so every share or save from this instance reuses the same name,
     * and repeated shares overwrite one file.
     */
    public final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new java.util.Date());

    public java.io.File imagesDir;

    public java.io.File outputMedia;

    /**
     * Display name suffix for MediaStore saves; the share branch builds its own name from the same
     * timestamp.
     */
    public final String fileName = timeStamp + ".jpg";

    /**
     * Content URI of the last shared file; it is set only when the file is written and the
     * FileProvider URI is obtained.
     */
    public android.net.Uri myUri;

    @Override
    public void onClick(android.view.View v){

        android.content.Intent intent;

        // Each button registered in onFinish has its own case; any other id matches no case and
        // does nothing.
        switch(v.getId())

        {
            case R.id.icApps:

                intent = new android.content.Intent(BoaNoiteTwo.this, MainAppsNoite.class);
                startActivity(intent);
                break;


            case R.id.load01:

                intent = new android.content.Intent(BoaNoiteTwo.this, BoaNoiteOne.class);
                startActivity(intent);
                break;


            case R.id.load02:

                intent = new android.content.Intent(BoaNoiteTwo.this, BoaNoiteThree.class);
                startActivity(intent);
                break;


            case R.id.icEdit:

                intent = new android.content.Intent(BoaNoiteTwo.this, EditImageNoite.class);
                startActivity(intent);
                break;


            case R.id.getCam:

                intent = new android.content.Intent(BoaNoiteTwo.this, CamCaptureNoite.class);
                startActivity(intent);
                break;


            case R.id.sendImage:

                // Writes the image into the app's files dir and shares it through the FileProvider
                try {
                    imagesDir = new File(getFilesDir(), "images");
                    // mkdirs runs only when the folder is missing; if it cannot be created,
                    // nothing is written and myUri keeps its earlier value.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {

                        String imgSaved = "/" + timeStamp + ".jpg";
                        // String concatenation of the directory path and "/name.jpg" gives the
                        // same file that outputMedia points to below; FileOutputStream creates or
                        // truncates it.
                        OutputStream fOut = new FileOutputStream(imagesDir + imgSaved);

                        // With a null bitmap nothing is compressed, and the file is closed with
                        // zero bytes.
                        if (finalImage != null)
                            finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        fOut.close();

                        outputMedia = new File(imagesDir, imgSaved);
                        // The authority is the package name plus ".fileprovider" and must match a
                        // provider declared for this app, or getUriForFile throws.
                        myUri = FileProvider.getUriForFile(BoaNoiteTwo.this, getPackageName() + ".fileprovider", outputMedia);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Without a URI there is nothing to attach, so the click ends here rather than
                // opening an empty share.
                if (myUri == null) {
                    return;
                }

                intent = IntentFactory.create("android.intent.action.SEND");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, myUri);
                UriGranter.grant(myUri, getContentResolver(), myUri, intent, myUri);
                intent.putExtra(Intent.EXTRA_STREAM, myUri);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                // Putting the URI in ClipData as well lets the grant flags on the next line apply
                // to it for whichever app the user picks.
                intent.setClipData(ClipData.newRawUri("", myUri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chooser wraps the send intent, so the user picks a target each time and no
                // default app is remembered.
                intent = Intent.createChooser(intent, getResources().getString(R.string.app_title));
                startActivity(intent);

                break;


            case R.id.saveImage:

                ContentValues values = new ContentValues();

                android.content.ContentResolver resolver = getContentResolver();

                android.widget.Toast toast = android.widget.Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), android.widget.Toast.LENGTH_SHORT);

                try {

                    // Below Android Q the row gets only a name and MIME type; from Q on
                    // RELATIVE_PATH also places it under Pictures.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){

                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        OutputStream fOut = resolver.openOutputStream(imageUri);

                        if (finalImage != null)
                            finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        fOut.close();

                    }else{

                        values.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        // Environment.DIRECTORY_PICTURES is a relative folder name, which is the
                        // form RELATIVE_PATH expects.
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        OutputStream fOut = resolver.openOutputStream(imageUri);

                        if (finalImage != null)
                            finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                        fOut.close();

                    }

                    // Runs only after the write and close finished without throwing, so the
                    // success toast means the JPEG was written.
                    toast.show();

                } catch (Exception e){

                    // Any exception from insert, opening or writing the stream ends here and shows
                    // the failure message instead.
                    android.widget.Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), android.widget.Toast.LENGTH_SHORT).show();

                }

                break;
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boa_noite_two);

        android.widget.LinearLayout linearLayout = findViewById(R.id.linearLayout);
        relativeLayout = findViewById(R.id.relativeLayout);
        layoutContent = findViewById(R.id.layoutContent);

        // INVISIBLE keeps the content's layout space while the loading layout is visible; the
        // timer later swaps the two.
        layoutContent.setVisibility(android.view.View.INVISIBLE);


        // The interval equals the total, so onTick does no work and only onFinish, after two
        // seconds, matters.
        android.os.CountDownTimer countDownTimer = new android.os.CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long i) {

            }

            @Override
            public void onFinish() {

                relativeLayout.setVisibility(android.view.View.GONE);
                layoutContent.setVisibility(android.view.View.VISIBLE);

                getDay = findViewById(R.id.getDay);

                android.widget.ImageButton load01 = findViewById(R.id.load01);
                android.widget.ImageButton load02 = findViewById(R.id.load02);

                android.widget.ImageButton icEdit = findViewById(R.id.icEdit);

                android.widget.ImageButton getCam = findViewById(R.id.getCam);

                android.widget.ImageButton icApps = findViewById(R.id.icApps);

                android.widget.ImageButton saveImage = findViewById(R.id.saveImage);
                android.widget.ImageButton sendImage = findViewById(R.id.sendImage);

                load01.setOnClickListener(BoaNoiteTwo.this);
                load02.setOnClickListener(BoaNoiteTwo.this);

                icEdit.setOnClickListener(BoaNoiteTwo.this);

                getCam.setOnClickListener(BoaNoiteTwo.this);

                icApps.setOnClickListener(BoaNoiteTwo.this);

                saveImage.setOnClickListener(BoaNoiteTwo.this);
                sendImage.setOnClickListener(BoaNoiteTwo.this);

                getBack = BitmapFactory.decodeResource(getResources(), R.drawable.noites02);
                getTitle = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite02);
                getText = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite02);
                getBottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);

                // The canvas is 500x380 pixels; the offsets below place the lower overlays from
                // y=270 down to the bottom edge.
                finalImage = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // whichDay is always 1 to 7, so one case always assigns getWeekday before it is
                // drawn.
                switch(whichDay)

                {
                    case Calendar.SUNDAY:

                        getWeekday = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                        break;


                    case Calendar.MONDAY:

                        getWeekday = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                        break;


                    case Calendar.TUESDAY:

                        getWeekday = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                        break;


                    case Calendar.WEDNESDAY:

                        getWeekday = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                        break;


                    case Calendar.THURSDAY:

                        getWeekday = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                        break;


                    case Calendar.FRIDAY:

                        getWeekday = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                        break;


                    case Calendar.SATURDAY:

                        getWeekday = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                        break;
                }


                // Later draws paint over earlier ones: background, then title, the bottom strip at
                // y=320, the weekday at y=270, and the text at y=325 on top of the strip.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(finalImage);

                canvas.drawBitmap(getBack, 0,0,paint);
                canvas.drawBitmap(getTitle, 0,0,paint);

                canvas.drawBitmap(getBottom, 0,320,paint);

                canvas.drawBitmap(getWeekday, 0,270,paint);
                canvas.drawBitmap(getText, 0,325,paint);

                // getDay was looked up in this same callback; the null check skips the update when
                // the layout has no such view.
                if(getDay != null)
                    getDay.setImageBitmap(finalImage);


                if(getDay != null)
                    getDay.setImageBitmap(finalImage);
            }
        };
        countDownTimer.start();
    }
}
