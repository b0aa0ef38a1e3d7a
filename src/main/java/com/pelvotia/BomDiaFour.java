/*
 * Builds a 500x380 image for the current weekday by stacking fixed drawables on a canvas and
 * reveals it once a two-second splash ends. From the result the user can move to other screens,
 * store the image in the shared image collection, or send it to another app as a JPEG. onCreate
 * merely schedules a timer, and the timer's onFinish makes the content visible, routes each button
 * to onClick and draws composedBitmap. timeStamp and image_name are set when the instance is
 * built, so every save and share in one instance uses the same name. Shared files live in
 * app-private storage and leave through a FileProvider URI.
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
 * Shows a composed image for the current weekday after a short splash, with save and share actions.
 */
public final class BomDiaFour extends Activity implements View.OnClickListener {

    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;
    public ImageView dayImageView;
    
    /**
     * The one canvas target, made in onFinish; display, save and share all read this instance.
     */
    public Bitmap composedBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap weekdayBitmap;
    public Bitmap imageTextBitmap;
    public Bitmap bottomBitmap;
    public File imagesDir; 
    public File imageFile; 
    /**
     * Survives between clicks, so a share whose write step fails still reuses the URI of the
     * previous successful one.
     */
    public Uri savedImageUri;
    /**
     * Fixed at construction with the default time zone, so the weekday shown does not change if
     * the screen stays open across midnight; DAY_OF_WEEK lies in 1..7.
     */
    public int wDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	
	// Get Date
	public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	public String image_name = timeStamp + ".jpg";		

    /**
     * Deliberately minimal: the content is hidden and a timer started, with all wiring and drawing
     * postponed to onFinish.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bom_dia_four);

        final LinearLayout root = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // Hidden with INVISIBLE so the content keeps its layout space behind the splash.
        contentLayout.setVisibility(View.INVISIBLE);

		CountDownTimer loadTimer;
		// A single 2000 ms interval over a 2000 ms total means one onFinish call and no meaningful
		// ticks; it runs on the main looper that created the timer, so view access here is
		// allowed.
		loadTimer = new CountDownTimer(2000, 2000) {
		    public void onTick(long millisUntilFinished) {}
		    public void onFinish() {
				
				// splashLayout
				splashLayout.setVisibility(View.GONE);
				// layoutContent
				contentLayout.setVisibility(View.VISIBLE);
				
				// Initialize dayImageView
				dayImageView = findViewById(R.id.getDay);
				
				// Find Buttons
		        final ImageButton bLeft = findViewById(R.id.load01);
		        // Because the buttons get their listener inside this callback, onClick cannot run
		        // until composedBitmap has been drawn a few lines later.
		        bLeft.setOnClickListener(BomDiaFour.this);
		
		        final ImageButton bRight = findViewById(R.id.load02);
		        bRight.setOnClickListener(BomDiaFour.this);
		        
		        final ImageButton bEdit = findViewById(R.id.icEdit);
		        bEdit.setOnClickListener(BomDiaFour.this);
		        
		        final ImageButton bCam = findViewById(R.id.getCam);
		        bCam.setOnClickListener(BomDiaFour.this);
		        
		        final ImageButton bApps = findViewById(R.id.icApps);
		        bApps.setOnClickListener(BomDiaFour.this);
		        
		        final ImageButton bSave = findViewById(R.id.saveImage);
		        bSave.setOnClickListener(BomDiaFour.this);
		        
		        final ImageButton bSend = findViewById(R.id.sendImage);
		        bSend.setOnClickListener(BomDiaFour.this);
		        
		        // Change Background
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias04);
				
		        // Display Title
				titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia00);
				
				// Display ImageText
				imageTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextdia04);
				
				// Display Bottom
				bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
				
				// Create bitmap for displaying background image day
				composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
				
				// Change Week Day Background
				switch (wDay) {
					// Example: on a Monday wDay is 2, matching Calendar.MONDAY and loading seg;
					// every value 1..7 has a case, so weekdayBitmap is always assigned.
					case Calendar.SUNDAY:
						weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
						break;
					case Calendar.MONDAY:
						weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
						break;
					case Calendar.TUESDAY:
						weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
						break;
					case Calendar.WEDNESDAY:
						weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
						break;
					case Calendar.THURSDAY:
						weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
						break;
					case Calendar.FRIDAY:
						weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
						break;
					case Calendar.SATURDAY:
						weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
						break;
				}

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				Canvas canvas = new Canvas(composedBitmap);
				
				// Later calls paint over earlier ones, so this sequence defines the layer stack.
				canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
				canvas.drawBitmap(titleBitmap, 0, 0, paint);
				canvas.drawBitmap(bottomBitmap, 0, 320, paint);
				// Comes after the bottom strip, so any part of it below y=320 (a height over 50
				// px) covers that strip.
				canvas.drawBitmap(weekdayBitmap, 0, 270, paint);
				// Placed at y=325 and drawn last, it lies over both the bottom strip and the
				// weekday layer.
				canvas.drawBitmap(imageTextBitmap, 0, 325, paint);

				if (dayImageView != null) {
					dayImageView.setImageBitmap(composedBitmap);
				}
				if (dayImageView != null) {
		        	dayImageView.setImageBitmap(composedBitmap);
				}
		        
		    }
		};
		
		loadTimer.start();
    }
    
    /**
     * Only the navigation and share cases assign it; save writes the image itself and leaves it
     * null, and share assigns a chooser only when savedImageUri is set, so startActivity runs at
     * most once per click.
     */
    @Override
    public void onClick(final View view) {
    	
    	Intent it = null;
        switch (view.getId()) {
			case R.id.getCam:
				it = new Intent(BomDiaFour.this, CamCaptureDia.class);
				break;
			case R.id.icApps:
				it = new Intent(BomDiaFour.this, MainAppsDia.class);
				break;
			case R.id.load01:
				it = new Intent(BomDiaFour.this, BomDiaThree.class);
				break;
            case R.id.icEdit:
                it = new Intent(BomDiaFour.this, EditImageDia.class);
                break;
			case R.id.load02:
				it = new Intent(BomDiaFour.this, BomDiaFive.class);
				break;
			// The display name comes from image_name, which never changes in this instance, so
			// repeated presses add rows with identical names.
			case R.id.saveImage:
				// Save image to MediaStore
				ContentValues values = new ContentValues();
				ContentResolver contentResolver = getContentResolver();
				// Created up front but shown only after close succeeds; any earlier exception
				// skips it.
				Toast stext = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.saveImage),
						Toast.LENGTH_SHORT);

