/*
 * Shows a loading panel for two seconds, then builds a 500×380 greeting image by layering five
 * decoded drawables, one of them chosen by today's weekday, and shows it in an ImageView. The
 * activity is the click listener for every button. Two buttons switch to other greeting screens
 * and three open other activities. One button saves the composed image as a JPEG through
 * MediaStore, and another writes it to app-private storage and offers it through a share chooser.
 * The timer in onCreate must finish before composedBitmap exists and before any listener is
 * attached, so saving and sharing depend on that order.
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

import helpers.UriGranter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * The fields are public and are shared between the timer callback that fills them and onClick,
 * which reads them. The bitmaps and dayImage stay null until the timer finishes.
 */
public final class BoaNoiteFive extends Activity implements View.OnClickListener {
    public File imagesDir;
    public File imageFile;
    public Uri shareUri;
    public RelativeLayout loadingLayout;
    public LinearLayout contentLayout;
    /**
     * Read once when the activity object is built. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7
     * (Saturday), which is the range the chain in onFinish tests.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    public ImageView dayImage;
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    public Bitmap dayBitmap;
    public Bitmap composedBitmap;
    /**
     * Fixed when the object is built with the pattern yyyyMMdd_HHmmss, which gives eight date
     * digits, an underscore and six time digits. Every save and share from this instance therefore
     * reuses the same name.
     */
    public String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Used only as the suffix of the MediaStore display name. The share branch builds its own file
     * name from timestamp.
     */
    public String imageName = timestamp + ".jpg";

