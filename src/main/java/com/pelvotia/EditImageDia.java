/*
 * Builds a 500 by 380 greeting image from bundled drawables and the user's typed text, shows it,
 * and lets the user save it to the shared image collection or share it through a chooser. onCreate
 * shows a splash layout for three seconds, then binds the views, makes this activity the click
 * listener and draws a first image. Each picker button swaps the background and title bitmaps and
 * calls composeImage, which redraws into canvasBitmap. Save and send both read canvasBitmap, so
 * they export whatever was composed last. Navigation buttons start other activities from the
 * shared call at the end of onClick.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import views.AppsButtonChain;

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

public final class EditImageDia extends Activity implements View.OnClickListener {
    /**
     * Read once when the activity object is built, so the weekday image stays fixed for the life
     * of this instance.
     */
    public int dayOfWeek = CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);
    /**
     * Also fixed at construction. The pattern yyyyMMdd_HHmmss gives eight date digits, an
     * underscore and six time digits. Both the saved display name and the shared file name reuse
     * it, so repeated saves or sends from one instance carry the same stamp.
     */
    public String dateStamp = DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()), "SimpleDateFormat(\"yyyyMM…Default()).format(Date())");
    /**
     * Used only by the save path; send builds its own name from dateStamp.
     */
    public String fileName = Intrinsics.stringPlus(dateStamp, ".jpg");
    public File imagesDir;
    public File imageFile;
    public Bitmap backgroundBitmap;
    public Bitmap weekdayBitmap;
    public Bitmap bottomBitmap;
    public Bitmap titleBitmap;
    /**
     * Target of every composition. Save and send compress this bitmap, while resultBitmap only
     * points at it for display.
     */
    public Bitmap canvasBitmap;
    public Bitmap resultBitmap;
    public Canvas canvas;
    public Paint paint;
    public ImageView dayImage;
    public LinearLayout contentLayout;
    public RelativeLayout splashLayout;
    public EditText editText;
    public String text;

    /**
     * Kept across send presses. If a later send fails to write, the previous URI is shared again;
     * it stays null until the first successful write.
     */
    public Uri shareUri;

    @Override
    public void onClick(View v) {
        Intent launchIntent;
        Intrinsics.checkNotNullParameter(v, "v");
        // Paint cases redraw and return, and save returns. Only the navigation and send cases
        // break to the single startActivity call at the end; unknown ids return without launching
        // anything.
        switch (v.getId()) {
            case R.id.getHome:
                launchIntent = new Intent(this, BomDia.class);
                break;
            case R.id.icTarde:
                launchIntent = new Intent(this, BoaTarde.class);
                break;
            case R.id.icNoite:
                launchIntent = new Intent(this, BoaNoite.class);
                break;
            case R.id.icMenu:
                launchIntent = new Intent(this, MenuBomDia.class);
                break;
            case R.id.paint1:
                // Each picker pairs one background with one of four title drawables, and the
                // titles repeat in order, so paint5 and paint9 reuse paint1's title. The fields
                // must be set before composeImage, because it reads them instead of taking
                // arguments.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias01);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia00);
                this.composeImage();
                // resultBitmap becomes a second reference to the same bitmap, not a copy.
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint2:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias02);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia01);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint3:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias03);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia02);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint4:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias04);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia03);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint5:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias05);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia00);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint6:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias06);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia01);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint7:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias07);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia02);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint8:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias08);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia03);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint9:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias09);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia00);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.paint10:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias10);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia01);
                this.composeImage();
                resultBitmap = canvasBitmap;
                dayImage.setImageBitmap(resultBitmap);
                return;
            case R.id.saveImage:
                // Both branches insert a new MediaStore row, open its stream and write JPEG at
                // quality 90. They differ only in RELATIVE_PATH, a column available from Android Q
                // on that places the file under Pictures.
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "this.contentResolver");
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream imageOutStream;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The display name is the localized prefix, an underscore and fileName:
                        // the prefix, then _, the 15-character stamp and .jpg.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // checkNotNull throws NullPointerException when insert or openOutputStream
                        // returns null. The catch below turns that, like any other exception, into
                        // the failure toast.
                        Intrinsics.checkNotNull(uri);
                        imageOutStream = contentResolver.openOutputStream(uri);
                        Intrinsics.checkNotNull(imageOutStream);
                        // With no composed bitmap, the row is still created and its stream closed,
                        // and the success toast still shows.
                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutStream);
                        }
                        imageOutStream.close();
                        toast.show();
                        return;
                    } else {

                        // No RELATIVE_PATH here, since that column is only available from Q on.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Intrinsics.checkNotNull(uri);
                        imageOutStream = contentResolver.openOutputStream(uri);
                        Intrinsics.checkNotNull(imageOutStream);
                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutStream);
                        }
                        imageOutStream.close();
                        toast.show();
                        return;
                    }
                } catch (Exception e) {
                    // Any exception from insert, open, compress or close ends up here, and only
                    // the failure toast shows.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.sendImage:
                // if the folder can't be created, the last shared uri (if any) is used
                writeImage:
                try {
                    // The images subfolder of the app's private files directory.
                    // FileProvider.getUriForFile throws IllegalArgumentException for a file
                    // outside its configured roots, and the IOException handler below does not
                    // catch that.
                    this.imagesDir = new File(this.getFilesDir(), "images");
                    // mkdirs runs only when the directory is missing. If it fails, break leaves
                    // the labeled block and skips the write, so shareUri keeps its earlier value.
                    if (!this.imagesDir.exists() && (!this.imagesDir.mkdirs())) {
                        break writeImage;
                    }
                    // The leading slash lets the string concatenation below form dir/stamp.jpg;
                    // File(dir, child) then resolves the same name inside imagesDir.
                    String imagePath = "/" + this.dateStamp + ".jpg";
                    FileOutputStream outputStream = new FileOutputStream(this.imagesDir + imagePath);
                    // As in the save path, a null canvasBitmap leaves an empty file that is still
                    // shared.
                    if (this.canvasBitmap != null) {
                        this.canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    this.imageFile = new File(this.imagesDir, imagePath);
                    // The authority is the package name plus .fileprovider. It has to equal the
                    // authority declared for the FileProvider, or the call throws.
                    this.shareUri = FileProvider.getUriForFile(this, Intrinsics.stringPlus(this.getPackageName(), ".fileprovider"), this.imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Null only when no send in this instance has written a file yet.
                if (this.shareUri == null) return;
                Intent intent = IntentFactory.create("android.intent.action.SEND");
                // output is the key of MediaStore.EXTRA_OUTPUT; the image itself travels in
                // EXTRA_STREAM below.
                intent.putExtra("output", this.shareUri);
                UriGranter.grant(this.shareUri, this.getContentResolver(), this.shareUri, intent, this.shareUri);
                intent.putExtra("android.intent.extra.STREAM", this.shareUri);
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TITLE", this.getResources().getString(R.string.app_title));
                // Putting the URI in ClipData lets the grant flags below apply to it when the
                // intent passes through the chooser. The label is empty.
                intent.setClipData(ClipData.newRawUri("", this.shareUri));
                // The receiving app needs these to open the
                // FileProvider uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chooser wraps the send intent under the app title and is started by the
                // shared startActivity after the switch.
                launchIntent = Intent.createChooser(intent, this.getResources().getString(R.string.app_title));
                break;
            default:
                return;
        }
        this.startActivity(launchIntent);
    }

    /**
     * Rebuilds canvasBitmap from scratch on every call. It refreshes the weekday image and reads
     * the caption, then allocates a new ARGB bitmap and canvas. It draws the background, title,
     * bottom strip, weekday image and caption in that order, each over the earlier ones.
     * backgroundBitmap and titleBitmap must already be set; the old bitmap is replaced, not
     * reused.
     */
    public final void composeImage() {
        this.loadWeekdayImage();
        EditText editText = this.editText;
        // String.valueOf on a null Editable yields the text null, so caption is never a null
        // reference. Once editText is bound, it holds the field's current contents, possibly
        // empty.
        this.text = String.valueOf(editText == null ? null : editText.getText());
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);
        canvasBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, paint);
        Canvas titleCanvas = canvas;
        // The null checks on canvas and paint in this method cannot fail, since both were just
        // created above.
        if (titleCanvas != null) {
            titleCanvas.drawBitmap(titleBitmap, 10.0f, 5.0f, paint);
        }

        Canvas bottomCanvas = canvas;
        if (bottomCanvas != null) {
            // The strip starts at y 320, which leaves the last 60 rows of the 380-pixel canvas
            // below that line.
            bottomCanvas.drawBitmap(bottomBitmap, 0.0f, 320.0f, paint);
        }

        Canvas weekdayCanvas = canvas;
        if (weekdayCanvas != null) {
            // weekdayBitmap keeps its previous value when loadWeekdayImage matches no case.
            weekdayCanvas.drawBitmap(weekdayBitmap, 10.0f, 80.0f, paint);
        }

        Paint alignPaint = paint;
        if (alignPaint != null) {
            alignPaint.setTextAlign(Paint.Align.CENTER);
        }

        Paint sizePaint = paint;
        if (sizePaint != null) {
            sizePaint.setTextSize(20.0f);
        }

        Paint colorPaint = paint;
        Intrinsics.checkNotNull(colorPaint);
        colorPaint.setColor(Color.BLUE);
        Canvas widthCanvas = canvas;
        Intrinsics.checkNotNull(widthCanvas);
        // The center of the 500-pixel width minus two: 500 / 2 - 2 = 248. With CENTER alignment,
        // the caption is centered on x 248 at baseline y 365, below the strip's top edge.
        int centerX = widthCanvas.getWidth() / 2 - 2;
        Canvas textCanvas = canvas;
        Intrinsics.checkNotNull(textCanvas);
        String caption = text;
        Intrinsics.checkNotNull(caption);
        Paint textPaint = paint;
        Intrinsics.checkNotNull(textPaint);
        // Drawn last, so the caption sits over every bitmap layer.
        textCanvas.drawText(caption, centerX, 365.0f, textPaint);
    }

    /**
     * Maps dayOfWeek 1 to 7 (Calendar numbers SUNDAY as 1 and SATURDAY as 7) to one weekday
     * drawable each. Any other value leaves weekdayBitmap as it was, which is null on first use.
     */
    public final void loadWeekdayImage() {
        switch (dayOfWeek) {
            case 1:
                weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                break;
            case 2:
                weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                break;
            case 3:
                weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                break;
            case 4:
                weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                break;
            case 5:
                weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                break;
            case 6:
                weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                break;
            case 7:
                weekdayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content layout starts invisible behind the splash layout. No click listener is set,
        // and dayImage and editText stay null until the timer finishes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image_dia);
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        Intrinsics.checkNotNull(contentLayout);
        contentLayout.setVisibility(View.INVISIBLE);
        // The tick interval equals the total duration, and onTick is empty, so all work happens in
        // onFinish after 3000 ms.
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                EditImageDia dia = EditImageDia.this;
                RelativeLayout relativeLayout = dia.splashLayout;
                Intrinsics.checkNotNull(relativeLayout);
                relativeLayout.setVisibility(View.GONE);
                LinearLayout linearLayout = dia.contentLayout;
                Intrinsics.checkNotNull(linearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                // Views are looked up only once the content is visible. The paint cases in onClick
                // call dayImage without a null check, which holds because listeners are registered
                // only after this line.
                dia.dayImage = dia.findViewById(R.id.getDay);
                dia.editText = dia.findViewById(R.id.editText);
                // each call handles one picker button and hands back the next view
                Button button1 = dia.findViewById(R.id.paint1);
                Button button2 = (Button) AppsButtonChain.listenAndFind(button1, dia, R.id.paint2);
                Button button3 = (Button) AppsButtonChain.listenAndFind(button2, dia, R.id.paint3);
                Button button4 = (Button) AppsButtonChain.listenAndFind(button3, dia, R.id.paint4);
                Button button5 = (Button) AppsButtonChain.listenAndFind(button4, dia, R.id.paint5);
                Button button6 = (Button) AppsButtonChain.listenAndFind(button5, dia, R.id.paint6);
                Button button7 = (Button) AppsButtonChain.listenAndFind(button6, dia, R.id.paint7);
                Button button8 = (Button) AppsButtonChain.listenAndFind(button7, dia, R.id.paint8);
                Button button9 = (Button) AppsButtonChain.listenAndFind(button8, dia, R.id.paint9);
                Button button10 = (Button) AppsButtonChain.listenAndFind(button9, dia, R.id.paint10);
                ImageButton menuButton = (ImageButton) AppsButtonChain.listenAndFind(button10, dia, R.id.icMenu);
                Intrinsics.checkNotNull(menuButton);
                menuButton.setOnClickListener(dia);
                ImageButton homeButton = dia.findViewById(R.id.getHome);
                Intrinsics.checkNotNull(homeButton);
                homeButton.setOnClickListener(dia);
                ImageButton tardeButton = dia.findViewById(R.id.icTarde);
                Intrinsics.checkNotNull(tardeButton);
                tardeButton.setOnClickListener(dia);
                ImageButton noiteButton = dia.findViewById(R.id.icNoite);
                Intrinsics.checkNotNull(noiteButton);
                noiteButton.setOnClickListener(dia);
                ImageButton saveButton = dia.findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(saveButton);
                saveButton.setOnClickListener(dia);
                ImageButton sendButton = dia.findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(sendButton);
                sendButton.setOnClickListener(dia);
                // The first image uses the same background and title pair as paint1 but is drawn
                // inline, not through composeImage. It has no bottom strip or caption and puts the
                // weekday image at y 320 instead of 80.
                dia.backgroundBitmap = BitmapFactory.decodeResource(dia.getResources(), R.drawable.dias01);
                dia.titleBitmap = BitmapFactory.decodeResource(dia.getResources(), R.drawable.titledia00);
                dia.loadWeekdayImage();
                // This path leaves the canvas field unset; save and send still work because they
                // read canvasBitmap.
                dia.canvasBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                dia.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap bitmap = dia.canvasBitmap;
                Intrinsics.checkNotNull(bitmap);
                Canvas canvas = new Canvas(bitmap);
                Bitmap background = dia.backgroundBitmap;
                Intrinsics.checkNotNull(background);
                canvas.drawBitmap(background, 0.0f, 0.0f, dia.paint);
                Bitmap title = dia.titleBitmap;
                Intrinsics.checkNotNull(title);
                canvas.drawBitmap(title, 10.0f, 5.0f, dia.paint);
                Bitmap weekday = dia.weekdayBitmap;
                // Throws if dayOfWeek fell outside 1 to 7, since loadWeekdayImage would then have
                // left weekdayBitmap null.
                Intrinsics.checkNotNull(weekday);
                canvas.drawBitmap(weekday, 10.0f, 320.0f, dia.paint);
                ImageView imageView = dia.dayImage;
                if (imageView != null) {
                    // The first image is shown only if the getDay view was found; canvasBitmap is
                    // set either way.
                    imageView.setImageBitmap(dia.canvasBitmap);
                }
            }
        }.start();
    }
}
