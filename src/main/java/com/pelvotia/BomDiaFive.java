/*
 * Composes a 500x380 picture for today's weekday from fixed drawable layers and shows it after a
 * two-second splash. The user can then open other screens, save the picture to the shared image
 * collection, or share it as a JPEG. onCreate only starts a timer. Its onFinish reveals the
 * content, attaches every button to onClick and fills composedBitmap. onClick reads composedBitmap
 * together with timeStamp and image_name, which are both fixed per instance, so repeated saves and
 * shares reuse one name, and sharing writes into app-private storage and hands other apps a
 * FileProvider content URI.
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
public final class BomDiaFive extends Activity implements View.OnClickListener {

    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;
    public ImageView dayImageView;
    
    /**
     * Created once in onFinish as the drawing target; the image view, the save branch and the
     * share branch all use this same instance.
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
     * Keeps the URI from the last successful share; a later share whose directory or write step
     * fails still sends this earlier URI.
     */
    public Uri savedImageUri;
    /**
     * Read once at construction from a default-zone Calendar, so a screen left open past midnight
     * keeps the earlier weekday; values run from 1 (SUNDAY) to 7 (SATURDAY).
     */
    public int wDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	
	// Get Date
	public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	public String image_name = timeStamp + ".jpg";		

    /**
     * Only layout inflation and hiding happen here; everything else waits for the timer's
     * onFinish, so no view fields besides the two layouts are set when this returns.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bom_dia_five);

        final LinearLayout root = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE, unlike GONE, keeps the content laid out while the splash covers it.
        contentLayout.setVisibility(View.INVISIBLE);

		CountDownTimer loadTimer;
		// Interval equal to the duration makes onTick irrelevant; onFinish fires once after about
		// two seconds on the creating thread's looper, the main thread here, so it may touch
		// views.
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
		        // Listeners are attached only here, so no click reaches onClick before the
		        // composition below has run in this same callback.
		        bLeft.setOnClickListener(BomDiaFive.this);
		
		        final ImageButton bRight = findViewById(R.id.load02);
		        bRight.setOnClickListener(BomDiaFive.this);
		        
		        final ImageButton bEdit = findViewById(R.id.icEdit);
		        bEdit.setOnClickListener(BomDiaFive.this);
		        
		        final ImageButton bCam = findViewById(R.id.getCam);
		        bCam.setOnClickListener(BomDiaFive.this);
		        
		        final ImageButton bApps = findViewById(R.id.icApps);
		        bApps.setOnClickListener(BomDiaFive.this);
		        
		        final ImageButton bSave = findViewById(R.id.saveImage);
		        bSave.setOnClickListener(BomDiaFive.this);
		        
		        final ImageButton bSend = findViewById(R.id.sendImage);
		        bSend.setOnClickListener(BomDiaFive.this);
		        
		        // Change Background
				backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias05);
				
		        // Display Title
				titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia01);
				
				// Display ImageText
				imageTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextdia05);
				
				// Display Bottom
				bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
				
				// Create bitmap for displaying background image day
				composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
				
				// Change Week Day Background
				switch (wDay) {
					// Example: on a Wednesday wDay is 4, which matches Calendar.WEDNESDAY and
					// loads qua; because the range is 1..7, one case always sets weekdayBitmap.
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
				
				// Draw order sets stacking: each later drawBitmap paints over the earlier ones.
				canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
				canvas.drawBitmap(titleBitmap, 0, 0, paint);
				canvas.drawBitmap(bottomBitmap, 0, 320, paint);
				// Drawn after the bottom strip, so a weekday image taller than 50 px overlaps the
				// strip from y=320 down.
				canvas.drawBitmap(weekdayBitmap, 0, 270, paint);
				// Drawn last at y=325, five pixels into the bottom strip, making it the topmost
				// layer.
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
     * Navigation ids build an explicit Intent, save does its work inline and leaves it null, and
     * share sets it to a chooser only when a URI exists; the single startActivity at the end
     * launches the result.
     */
    @Override
    public void onClick(final View view) {
    	
    	Intent it = null;
        switch (view.getId()) {
			case R.id.getCam:
				it = new Intent(BomDiaFive.this, CamCaptureDia.class);
				break;
			case R.id.icApps:
				it = new Intent(BomDiaFive.this, MainAppsDia.class);
				break;
			case R.id.load01:
				it = new Intent(BomDiaFive.this, BomDiaFour.class);
				break;
            case R.id.icEdit:
                it = new Intent(BomDiaFive.this, EditImageDia.class);
                break;
			case R.id.load02:
				it = new Intent(BomDiaFive.this, BomDiaSix.class);
				break;
			// Each press inserts a new row with the same display name, since image_name is fixed
			// for this instance.
			case R.id.saveImage:
				// Save image to MediaStore
				ContentValues values = new ContentValues();
				ContentResolver contentResolver = getContentResolver();
				// Built before the try but shown only after the stream closes, so it never appears
				// when insert, open, compress or close throws.
				Toast stext = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.saveImage),
						Toast.LENGTH_SHORT);

				try {
					OutputStream outputStream;

					// The RELATIVE_PATH column exists from Android 10 and files the picture under
					// Pictures; older releases leave the location to the system default.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						// Android 10 ou superior: armazenamento externo com escopo
						values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageDia) + "_" + image_name);
						values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
						values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

						Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						outputStream = contentResolver.openOutputStream(uri);
						if (composedBitmap != null) {
							// If composedBitmap is still null because the splash has not finished,
							// an empty entry is left and the success toast still shows.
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
					// Any exception from the insert, write or close replaces the success toast
					// with this one.
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.nosaveImage),
							Toast.LENGTH_SHORT).show();
				}
				break;
            case R.id.sendImage:
                try {
                    // Creates image directory
                    imagesDir = new File(getFilesDir(), "images");
                    // mkdirs runs only when the directory is missing; if that fails nothing is
                    // written and savedImageUri keeps its previous value.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
    
                        // Saves image to file
                        FileOutputStream out = new FileOutputStream(imagesDir + "/" + timeStamp + ".jpg");
                        // FileOutputStream truncates an existing file, so repeated shares from one
                        // instance overwrite the single JPEG named by timeStamp.
                        if (composedBitmap != null) {
                        	composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        out.close();
    
                        // Gets file URI
                        imageFile = new File(imagesDir, "/" + timeStamp + ".jpg");
                        // The authority must match a FileProvider declared for this package whose
                        // paths cover files/images; otherwise getUriForFile throws
                        // IllegalArgumentException, an unchecked exception outside the IOException
                        // handler below.
                        savedImageUri = FileProvider.getUriForFile(BomDiaFive.this, getPackageName() + ".fileprovider", imageFile);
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
                    // The ClipData entry plus the grant flags below let read and write permission
                    // on the URI travel with the intent to the app the user picks.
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