				try {
					OutputStream outputStream;

					// RELATIVE_PATH is only available from Android 10, where it puts the file in
					// Pictures; the older branch omits it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						// Android 10 ou superior: armazenamento externo com escopo
						values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageDia) + "_" + image_name);
						values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
						values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

						Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						outputStream = contentResolver.openOutputStream(uri);
						if (composedBitmap != null) {
							// With composedBitmap still null before the splash ends, an empty
							// entry is created yet the success toast appears.
							composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
						}
					} else {
						// Android 9 ou inferior: salvar no armazenamento público
						values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageDia) + "_" + image_name);
						values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

						Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						outputStream = contentResolver.openOutputStream(uri);
						if (composedBitmap != null) {
							composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
						}
					}
					outputStream.close();
					stext.show();
				} catch (Exception e) {
					// Catches every failure of insert, openOutputStream, compress or close and
					// reports it with the failure toast instead.
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.nosaveImage),
							Toast.LENGTH_SHORT).show();
				}
				break;
            case R.id.sendImage:
                try {
                    // Creates image directory
                    imagesDir = new File(getFilesDir(), "images");
                    // The directory is created only if absent; when mkdirs fails the write is
                    // skipped and savedImageUri is left unchanged.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
    
                        // Saves image to file
                        FileOutputStream out = new FileOutputStream(imagesDir + "/" + timeStamp + ".jpg");
                        // Opening FileOutputStream empties any existing file, so sharing twice
                        // from one instance replaces the same timeStamp-named JPEG.
                        if (composedBitmap != null) {
                        	composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        out.close();
    
                        // Gets file URI
                        imageFile = new File(imagesDir, "/" + timeStamp + ".jpg");
                        // getUriForFile needs a FileProvider registered under this exact authority
                        // with a path covering files/images, or it throws
                        // IllegalArgumentException, which is unchecked and not handled by the
                        // IOException catch.
                        savedImageUri = FileProvider.getUriForFile(BomDiaFour.this, getPackageName() + ".fileprovider", imageFile);
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
    
                // Check URI
                if (savedImageUri != null) {
                    // Share image
                    Intent shareIntent = IntentFactory.create(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, savedImageUri);
                    final Uri uri = savedImageUri;
                    final ContentResolver resolver = getContentResolver();
                    UriGranter.grant(savedImageUri, resolver, savedImageUri, shareIntent, uri);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // The raw-URI ClipData, combined with the read and write grant flags, carries
                    // access to the file across the chooser to the receiving app.
                    shareIntent.setClipData(ClipData.newRawUri("", savedImageUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					it = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                }
                break;
		}
		// Start Activity
		if(it!=null)
			startActivity(it);
    }
}
