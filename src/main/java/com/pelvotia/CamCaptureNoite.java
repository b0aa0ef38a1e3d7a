/*
 * Takes a photo with the device camera, lays day-themed artwork and a typed caption over it, and
 * lets the user save the result to the shared image collection or send it to another app. onCreate
 * makes a private target file through createImageFile and starts the camera. onActivityResult then
 * decodes that file and attaches every click listener, so the style, save and send buttons only
 * work after a successful capture. onClick rebuilds the picture with composeImage from the chosen
 * artwork. resultBitmap is the shared state that the preview, save and send all read, and
 * prepareShareFile writes it to a file under a FileProvider URI for sending.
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

import intents.IntentFactory;

import helpers.DateFormatter;
import helpers.CalendarHelper;
import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class CamCaptureNoite extends Activity implements View.OnClickListener {
    public String captionText;
    /**
     * Holds several things over time: the placeholder decoded in onCreate, then the downsampled
     * photo after capture, then the 1000x760 picture built by each composeImage call; save and
     * send always write whatever it holds at that moment.
     */
    public Bitmap resultBitmap;
    /**
     * Background drawn by composeImage; its being null also tells onSaveInstanceState that the
     * capture has not been decoded yet.
     */
    public Bitmap photoBitmap;
    public Bitmap cameraBitmap;
    public Bitmap cameraOverlayBitmap;
    public Bitmap weekdayBitmap;
    public Bitmap titleBitmap;
    public Bitmap bottomBitmap;
    public ImageView imageView;
    public Bitmap displayBitmap;
    /**
     * Absolute path of the camera's target file; onActivityResult decodes it, and recreation
     * restores it from the saved bundle.
     */
    public String currentPhotoPath;
    public File capturedFile;
    public File tempFile;
    /**
     * Set by prepareShareFile to the "images" folder under the app's files directory; both the
     * share copy and the camera temp file are created there.
     */
    public File imageDir;
    public File savedFile;
    public Uri captureUri;
    /**
     * Content URI of the latest share copy; it keeps its old value when a later prepareShareFile
     * call fails.
     */
    public Uri shareUri;
    public Canvas canvas;
    public Paint paint;
    public EditText editText;
    /**
     * Fixed when the activity object is built, so a screen left open past midnight keeps the
     * earlier weekday badge.
     */
    public int dayOfWeek = CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);
    /**
     * Renewed by createImageFile; prepareShareFile uses it for the share file name and
     * createImageFile uses it as the temp file prefix.
     */
    public String timestamp = DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");
    /**
     * Computed once from the construction-time timestamp and not updated when createImageFile
     * renews timestamp, so every save from one screen instance uses the same display name.
     */
    public String imageName = Intrinsics.stringPlus(this.timestamp, ".jpg");
    /**
     * Must equal the code checked in onActivityResult; any other answer is ignored there.
     */
    public final int requestCode = 1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cam_capture_noite);
        // This placeholder is what createImageFile, through prepareShareFile, writes as the first
        // share file before any photo exists.
        this.resultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_alpha);
        this.imageView = findViewById(R.id.getDay);
        // Recreated while the camera is out, the screen keeps the file the camera writes into and
        // waits for its answer instead of starting the camera again.
        if (bundle != null && bundle.getString("photoPath") != null) {
            this.currentPhotoPath = bundle.getString("photoPath");
            this.tempFile = new File(this.currentPhotoPath);
            return;
        }
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // When no app handles the capture action nothing is started, and the screen stays without
        // listeners because only onActivityResult attaches them.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            capturedFile = null;
            try {
                capturedFile = createImageFile();
            } catch (IOException e) {
                // If file creation throws, capturedFile stays null and the camera is not launched.
                e.getStackTrace();
            }
            if (capturedFile != null) {
                File file = capturedFile;
                Intrinsics.checkNotNull(file);
                // The authority is the package name plus ".fileprovider", and it must match a
                // provider declared for this app, otherwise getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(this, Intrinsics.stringPlus(getPackageName(), ".fileprovider"), file);
                captureUri = uri;
                // The ClipData and the two grant flags let
                // the camera app write into this app-private file through the content URI;
                // "output" is the extra the capture action reads for its target.
                cameraIntent.setClipData(ClipData.newRawUri("", uri));
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra("output", captureUri);
                startActivityForResult(cameraIntent, requestCode);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Until the photo is decoded, its path is all that the camera's answer needs.
        if (this.photoBitmap == null) {
            bundle.putString("photoPath", this.currentPhotoPath);
        }
    }

    // Draws the photo, stickers, title, footer and weekday badge, then the caption text
    public final void composeImage() {
        // Calendar.DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday, so each value picks one
        // badge drawable; any other value keeps the previous weekdayBitmap, which is null on the
        // first call and makes the check before the badge draw fail.
        switch (dayOfWeek) {
            case 1:
                this.weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                break;
            case 2:
                this.weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                break;
            case 3:
                this.weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                break;
            case 4:
                this.weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                break;
            case 5:
                this.weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                break;
            case 6:
                this.weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                break;
            case 7:
                this.weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                break;
            default:
                break;
        }
        EditText editText = this.editText;
        Intrinsics.checkNotNull(editText);
        // Read on every call so the latest typed caption is used; an empty caption draws no text.
        captionText = editText.getText().toString();
        this.bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);
        // A new bitmap each call means artwork from an earlier style never shows through the new
        // one.
        this.resultBitmap = Bitmap.createBitmap(1000, 760, Bitmap.Config.ARGB_8888);
        // The same paint is reused for all bitmaps and then for the text,
        // so text settings are applied only after the images.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = this.resultBitmap;
        Intrinsics.checkNotNull(bitmap);
        Canvas canvas = new Canvas(bitmap);
        this.canvas = canvas;
        Bitmap photo = this.photoBitmap;
        Intrinsics.checkNotNull(photo);
        // The photo is stretched into the full 1000x760 rectangle whatever its proportions; a
        // 4000x3000 photo decoded at sample size 2 is 2000x1500 and gets squeezed to 1000x760.
        canvas.drawBitmap(photo, null, new RectF(0.0f, 0.0f, 1000.0f, 760.0f), this.paint);
        Canvas cameraCanvas = this.canvas;
        if (cameraCanvas != null) {
            Bitmap camera = this.cameraBitmap;
            Intrinsics.checkNotNull(camera);
            // Drawn at its natural decoded size with its top-left corner at (10, 260).
            cameraCanvas.drawBitmap(camera, 10.0f, 260.0f, this.paint);
        }
        Canvas overlayCanvas = this.canvas;
        if (overlayCanvas != null) {
            Bitmap cameraOverlay = this.cameraOverlayBitmap;
            Intrinsics.checkNotNull(cameraOverlay);
            // Each style button loads the same drawable into cameraBitmap and cameraOverlayBitmap,
            // so this paints it a second time at (740, 110).
            overlayCanvas.drawBitmap(cameraOverlay, 740.0f, 110.0f, this.paint);
        }
        Canvas titleCanvas = this.canvas;
        if (titleCanvas != null) {
            Bitmap title = this.titleBitmap;
            Intrinsics.checkNotNull(title);
            titleCanvas.drawBitmap(title, null, new RectF(10.0f, 0.0f, 560.0f, 110.0f), this.paint);
        }
        Canvas bottomCanvas = this.canvas;
        if (bottomCanvas != null) {
            Bitmap bottom = this.bottomBitmap;
            Intrinsics.checkNotNull(bottom);
            // The footer fills the last 100 pixels, from y 660 to 760, which is the strip the
            // caption baseline at 740 sits in.
            bottomCanvas.drawBitmap(bottom, null, new RectF(0.0f, 660.0f, 1000.0f, 760.0f), this.paint);
        }
        Canvas weekdayCanvas = this.canvas;
        if (weekdayCanvas != null) {
            Bitmap weekday = this.weekdayBitmap;
            Intrinsics.checkNotNull(weekday);
            weekdayCanvas.drawBitmap(weekday, 60.0f, 120.0f, this.paint);
        }
        Paint alignPaint = this.paint;
        if (alignPaint != null) {
            alignPaint.setTextAlign(Paint.Align.CENTER);
        }
        Paint sizePaint = this.paint;
        if (sizePaint != null) {
            sizePaint.setTextSize(40.0f);
        }
        Paint colorPaint = this.paint;
        Intrinsics.checkNotNull(colorPaint);
        colorPaint.setColor(Color.YELLOW);
        Canvas widthCanvas = this.canvas;
        Intrinsics.checkNotNull(widthCanvas);
        // getWidth() / 2 is integer division, so 1000 / 2 = 500, and subtracting 2.0f gives 498.0;
        // with CENTER alignment the caption is centred on that x.
        float centerX = widthCanvas.getWidth() / 2 - 2.0f;
        Canvas textCanvas = this.canvas;
        Intrinsics.checkNotNull(textCanvas);
        String caption = this.captionText;
        Intrinsics.checkNotNull(caption);
        Paint textPaint = this.paint;
        Intrinsics.checkNotNull(textPaint);
        // drawText does not wrap, so a long caption runs past both edges instead of moving to a
        // second line.
        textCanvas.drawText(caption, centerX, 740.0f, textPaint);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String str;
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture leaves the screen inert because the listeners below
        // are attached only here.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            this.imageView = findViewById(R.id.getDay);
            Intrinsics.checkNotNull(this.imageView);
            this.imageView.setOnClickListener(this);
            // Must be assigned before any style button runs composeImage, which reads the caption
            // from it.
            this.editText = (EditText) findViewById(R.id.editText);
            Button bt1 = findViewById(R.id.paint1);
            Intrinsics.checkNotNull(bt1);
            bt1.setOnClickListener(this);
            Button bt2 = findViewById(R.id.paint2);
            Intrinsics.checkNotNull(bt2);
            bt2.setOnClickListener(this);
            Button bt3 = findViewById(R.id.paint3);
            Intrinsics.checkNotNull(bt3);
            bt3.setOnClickListener(this);
            Button bt4 = findViewById(R.id.paint4);
            Intrinsics.checkNotNull(bt4);
            bt4.setOnClickListener(this);
            Button bt5 = findViewById(R.id.paint5);
            Intrinsics.checkNotNull(bt5);
            bt5.setOnClickListener(this);
            ImageButton icHome = findViewById(R.id.getHome);
            Intrinsics.checkNotNull(icHome);
            icHome.setOnClickListener(this);
            ImageButton icMenu = findViewById(R.id.icMenu);
            Intrinsics.checkNotNull(icMenu);
            icMenu.setOnClickListener(this);
            ImageButton icManha = findViewById(R.id.icManha);
            Intrinsics.checkNotNull(icManha);
            icManha.setOnClickListener(this);
            ImageButton icTarde = findViewById(R.id.icTarde);
            Intrinsics.checkNotNull(icTarde);
            icTarde.setOnClickListener(this);
            ImageButton icSave = findViewById(R.id.saveImage);
            Intrinsics.checkNotNull(icSave);
            icSave.setOnClickListener(this);
            ImageButton icSend = findViewById(R.id.sendImage);
            Intrinsics.checkNotNull(icSend);
            icSend.setOnClickListener(this);
            // A two-pass decode: the first pass reads only the dimensions, the second decodes
            // pixels at the chosen sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inScaled = true;
            String str2 = this.currentPhotoPath;
            if (str2 != null) {
                // With inJustDecodeBounds set, no bitmap is returned, only outWidth and outHeight
                // are filled in.
                BitmapFactory.decodeFile(str2, options);
                // Downsample the photo to roughly the 1000x760 canvas size
                int photoWidth = options.outWidth;
                int photoHeight = options.outHeight;
                // Takes the smaller of the two ratios so neither side drops below the canvas size.
                // Example: 4000x3000 gives 4 and 3, so 3, which the decoder rounds down to 2.
                // Photos smaller than 1000 wide give 0, which BitmapFactory treats as 1.
                int scaleFactor = photoWidth / 1000;
                int heightFactor = photoHeight / 760;
                if (scaleFactor > heightFactor) {
                    scaleFactor = heightFactor;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = scaleFactor;
                String str3 = this.currentPhotoPath;
                if (str3 != null) {
                    // Pointing resultBitmap at the raw photo means the preview, save and send use
                    // it unchanged until a style button is pressed.
                    this.resultBitmap = BitmapFactory.decodeFile(str3, options);
                    // tempFile names the same file as currentPhotoPath, so the photo is decoded a
                    // second time and composeImage gets its own Bitmap object, separate from the
                    // preview.
                    this.photoBitmap = BitmapFactory.decodeFile(String.valueOf(this.tempFile), options);
                    ImageView preview = this.imageView;
                    if (preview != null) {
                        preview.setImageBitmap(this.resultBitmap);
                        return;
                    }
                    return;
                }
                // Reached only when currentPhotoPath is null; the Kotlin runtime helper throws
                // UninitializedPropertyAccessException, so the following throw null never runs.
                str = "mCurrentPhotoPath";
                Intrinsics.throwUninitializedPropertyAccessException(str);
                throw null;
            }
            str = "mCurrentPhotoPath";
            Intrinsics.throwUninitializedPropertyAccessException(str);
            throw null;
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        int id = v.getId();
        Intent intent = null;
        // The three nested checks send icManha, icMenu and icTarde to other screens first; every
        // navigation here starts an activity without finishing this one.
        if (id != R.id.icManha) {
            if (id != R.id.icMenu) {
                if (id != R.id.icTarde) {
                    Bitmap bitmap = null;
                    switch (id) {
                        case R.id.getHome:
                            intent = new Intent(this, BoaNoite.class);
                            startActivity(intent);
                            return;
                        // Each style button loads a title and one camera drawable (used twice),
                        // recomposes, and breaks out so the code after the switch shows the new
                        // picture.
                        case R.id.paint1:
                            this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);
                            this.cameraBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                            this.cameraOverlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                            composeImage();
                            bitmap = this.resultBitmap;
                            break;
                        case R.id.paint2:
                            this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite01);
                            this.cameraBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                            this.cameraOverlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                            composeImage();
                            bitmap = this.resultBitmap;
                            break;
                        case R.id.paint3:
                            this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite02);
                            this.cameraBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                            this.cameraOverlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                            composeImage();
                            bitmap = this.resultBitmap;
                            break;
                        case R.id.paint4:
                            this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite03);
                            this.cameraBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                            this.cameraOverlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                            composeImage();
                            bitmap = this.resultBitmap;
                            break;
                        case R.id.paint5:
                            // The fifth style reuses the first style's title and differs only in
                            // its camera drawable.
                            this.titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite00);
                            this.cameraBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                            this.cameraOverlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                            composeImage();
                            bitmap = this.resultBitmap;
                            break;
                        case R.id.saveImage:
                            ContentValues contentValues = new ContentValues();
                            ContentResolver contentResolver = getContentResolver();
                            Intrinsics.checkNotNullExpressionValue(contentResolver, "this.contentResolver");
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                            try {
                                OutputStream outputStream = null;
                                // From Android Q on, relative_path puts the entry under the
                                // Pictures directory; the older branch writes the same name and
                                // type without it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    // Display name is a string resource, "_cam_" and imageName,
                                    // for example a resource value followed by
                                    // "_cam_20240101_120000.jpg".
                                    contentValues.put("_display_name", getResources().getString(R.string.savedImageNoite) + "_cam_" + this.imageName);
                                    contentValues.put("mime_type", "image/jpeg");
                                    contentValues.put("relative_path", Environment.DIRECTORY_PICTURES);
                                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    Intrinsics.checkNotNull(uri);
                                    outputStream = contentResolver.openOutputStream(uri);
                                    Intrinsics.checkNotNull(outputStream);
                                    Bitmap result = this.resultBitmap;
                                    if (result != null) {
                                        result.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                    }
                                    outputStream.close();
                                } else {
                                    contentValues.put("_display_name", getResources().getString(R.string.savedImageNoite) + "_cam_" + this.imageName);
                                    contentValues.put("mime_type", "image/jpeg");
                                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    Intrinsics.checkNotNull(uri);
                                    outputStream = contentResolver.openOutputStream(uri);
                                    Intrinsics.checkNotNull(outputStream);
                                    Bitmap result = this.resultBitmap;
                                    if (result != null) {
                                        result.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                    }
                                    outputStream.close();
                                }
                                toast.show();
                                return;
                            } catch (Exception unused) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        case R.id.sendImage:
                            // Re-encodes the current resultBitmap over images/<timestamp>.jpg so
                            // the shared file matches what is on screen now.
                            prepareShareFile();
                            // Null only if no prepareShareFile call has ever succeeded; otherwise
                            // a failed write leaves the URI of an older copy here.
                            if (this.shareUri != null) {
                                Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                                shareIntent.putExtra("output", this.shareUri);
                                UriGranter.grant(this.shareUri, getContentResolver(), this.shareUri, shareIntent, this.shareUri);
                                shareIntent.putExtra("android.intent.extra.STREAM", this.shareUri);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));
                                shareIntent.setClipData(ClipData.newRawUri("", this.shareUri));
                                // Read and write URI grants are needed so the receiving
                                // app can open the FileProvider URI.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                // The chooser lets the user pick the target app, with the app
                                // title as its heading.
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_title)));
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                    // Reached only from the style cases, which leave bitmap set to the newly
                    // composed picture.
                    this.displayBitmap = bitmap;
                    ImageView preview = this.imageView;
                    Intrinsics.checkNotNull(preview);
                    preview.setImageBitmap(this.displayBitmap);
                    return;
                }
                intent = new Intent(this, BoaTarde.class);
                startActivity(intent);
                return;
            }
            intent = new Intent(this, MenuBoaNoite.class);
            startActivity(intent);
            return;
        }
        intent = new Intent(this, BomDia.class);
        startActivity(intent);
    }

    public final File createImageFile() throws IOException {
        // A fresh timestamp gives this capture new file names instead of reusing the ones stamped
        // at construction.
        this.timestamp = DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");
        // Called here to set imageDir and create the folder; as a side effect it also writes the
        // current resultBitmap, the placeholder during onCreate, and sets shareUri.
        prepareShareFile();
        // createTempFile inserts generated digits between the prefix and ".jpg", so the camera
        // target never has the same name as the <timestamp>.jpg share copy.
        this.tempFile = File.createTempFile(this.timestamp, ".jpg", this.imageDir);
        File file = this.tempFile;
        Intrinsics.checkNotNull(file);
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "imageFile!!.absolutePath");
        // This path is what onSaveInstanceState stores and onActivityResult decodes.
        this.currentPhotoPath = absolutePath;
        return this.tempFile;
    }

    public final void prepareShareFile() {
        try {
            // Lives in app-private internal storage, so other apps can reach these files only
            // through the FileProvider URI.
            File file = new File(getFilesDir(), "images");
            this.imageDir = file;
            // Stays true when the directory exists or was created; false only when mkdirs fails,
            // which skips writing and leaves shareUri unchanged.
            boolean dirReady = true;
            if (!file.exists()) {
                File dir = this.imageDir;
                Intrinsics.checkNotNull(dir);
                if (!dir.mkdirs()) {
                    dirReady = false;
                }
            }
            if (dirReady) {
                // The name depends only on timestamp, so repeated calls between captures overwrite
                // the same file; for example 20240101_120000 gives "/20240101_120000.jpg".
                String imagePath = "/" + this.timestamp + ".jpg";
                FileOutputStream fileOutputStream = new FileOutputStream(this.imageDir + imagePath);
                Bitmap bitmap = this.resultBitmap;
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                }
                fileOutputStream.close();
                // A child path with a leading slash is resolved against the parent, so this names
                // the file just written.
                File shareFile = new File(this.imageDir, imagePath);
                this.savedFile = shareFile;
                Intrinsics.checkNotNull(shareFile);
                this.shareUri = FileProvider.getUriForFile(this, Intrinsics.stringPlus(getPackageName(), ".fileprovider"), shareFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
