/*
 * Shows a three-second splash, then lets the user build an afternoon greeting card on a 500×380
 * bitmap and save it, share it or move to other screens. Click listeners are attached only when
 * the splash timer finishes, so onClick cannot run before the views, the starting bitmaps and the
 * first canvasBitmap exist. Each of the ten style buttons swaps backgroundBitmap and titleBitmap,
 * and drawPreview rebuilds canvasBitmap from them, the weekday image, a bottom strip and the typed
 * text. Save and share both compress whatever canvasBitmap holds at that moment to JPEG at quality
 * 90.
 */
package com.pelvotia;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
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

/**
 * Acts as its own click listener: every button wired in onFinish reaches the single onClick, which
 * dispatches on the view id.
 */
public final class EditImageTarde extends Activity implements View.OnClickListener {

    /**
     * Covers the screen for the first three seconds, then is set to GONE so it no longer takes
     * layout space.
     */
    public RelativeLayout splashLayout;
    /**
     * Kept invisible during the splash and made visible in onFinish, just before its child views
     * are looked up.
     */
    public LinearLayout contentLayout;

    /**
     * Fixed once when the activity object is built, so every save and every share made from one
     * instance reuses the same name.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Used only by the save branch; the share branch builds the same timestamp + ".jpg" name
     * itself.
     */
    public String fileName = timestamp +  ".jpg";
    /**
     * Set by the share branch to the content Uri of the written file; a null value there stops the
     * share before any intent is built.
     */
    public Uri shareUri;
    public File imagesDir, imageFile;

    /**
     * After any style click this refers to the very same object as canvasBitmap, not to a copy.
     */
    public Bitmap previewBitmap;    // PrÃ©-visualizaÃ§Ã£o
    /**
     * Replaced by a new bitmap on each drawPreview call, so any earlier preview bitmap is left
     * unchanged.
     */
    public Bitmap canvasBitmap;     // Bitmap usado no Canvas
    /**
     * Assigned only in drawPreview; onCreate draws through a local Canvas, so this field stays
     * null until the first style click.
     */
    public Canvas canvas;
    public Paint paint;
    public String text;

    /**
     * Read once at construction as a Calendar constant from SUNDAY (1) to SATURDAY (7), so a card
     * made after midnight still shows the day the screen was opened.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    public ImageView dayImage;
    public EditText messageInput;
    /**
     * Background and title come from the chosen style, dayBackground from loadDayBackground, and
     * bottomBitmap is decoded inside drawPreview.
     */
    public Bitmap  backgroundBitmap, bottomBitmap, dayBackground, titleBitmap;

