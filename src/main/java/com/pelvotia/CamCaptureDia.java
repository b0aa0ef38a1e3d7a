/*
 * Lets the user take a photo with the camera app, lay one of five overlay styles, a weekday badge
 * and a typed caption over it, and then store the picture in the shared image collection or hand
 * it to another app. onCreate reserves a file in the app's private images folder, exposes it
 * through a FileProvider Uri and starts the camera for a result. onActivityResult then attaches
 * every button listener and decodes the photo, so no button responds before a successful capture.
 * The field bitmap is shared by every step: it holds a placeholder, then the decoded photo, then
 * the composed picture, and save and share write out whatever it holds at that moment.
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CamCaptureDia extends Activity implements View.OnClickListener {

    /**
     * Working image whose meaning changes over time: the placeholder from onCreate, the decoded
     * photo after the camera returns, and the 1000x760 composite after each style button.
     */
    public Bitmap bitmap;
    public Bitmap frameBitmap;
    public Bitmap dayBitmap;
    public Bitmap titleBitmap;
    public Bitmap bottomBitmap;
    public Bitmap sideBitmap;
    /**
     * Untouched decoded photo that drawDayImage always paints first, so switching styles starts
     * again from the photo instead of stacking overlays.
     */
    public Bitmap photoBitmap;
    public Bitmap resultBitmap;
    public Paint paint;
    public Canvas canvas;
    /**
     * Calendar.DAY_OF_WEEK value from 1 for Sunday to 7 for Saturday, read once when the object is
     * built and not refreshed afterwards.
     */
    public int dayOfWeek;

    public EditText editText;
    public String text;
    public String photoPath;
    /**
     * captureUri is handed to the camera as its output target; savedUri points at the cache copy
     * used for sharing and stays null until saveBitmapToCache succeeds.
     */
    public Uri captureUri, savedUri;
    public File photoFile, imageFile, imageDir, savedFile;
    public ImageView dayView;
    /**
     * Must match the code checked in onActivityResult, or the camera's answer is ignored.
     */
    public final int requestCode;
    public String dateStamp;
    public String fileName;


    public CamCaptureDia() {
        this.requestCode = 1;
        // Time stamp such as 20240131_154500; createImageFile replaces it later, but fileName
        // below keeps this first value.
        this.dateStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        this.dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Display name suffix for gallery saves; because it is fixed here, every save from this
        // screen uses the same name.
        this.fileName = this.dateStamp + ".jpg";
    }

    /**
     * Composes the final picture from the fields the style button just loaded (titleBitmap,
     * frameBitmap, sideBitmap) plus photoBitmap and editText. All of them must already be set,
     * which holds only after onActivityResult, and the result replaces bitmap.
     */
    public final void drawDayImage(){
        // Chooses the weekday badge; since Calendar only yields 1 to 7, the default branch never
        // leaves dayBitmap unset.
        switch (this.dayOfWeek) {
            case 1:
                this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                break;
            case 2:
                this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                break;
            case 3:
                this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                break;
            case 4:
                this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                break;
            case 5:
                this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                break;
            case 6:
                this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                break;
            case 7:
                this.dayBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                break;
            default:
                break;

        }

        this.text = this.editText.getText().toString();
        this.bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
        // Fixed 1000x760 canvas; the overlay coordinates below are absolute positions on this
        // size.
        this.bitmap = Bitmap.createBitmap(1000, 760, Bitmap.Config.ARGB_8888);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        assert this.bitmap != null;
        this.canvas = new Canvas(this.bitmap);
        assert this.photoBitmap != null;
        // Stretches the photo to fill the whole canvas regardless of its own aspect ratio, so it
        // forms the bottom layer.
        this.canvas.drawBitmap(this.photoBitmap, null, new RectF(0,0, 1000, 760), this.paint);
        assert this.canvas != null;
        // Layers are drawn in this order and each later one covers earlier ones: frame at
        // (10,260), side image at (740,110), title scaled into 550x110 at the top left, bottom
        // band over the last 100 pixels, and the weekday badge at (60,120).
        this.canvas.drawBitmap(this.frameBitmap, 10, 260, this.paint);
        assert this.canvas != null;
        this.canvas.drawBitmap(this.sideBitmap, 740, 110, this.paint);
        assert this.canvas != null;
        this.canvas.drawBitmap(this.titleBitmap, null, new RectF(10, 0, 560, 110), this.paint);
        assert this.canvas != null;
        this.canvas.drawBitmap(this.bottomBitmap, null, new RectF(0,660, 1000, 760), this.paint);
        assert this.canvas != null;
        this.canvas.drawBitmap(this.dayBitmap, 60, 120, this.paint);
        assert this.paint != null;
        this.paint.setTextAlign(Paint.Align.CENTER);
        assert this.paint != null;
        this.paint.setTextSize(40);
        assert this.paint != null;
        this.paint.setColor(Color.BLUE);
        assert this.canvas != null;
        assert this.text != null;
        assert this.paint != null;
        // With center alignment the x value is the text's middle: 1000 / 2 - 2 = 498. A baseline
        // of 740 places the 40-pixel blue caption inside the bottom band, which spans 660 to 760.
        this.canvas.drawText(this.text, this.canvas.getWidth() / 2 - 2, 740, this.paint);
    }

    /**
     * Reached when the camera closes. Only a matching request code with RESULT_OK gets through; on
     * cancel nothing is wired, so the screen shows only the placeholder and no button reacts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode){

            if (resultCode== RESULT_OK) {

                // Listeners are attached here rather than in onCreate, which keeps every button
                // inactive until a photo exists.
                this.dayView = (ImageView) findViewById(R.id.getDay);
                assert this.dayView != null;
                this.dayView.setOnClickListener(this);
                this.editText = (EditText) findViewById(R.id.editText);
                Button bt1 = (Button) findViewById(R.id.paint1);
                assert bt1 != null;
                bt1.setOnClickListener(this);
                Button bt2 = (Button) findViewById(R.id.paint2);
                assert bt2 != null;
                bt2.setOnClickListener(this);
                Button bt3 = (Button) findViewById(R.id.paint3);
                assert bt3 != null;
                bt3.setOnClickListener(this);
                Button bt4 = (Button) findViewById(R.id.paint4);
                assert bt4 != null;
                bt4.setOnClickListener(this);
                Button bt5 = (Button) findViewById(R.id.paint5);
                assert bt5 != null;
                bt5.setOnClickListener(this);
                ImageButton icHome = (ImageButton) findViewById(R.id.getHome);
                assert icHome != null;
                icHome.setOnClickListener(this);
                ImageButton icMenu = (ImageButton) findViewById(R.id.icMenu);
                assert icMenu != null;
                icMenu.setOnClickListener(this);
                ImageButton icTarde = (ImageButton) findViewById(R.id.icTarde);
                assert icTarde != null;
                icTarde.setOnClickListener(this);
                ImageButton icNoite = (ImageButton) findViewById(R.id.icNoite);
                assert icNoite != null;
                icNoite.setOnClickListener(this);
                ImageButton icSave = (ImageButton) findViewById(R.id.saveImage);
                assert icSave != null;
                icSave.setOnClickListener(this);
                ImageButton icSend = (ImageButton) findViewById(R.id.sendImage);
                assert icSend != null;
                icSend.setOnClickListener(this);

                // Two-pass decode. The first pass with inJustDecodeBounds reads only the width and
                // height, so a full-size camera image is never loaded just to size it.
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inJustDecodeBounds = true;
                bitmapOptions.inScaled = true;
                assert this.photoPath != null;
                BitmapFactory.decodeFile(this.photoPath, bitmapOptions);
                int photoWidth = bitmapOptions.outWidth;
                int photoHeight = bitmapOptions.outHeight;
                // Integer division per axis, keeping the smaller value: a 4000x3000 photo gives
                // min(4, 3) = 3. A photo narrower than 1000 or shorter than 760 gives 0, which the
                // decoder treats like 1 and decodes at full size.
                int scaleFactor = Math.min(photoWidth / 1000, photoHeight / 760);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inSampleSize = scaleFactor;
                assert this.photoPath != null;
                // Second pass. The same file is decoded twice: bitmap becomes the preview and the
                // image that save and share use, while photoBitmap stays as the source for
                // composing.
                this.bitmap = BitmapFactory.decodeFile(this.photoPath, bitmapOptions);
                this.photoBitmap = BitmapFactory.decodeFile(String.valueOf(this.imageFile), bitmapOptions);

                if (this.dayView != null) {
                    this.dayView.setImageBitmap(this.bitmap);
                }

            }

        }

    }

    /**
     * Routes every control on the screen: four buttons open other screens, five pick an overlay
     * style, and two export the current bitmap.
     */
    @Override
    public void onClick(View v) {

        Intent myIntent;
        assert v != null;
        switch (v.getId()) {
            
            case R.id.getHome:
                myIntent = new Intent(this, BomDia.class);
                startActivity(myIntent);
                break;
            case R.id.icMenu:
                myIntent = new Intent(this, MenuBomDia.class);
                startActivity(myIntent);
                break;
            case R.id.icTarde:
                myIntent = new Intent(this, BoaTarde.class);
                startActivity(myIntent);
                break;
            case R.id.icNoite:
                myIntent = new Intent(this, BoaNoite.class);
                startActivity(myIntent);
                break;
            // The five style cases differ only in drawables: frame and side use the same image,
            // and paint1 and paint5 share one title.
            case R.id.paint1:
                this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia00);
                this.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                this.sideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                drawDayImage();
                // resultBitmap only mirrors bitmap, which drawDayImage has just replaced with the
                // composite.
                this.resultBitmap = this.bitmap;
                assert this.dayView != null;
                this.dayView.setImageBitmap(this.resultBitmap);
                break;
            case R.id.paint2:
                this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia01);
                this.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                this.sideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                drawDayImage();
                this.resultBitmap = this.bitmap;
                assert this.dayView != null;
                this.dayView.setImageBitmap(this.resultBitmap);
                break;
            case R.id.paint3:
                this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia02);
                this.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                this.sideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                drawDayImage();
                this.resultBitmap = this.bitmap;
                assert this.dayView != null;
                this.dayView.setImageBitmap(this.resultBitmap);
                break;
            case R.id.paint4:
                this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia03);
                this.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                this.sideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                drawDayImage();
                this.resultBitmap = this.bitmap;
                assert this.dayView != null;
                this.dayView.setImageBitmap(this.resultBitmap);
                break;
            case R.id.paint5:
                this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia00);
                this.frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                this.sideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                drawDayImage();
                this.resultBitmap = this.bitmap;
                assert this.dayView != null;
                this.dayView.setImageBitmap(this.resultBitmap);
                break;
            // Writes bitmap as a JPEG at quality 90 into a new MediaStore image row. If no style
            // was chosen, the raw photo is saved.
            case R.id.saveImage: {
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                assert resolver != null;
                Uri uri = null;
                Toast tst = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The name is a string resource, then "_cam_", then the fileName fixed in
                        // the constructor.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME,getResources().getString(R.string.savedImageNoite) + "_cam_" +this.fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // RELATIVE_PATH only exists from Android 10, so the older branch omits it
                        // and relies on the collection's default location.
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert uri != null;
                        outputStream = resolver.openOutputStream(uri);
                        assert outputStream != null;
                        // When bitmap is null the row is still inserted and the stream closed, but
                        // no image data is written.
                        if (this.bitmap != null) {
                            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }

                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME,getResources().getString(R.string.savedImageNoite) + "_cam_" +this.fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        assert uri != null;
                        outputStream = resolver.openOutputStream(uri);
                        assert outputStream != null;
                        if (this.bitmap != null) {
                            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }

                    }
                    // A single close serves both branches, because each assigns outputStream
                    // before reaching here.
                    outputStream.close();

                    tst.show();
                } catch (Exception e) {
                    // Any failure (null row, stream error, compression error) replaces the success
                    // toast with the failure message. A row inserted before the failure is left in
                    // place.
                    tst = Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    tst.show();

                }

                break;
            }
            // Sharing works from a fresh private copy: saveBitmapToCache rewrites the file and
            // sets savedUri. If that fails on its first use, savedUri stays null and nothing is
            // sent.
            case R.id.sendImage:
                saveBitmapToCache();
                if (this.savedUri != null) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.savedUri);
                    Uri mImageUri = this.savedUri;
                    ContentResolver resolver = getContentResolver();
                    assert resolver != null;
                    String mimeType = resolver.getType(mImageUri);
                    // The read and write grant flags apply to the Uris in the clip data. The later
                    // setClipData call replaces this clip, so the receiving app is granted access
                    // to savedUri through the raw-Uri clip.
                    shareIntent.setClipData(ClipData.newUri(resolver, mimeType, mImageUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, this.savedUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    shareIntent.setClipData(ClipData.newRawUri("", this.savedUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    startActivity(chooser);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Prepares the camera's output file. As a side effect it also writes the current bitmap to the
     * cache, which creates imageDir; that directory must exist before createTempFile runs.
     */
    public final File createImageFile() throws IOException {

        this.dateStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        saveBitmapToCache();
        // createTempFile adds a random part after the time stamp, so the camera file never clashes
        // with the cache copy named exactly dateStamp.jpg.
        this.imageFile = File.createTempFile(this.dateStamp, ".jpg", this.imageDir);
        assert this.imageFile != null;
        // photoPath is what onActivityResult decodes and what onSaveInstanceState keeps.
        this.photoPath = this.imageFile.getAbsolutePath();

        return this.imageFile;  
    }

    /**
     * Writes bitmap to files/images/<dateStamp>.jpg and publishes it as a FileProvider Uri.
     * Because the name depends only on dateStamp, each share overwrites the same file.
     */
    public final void saveBitmapToCache() {

        try {

            // The folder and authority used here must match the app's FileProvider configuration,
            // or getUriForFile throws.
            this.imageDir = new File(getFilesDir(), "images");
            if (!this.imageDir.exists()){
                assert this.imageDir != null;
                // If the folder cannot be made, the method returns early and savedUri keeps its
                // previous value.
                if (!this.imageDir.mkdirs())return;
            }
            // The leading slash is needed because the path is built by string concatenation with
            // the folder.
            String imagePath = "/" + this.dateStamp +".jpg";
            FileOutputStream outImage = new FileOutputStream(this.imageDir + imagePath);
            if (this.bitmap != null) {
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outImage);
            }
            outImage.close();
            // new File(dir, "/name") resolves inside dir, so this points at the file just written.
            this.savedFile = new File(this.imageDir, imagePath);
            String capturas_app = getPackageName() + ".fileprovider";
            assert this.savedFile != null;
            this.savedUri = FileProvider.getUriForFile(this, capturas_app, this.savedFile);

        } catch (IOException e) {  e.printStackTrace();  }

    }

    /**
     * Shows a placeholder, then either waits for a pending camera answer or starts the camera.
     * Everything else happens only after onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_capture_dia);

        // Placeholder bitmap. createImageFile, called below, also writes this image to the cache.
        this.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_alpha);
        this.dayView = (ImageView) findViewById(R.id.getDay);

        // Recreated while the camera is out, the screen keeps the file the camera writes into and
        // waits for its answer instead of starting the camera again.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            this.photoPath = savedInstanceState.getString("photoPath");
            this.imageFile = new File(this.photoPath);
            return;
        }

        // Without a camera app to handle the intent, nothing is launched and the screen keeps the
        // placeholder.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(getPackageManager()) != null){

            this.photoFile = null;
            try {
                // An IOException leaves photoFile null, so the camera is not started.
                this.photoFile = createImageFile();

            } catch (IOException ex) {
                ex.getStackTrace();
            }

            // Continue only if the File was successfully created
            if (this.photoFile != null) {
                String capturas_app = getPackageName() + ".fileprovider";
                // The camera app cannot write to a plain file path in the app's private storage,
                // so it receives a content Uri with temporary read and write grants.
                this.captureUri = FileProvider.getUriForFile(this, capturas_app, this.photoFile);
                cameraIntent.setClipData(ClipData.newRawUri("", this.captureUri));
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.captureUri);
                // The result comes back to onActivityResult with this same request code.
                startActivityForResult(cameraIntent, this.requestCode);
            }

        }

    }

    /**
     * Keeps the pending camera file across recreation so onCreate can restore it instead of
     * starting a new capture.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Until the photo is decoded, its path is all that the camera's answer needs.
        if (this.photoBitmap == null) {
            outState.putString("photoPath", this.photoPath);
        }
    }

}