    /**
     * Each branch that sets intent breaks to the single startActivity at the end. The save branch
     * and a share without a URI return early, and unknown ids fall to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(this, CamCaptureNoite.class);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainAppsNoite.class);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImageNoite.class);
                break;
            // load01 and load02 switch to the BoaNoiteFour and BoaNoiteSix screens.
            case R.id.load01:
                intent = new Intent(this, BoaNoiteFour.class);
                break;
            case R.id.load02:
                intent = new Intent(this, BoaNoiteSix.class);
                break;
            // Inserts a new MediaStore image row and streams the composed bitmap into it. The
            // success toast is built up front but is shown only after the stream closes without an
            // exception.
            case R.id.saveImage:
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "this.contentResolver");
                Toast toast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream fos;
                    Uri imageUri;
                    // From Android 10 (Q), RELATIVE_PATH places the entry under Pictures. Older
                    // releases run the same insert without that column.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImageNoite) + "_" + imageName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // checkNotNull throws if insert returned null, and the catch below turns
                        // that into the failure toast.
                        Intrinsics.checkNotNull(imageUri);
                        fos = contentResolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(fos);
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            // JPEG quality 90 on the 0–100 scale. The compress call is skipped
                            // while composedBitmap is null.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    } else {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, this.getResources().getString(R.string.savedImageNoite) + "_" + imageName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        Intrinsics.checkNotNull(imageUri);
                        fos = contentResolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(fos);
                        Bitmap bitmap = this.composedBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                    }
                    // Reached from either branch. Closing the stream finishes the write before the
                    // toast reports success.
                    fos.close();
                    toast.show();
                } catch (Exception e) {
                    // Any exception, including a failed null check above, ends here and shows the
                    // nosaveImage text instead.
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                return;
            // Writes the image into filesDir/images and, when a content URI exists, wraps a send
            // intent in a chooser.
            case R.id.sendImage:
                try {
                    imagesDir = new File(getFilesDir(),"images");

                    // Writing goes ahead only when the folder already exists or mkdirs creates it.
                    // Otherwise the else block is skipped.
                    if (!imagesDir.exists() && !imagesDir.mkdirs()){
                        // The images directory could not be created
                    }
                    else {
                        // The leading slash lets plain string concatenation with imagesDir form a
                        // path such as …/images/<timestamp>.jpg. File(imagesDir, fileName) below
                        // resolves to that same child.
                        String fileName = "/"+timestamp+".jpg";

                        OutputStream out = new FileOutputStream(imagesDir+fileName);
                        if (composedBitmap != null){
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        out.close();

                        imageFile = new File(imagesDir,fileName);
                        Intrinsics.checkNotNull(imageFile);

                        // The authority, package name plus ".fileprovider", must match a
                        // FileProvider declared in the manifest whose paths cover filesDir/images.
                        shareUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", imageFile);
                    }
                } catch (IOException e) {
                    // An IOException is only logged. shareUri then keeps whatever it held before,
                    // which is null on a first attempt.
                    e.printStackTrace();
                }

                // shareUri is a field, so a URI stored by an earlier successful send also passes
                // this check.
                if (shareUri != null){
                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);

                    UriGranter.grant(shareUri, getContentResolver(), shareUri, intentShare, shareUri);

                    intentShare.putExtra(Intent.EXTRA_STREAM, shareUri);
                    intentShare.setType("image/*");
                    intentShare.putExtra(Intent.EXTRA_TITLE, this.getResources().getString(R.string.app_title));

                    // Putting the URI in ClipData as well as EXTRA_STREAM lets the grant flags
                    // below reach the app picked in the chooser.
                    ClipData clip = ClipData.newRawUri("", shareUri);

                    intentShare.setClipData(clip);
                    intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // Lança o intent
                    intent = Intent.createChooser(intentShare, this.getResources().getString(R.string.app_title));
                    // Leaves the switch so the chooser is launched by the startActivity call at
                    // the end.
                    break;
                }
                // Without a URI, nothing is started.
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Hides the content panel immediately and defers all listener wiring and drawing to the
     * timer's onFinish, two seconds later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boa_noite_five);

        LinearLayout mLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.relativeLayout);
        contentLayout = findViewById(R.id.layoutContent);
        LinearLayout linearLayout = contentLayout;
        Intrinsics.checkNotNull(linearLayout);
        linearLayout.setVisibility(View.INVISIBLE);
        // The interval equals the total and onTick is empty, so only onFinish has an effect.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Swaps the panels. GONE removes the loading layout from layout passes, so the
                // content takes its space.
                RelativeLayout relativeLayout = BoaNoiteFive.this.loadingLayout;
                Intrinsics.checkNotNull(relativeLayout);
                relativeLayout.setVisibility(View.GONE);
                LinearLayout linearLayout = BoaNoiteFive.this.contentLayout;
                Intrinsics.checkNotNull(linearLayout);
                linearLayout.setVisibility(View.VISIBLE);
                BoaNoiteFive.this.dayImage = (ImageView) BoaNoiteFive.this.findViewById(R.id.getDay);

                // Listeners are attached only here, so the buttons do nothing until the timer has
                // finished.
                ImageButton noite01 = findViewById(R.id.load01);
                Intrinsics.checkNotNull(noite01);
                noite01.setOnClickListener(BoaNoiteFive.this);

                ImageButton noite02 = findViewById(R.id.load02);
                Intrinsics.checkNotNull(noite02);
                noite02.setOnClickListener(BoaNoiteFive.this);

                ImageButton icEdit = findViewById(R.id.icEdit);
                Intrinsics.checkNotNull(icEdit);
                icEdit.setOnClickListener(BoaNoiteFive.this);

                ImageButton icCamera = findViewById(R.id.getCam);
                Intrinsics.checkNotNull(icCamera);
                icCamera.setOnClickListener(BoaNoiteFive.this);

                ImageButton icApps = findViewById(R.id.icApps);
                Intrinsics.checkNotNull(icApps);
                icApps.setOnClickListener(BoaNoiteFive.this);

                ImageButton icSave = findViewById(R.id.saveImage);
                Intrinsics.checkNotNull(icSave);
                icSave.setOnClickListener(BoaNoiteFive.this);

                ImageButton icSend = findViewById(R.id.sendImage);
                Intrinsics.checkNotNull(icSend);
                icSend.setOnClickListener(BoaNoiteFive.this);

                // Decodes this screen's background, title and text drawables, plus the bottom
                // band, which is also drawn by BoaNoiteFour.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noites05);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titlenoite01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextnoite05);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_black);

    /*
    Como criar uma imagem das dimensões uma em cima da outra, para composição de tela para saída digital.
     */
                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Maps DAY_OF_WEEK values 1 to 7 onto seven drawables. Any other value leaves
                // dayBitmap null, and the checkNotNull before its draw would then throw.
                int i = dayOfWeek;
                if (i == 1) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                } else if (i == 2) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                } else if (i == 3) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                } else if (i == 4) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                } else if (i == 5) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                } else if (i == 6) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                } else if (i == 7) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                }

                // Layers are drawn in call order, each over the last: background and title from
                // the top-left, the bottom band from y=320 (leaving 60 px to the 380 px edge), the
                // weekday image from y=270, and the text from y=325, five pixels into the band.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Intrinsics.checkNotNull(composedBitmap);
                Canvas canvas = new Canvas(composedBitmap);
                Intrinsics.checkNotNull(backgroundBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(titleBitmap);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                Intrinsics.checkNotNull(bottomBitmap);
                canvas.drawBitmap(bottomBitmap, 0,320, paint);
                Intrinsics.checkNotNull(dayBitmap);
                // Drawn after the band, so a weekday image taller than 50 px covers the band's top
                // edge (270 + 50 = 320).
                canvas.drawBitmap(dayBitmap, 0,270, paint);
                Intrinsics.checkNotNull(textBitmap);
                canvas.drawBitmap(textBitmap, 0,325, paint);
                // The null guard covers the case where findViewById found no getDay view in this
                // layout.
                if (dayImage != null) {
                    ImageView imageView = BoaNoiteFive.this.dayImage;
                    imageView.setImageBitmap(composedBitmap);
                }

                // The image stays in composedBitmap, so later save and share clicks compress
                // exactly what is shown here.
                Bitmap bitmap = composedBitmap;
                ImageView imageView = BoaNoiteFive.this.dayImage;
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.start();
    }
}