    /**
     * Sets the layout, hides the content behind the splash and starts the timer that finishes
     * setup three seconds later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_image_tarde);
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        splashLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE); // Oculta atÃ© o splash terminar

        // Total time and interval are both 3000 ms, so the real work happens only in onFinish and
        // the tick callback is left empty.
        new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisFlash) {
            }

            @Override
            public void onFinish() {

                splashLayout.setVisibility(View.GONE); // Esconde splash
                contentLayout.setVisibility(View.VISIBLE); // Mostra conteÃºdo

                // Looked up only now, so both fields stay null during the splash; drawPreview
                // tolerates a null messageInput, but the style branches use dayImage directly.
                dayImage = findViewById(R.id.getDay);
                messageInput = findViewById(R.id.editText);

                Button paint1 = findViewById(R.id.paint1);
                paint1.setOnClickListener(EditImageTarde.this);

                Button paint2 = findViewById(R.id.paint2);
                paint2.setOnClickListener(EditImageTarde.this);

                Button paint3 = findViewById(R.id.paint3);
                paint3.setOnClickListener(EditImageTarde.this);

                Button paint4 = findViewById(R.id.paint4);
                paint4.setOnClickListener(EditImageTarde.this);

                Button paint5 = findViewById(R.id.paint5);
                paint5.setOnClickListener(EditImageTarde.this);

                Button paint6 = findViewById(R.id.paint6);
                paint6.setOnClickListener(EditImageTarde.this);

                Button paint7 = findViewById(R.id.paint7);
                paint7.setOnClickListener(EditImageTarde.this);

                Button paint8 = findViewById(R.id.paint8);
                paint8.setOnClickListener(EditImageTarde.this);

                Button paint9 = findViewById(R.id.paint9);
                paint9.setOnClickListener(EditImageTarde.this);

                Button paint10 = findViewById(R.id.paint10);
                paint10.setOnClickListener(EditImageTarde.this);

                ImageButton icMenu = findViewById(R.id.icMenu);
                icMenu.setOnClickListener(EditImageTarde.this);

                ImageButton home = findViewById(R.id.getHome);
                home.setOnClickListener(EditImageTarde.this);

                ImageButton morning = findViewById(R.id.icManha);
                morning.setOnClickListener(EditImageTarde.this);

                ImageButton night = findViewById(R.id.icNoite);
                night.setOnClickListener(EditImageTarde.this);

                ImageButton saveImage = findViewById(R.id.saveImage);
                saveImage.setOnClickListener(EditImageTarde.this);

                ImageButton sendImage = findViewById(R.id.sendImage);
                sendImage.setOnClickListener(EditImageTarde.this);

                // Same background and title as the paint1 style, so the first frame matches paint1
                // apart from the missing bottom strip and text.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tardes01);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde00);
                // Has to run before the drawing below, because dayBackground is drawn onto the
                // canvas and stays null until this call assigns it.
                loadDayBackground();
                // Imagem de fundo inicial Fixa
                final int width = 500;
                final int height = 380;

                // Cria canvas modificÃ¡vel
                canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The paint is kept in a field, but this Canvas is local and shadows the canvas
                // field, which therefore stays null here.
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The first frame puts the weekday image at (10, 320) near the bottom edge, while
                // drawPreview moves it to (10, 80) and places the bottom strip at y 320.
                Canvas canvas = new Canvas(canvasBitmap);

                // Desenha fundo
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                // Desenha TÃ­tulo
                canvas.drawBitmap(titleBitmap, 10, 5, paint);
                // Desenha DIA da semana
                canvas.drawBitmap(dayBackground, 10, 320, paint);

                // Define como imagem da ImageView
                if (dayImage != null) {
                    // Shows the unedited first frame, so save or share work even before any style
                    // button is pressed.
                    dayImage.setImageBitmap(canvasBitmap);
                }
            }
        }.start();
    }

    /**
     * Navigation branches assign intent and fall through to startActivity at the end; save, style
     * and unknown-id branches return early, so intent is never read while unassigned.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.icMenu) {
            intent = new Intent(this, MenuBoaTarde.class);

        } else if (id == R.id.getHome) {
            intent = new Intent(this, BoaTarde.class);

        } else if (id == R.id.saveImage) {

           // Writes canvasBitmap through MediaStore into shared storage; the try block is the only
           // guard, so any failure shows the nosaveImage toast.
           ContentValues cv =  new ContentValues();
           ContentResolver cr = this.getContentResolver();
           Toast resultOk = Toast.makeText(getApplicationContext() ,this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
           try{
              // RELATIVE_PATH exists only from Android Q, so only this branch places the file in
              // Pictures; the older branch inserts the same name and MIME type without it.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                  cv.put(MediaStore.Images.Media.DISPLAY_NAME, this.getResources().getString(R.string.savedImageNoite) + "_" + fileName);
                  cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                  cv.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                  Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                  // The stream belongs to the new MediaStore row; the JPEG bytes must be written
                  // and the stream closed before the success toast is shown.
                  OutputStream outputStream = cr.openOutputStream(uri);
                  if (canvasBitmap != null) {
                      canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                  }
                  outputStream.close();
                  resultOk.show();
              } else {
                 cv.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImageNoite) + "_" +fileName);
                 cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                 Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                 OutputStream outputStream = cr.openOutputStream(uri);
                 if (canvasBitmap != null) {
                     canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                 }
                 outputStream.close();
                 resultOk.show();
              }
           } catch (Exception e) {
               // Catches every exception from the insert, the open, the compress or the close, so
               // a failed save never ends the activity.
               Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
           }
            // Saving starts no activity, so it returns before the shared startActivity call.
            return;

        } else if (id == R.id.icManha) {
            intent = new Intent(this, BomDia.class);

        } else if (id == R.id.icNoite) {
            intent = new Intent(this, BoaNoite.class);

        } else if (id == R.id.sendImage) {


                try {
                    // Stores the shared copy in app-private storage under an images subfolder,
                    // which other apps reach only through the FileProvider Uri.
                    imagesDir = new File(this.getFilesDir(), "images");

                    // Continues only if the folder already exists or mkdirs creates it; otherwise
                    // nothing is written and shareUri keeps its previous value.
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        // Same timestamp name on every click, so repeated shares from one screen
                        // overwrite this file with the latest canvas.
                        OutputStream outputStream = new FileOutputStream(imagesDir + "/" + timestamp + ".jpg");
                        if (canvasBitmap != null) {
                            canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                        // The leading slash in the child name is dropped when java.io.File joins
                        // the paths, so this names the file just written.
                        imageFile = new File(imagesDir, "/" + timestamp + ".jpg");

                        // The authority is the package name plus .fileprovider, and getUriForFile
                        // throws IllegalArgumentException when no configured provider path covers
                        // the file.
                        shareUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Leaves without opening a chooser when no Uri has been produced.
                if (shareUri == null) return;

                Intent intentShare = IntentFactory.create(Intent.ACTION_SEND);
                intentShare.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                UriGranter.grant(shareUri, this.getContentResolver(), shareUri, intentShare, shareUri);
                intentShare.putExtra(Intent.EXTRA_STREAM, shareUri);
                // A wildcard image type with the Uri in both EXTRA_STREAM and ClipData, plus the
                // grant flags, lets the receiving app open this content Uri.
                intentShare.setType("image/*");
                intentShare.putExtra(Intent.EXTRA_TITLE, this.getResources().getString(R.string.app_title));
                intentShare.setClipData(ClipData.newRawUri("", shareUri));
                intentShare.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Wraps the send intent in a chooser titled with app_title; it reaches
                // startActivity at the end of onClick.
                intent = Intent.createChooser(intentShare, this.getResources().getString(R.string.app_title));

        } else if (id == R.id.paint1) {

            // Button n pairs tardesNN with title number (n − 1) mod 4, for example paint6 uses
            // tardes06 and titletarde01 and paint9 uses tardes09 and titletarde00.
            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes01);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde00);
            // drawPreview replaces canvasBitmap, so the assignment below has to follow it to pick
            // up the new frame.
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint2) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes02);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde01);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint3) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes03);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde02);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint4) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes04);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde03);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint5) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes05);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde00);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint6) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes06);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde01);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint7) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes07);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde02);
            drawPreview();
            paint.setColor(Color.RED);
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint8) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes08);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde03);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint9) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes09);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde00);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else if (id == R.id.paint10) {

            backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.tardes10);
            titleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.titletarde01);
            drawPreview();
            previewBitmap = canvasBitmap;
            dayImage.setImageBitmap(previewBitmap);
            return;

        } else {
            // Clicks on views with other ids are ignored.
            return;
        }
        startActivity(intent);
    }

    /**
     * Rebuilds the card from scratch; drawing order sets the layering, with background first, then
     * title, bottom strip and weekday image, and the text last on top.
     */
    public final void drawPreview() {

        // Reloads dayBackground on each call; dayOfWeek never changes, so the same weekday image
        // is drawn every time.
        loadDayBackground();

        // Text is read only here, so typing alone does not change the preview until a style button
        // is pressed again.
        text  = String.valueOf(messageInput ==null ? null : messageInput.getText());

        bottomBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bottom_white);
        // Reinicia o canvas com o fundo atualizado
        canvasBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
        // A fresh anti-aliased Paint each call, so text settings from an earlier call do not carry
        // over.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas = new Canvas(canvasBitmap);

        // Desenha fundo
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        // Desenha TÃ­tulo
        if(canvas !=null){
            canvas.drawBitmap(titleBitmap, 10, 5, paint);
        }
        // Desenha BottomMenu
        if(canvas !=null){
            canvas.drawBitmap(bottomBitmap, 0, 320, paint);
        }
        if(canvas !=null){
            canvas.drawBitmap(dayBackground, 10, 80, paint);
        }
        if (paint != null) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        if (paint != null) {
            // Size 20 is in pixels of the 500×380 bitmap and does not depend on screen density.
            paint.setTextSize(20);
        }
        // With Align.CENTER, x is the midpoint of the text, 500 / 2 − 2 = 248, and y 365 is the
        // baseline, 45 pixels below the top of the bottom strip at 320.
        paint.setColor(Color.RED);
        // Desenha TEXT
         canvas.drawText(text, canvas.getWidth() / 2 - 2, 365, paint);

    }

    /**
     * Maps dayOfWeek to one of seven weekday images.
     */
    public final void loadDayBackground() {
        Resources res = this.getResources();
        // Has one case for each of the seven values DAY_OF_WEEK can return, so dayBackground is
        // assigned on every call.
        switch(dayOfWeek) {
            case Calendar.MONDAY:
                dayBackground = BitmapFactory.decodeResource(res, R.drawable.seg);
                break;
            case Calendar.TUESDAY:
                dayBackground = BitmapFactory.decodeResource(res, R.drawable.ter);
                break;
            case Calendar.WEDNESDAY:
                dayBackground = BitmapFactory.decodeResource(res, R.drawable.qua);
                break;
            case Calendar.THURSDAY:
                dayBackground = BitmapFactory.decodeResource(res, R.drawable.qui);
                break;
            case Calendar.FRIDAY:
                dayBackground = BitmapFactory.decodeResource(res, R.drawable.sex);
                break;
            case Calendar.SATURDAY:
                dayBackground = BitmapFactory.decodeResource(res, R.drawable.sab);
                break;
            case Calendar.SUNDAY:
                dayBackground = BitmapFactory.decodeResource(res, R.drawable.dom);
                break;
        }
    }

}
