/*
 * Shows a loading view for two seconds, then builds a 500x380 greeting image by layering drawables
 * on a canvas, with a weekday badge picked from the current day, and displays it. All seven
 * buttons share one click handler, which opens a sibling screen, saves the composed bitmap to the
 * shared image collection through MediaStore, or writes it to app-private storage and shares it
 * through a FileProvider uri in a chooser. Listeners are attached only in the timer's finish
 * callback, so no click reaches the handler before composedBitmap has been built.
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

import intents.IntentFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class BomDiaTwo extends Activity implements View.OnClickListener {

    public ImageView dayImage;
    public RelativeLayout loadingLayout;
    public LinearLayout contentLayout;
    public File imagesDir, imageFile;
    public Uri imageUri;

    /**
     * Evaluated once when the instance is created, so the badge reflects the day the activity
     * started; Calendar numbers days from SUNDAY=1 to SATURDAY=7, which the switch below relies
     * on.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    /**
     * Also fixed at construction, so every save and share from one instance uses the same name;
     * sharing twice rewrites the same private file rather than creating a second one.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    public String fileName = timeStamp + ".jpg";

    /**
     * All are filled in the timer callback; composedBitmap is the only one the click handler
     * reads.
     */
    public Bitmap backgroundBitmap, dayBitmap, titleBitmap, textBitmap, bottomBitmap, composedBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bom_dia_two);
        LinearLayout layout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.relativeLayout);

        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);

        // Shows the loading layout for two seconds, then composes the day's image
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                dayImage = findViewById(R.id.getDay);

                final ImageButton one = findViewById(R.id.load01);
                one.setOnClickListener(BomDiaTwo.this);
                final ImageButton two = findViewById(R.id.load02);
                two.setOnClickListener(BomDiaTwo.this);
                final ImageButton three = findViewById(R.id.icEdit);
                three.setOnClickListener(BomDiaTwo.this);
                final ImageButton four = findViewById(R.id.getCam);
                four.setOnClickListener(BomDiaTwo.this);
                final ImageButton five = findViewById(R.id.icApps);
                five.setOnClickListener(BomDiaTwo.this);
                final ImageButton six = findViewById(R.id.saveImage);
                six.setOnClickListener(BomDiaTwo.this);
                final ImageButton seven = findViewById(R.id.sendImage);
                seven.setOnClickListener(BomDiaTwo.this);

                // decodeResource scales by screen density, while the offsets below are fixed
                // pixels on the canvas, so layer placement depends on the decoded sizes.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dias02);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia02);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextdia02);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);

                // Any layer extending past these bounds is clipped by the canvas rather than
                // enlarging the result.
                final int width = 500;
                final int height = 380;
                composedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // DAY_OF_WEEK always falls in 1..7, so one case always runs and dayBitmap is set
                // before drawing; e.g. a Monday gives 2 and loads the seg drawable.
                switch (dayOfWeek) {
                    case 1:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                        break;
                    case 2:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                        break;
                    case 3:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                        break;
                    case 4:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                        break;
                    case 5:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                        break;
                    case 6:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                        break;
                    case 7:
                        dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                        break;
                }

                // Drawing order decides overlap: background, then title at the top, the bottom
                // strip at y=320, the day badge at y=270, and the text at y=325, so text lies over
                // the strip and the badge covers any part of the strip it reaches.
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                final Canvas canvas = new Canvas(composedBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                canvas.drawBitmap(dayBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);

                if (dayImage != null) {
                    dayImage.setImageBitmap(composedBitmap);
                }

                final Bitmap finalComposedBitmap = composedBitmap;
                if (dayImage != null) {
                    dayImage.setImageBitmap(finalComposedBitmap);
                }
            }
        }.start();
    }


    @Override
    public void onClick(View v) {
        // Throws if the framework ever passes a null view, before any branch runs.
        Intrinsics.checkNotNullParameter(v, "v");
        // Remains null for the save branch and for share attempts with no uri, so only navigation
        // and a built chooser reach startActivity.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.load01:
                intent = new Intent(BomDiaTwo.this, BomDiaOne.class);
                break;
            case R.id.load02:
                intent = new Intent(BomDiaTwo.this, BomDiaThree.class);
                break;
            case R.id.icEdit:
                intent = new Intent(BomDiaTwo.this, EditImageDia.class);
                break;
            case R.id.getCam:
                intent = new Intent(BomDiaTwo.this, CamCaptureDia.class);
                break;
            case R.id.icApps:
                intent = new Intent(BomDiaTwo.this, MainAppsDia.class);
                break;
            case R.id.saveImage:
                final ContentValues values = new ContentValues();
                final ContentResolver resolver = getContentResolver();
                Intrinsics.checkNotNullExpressionValue(resolver, "this.contentResolver");
                final Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage),
                        Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    Uri imageUri;
                    // The relative_path column exists only from Android Q, so only that branch
                    // places the entry under Pictures; older versions let MediaStore choose the
                    // location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put("_display_name", getResources().getString(R.string.savedImageDia) + "_" + fileName);
                        values.put("mime_type", "image/jpeg");
                        values.put("relative_path", Environment.DIRECTORY_PICTURES);
                        // insert or openOutputStream can return null; the checkNotNull calls then
                        // throw, and the catch below turns that into the failure toast instead of
                        // a crash.
                        imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(imageUri);
                        outputStream = resolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(outputStream);
                        if (composedBitmap != null) {
                            // Quality 90 on the 0 to 100 JPEG scale.
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } else {
                        values.put("_display_name", getResources().getString(R.string.savedImageDia) + "_" + fileName);
                        values.put("mime_type", "image/jpeg");
                        imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intrinsics.checkNotNull(imageUri);
                        outputStream = resolver.openOutputStream(imageUri);
                        Intrinsics.checkNotNull(outputStream);
                        if (composedBitmap != null) {
                            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    }
                    outputStream.close();
                    toast.show();
                } catch (Exception ignored) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage),
                            Toast.LENGTH_SHORT).show();
                }
                // Returns directly because saving launches nothing, skipping the shared
                // startActivity at the end.
                return;
            case R.id.sendImage:
                // On failure the previously shared uri, if any, is still offered
                writeFile:
                try {
                    // Writes under internal app storage, which other apps cannot read without the
                    // uri grant set up below.
                    imagesDir = new File(getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        if (!imagesDir.mkdirs()) {
                            // Leaves the try block without writing, continuing at the null check
                            // with whatever imageUri an earlier share left in the field.
                            break writeFile;
                        }
                    }
                    // The name comes from the instance timestamp, e.g. images/20240101_083000.jpg
                    // style, so a repeat share truncates and rewrites the same file.
                    final FileOutputStream imageOutputStream = new FileOutputStream(
                            imagesDir + "/" + timeStamp + ".jpg");
                    if (composedBitmap != null) {
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                    }
                    imageOutputStream.close();
                    // File joins the leading slash onto the directory path, giving the same file
                    // that was just written.
                    imageFile = new File(imagesDir, "/" + timeStamp + ".jpg");
                    // The authority is the package name plus ".fileprovider" and must equal the
                    // authority the FileProvider is declared with, or no uri is produced.
                    imageUri = FileProvider.getUriForFile(this, Intrinsics.stringPlus(getPackageName(), ".fileprovider"),
                            imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The field is null only while no share has yet produced a uri, in which case
                // nothing is launched.
                if (imageUri == null) {
                    return;
                }
                final Intent shareIntent = IntentFactory.create("android.intent.action.SEND");
                // The same uri is also stored under the "output" extra key alongside the stream
                // extra set below.
                shareIntent.putExtra("output", imageUri);
                final Uri imageFileUri = imageUri;
                final ContentResolver contentResolver = getContentResolver();
                UriGranter.grant(imageFileUri, contentResolver, imageFileUri, shareIntent, imageFileUri);
                // EXTRA_STREAM is the extra that ACTION_SEND receivers read the shared content
                // from.
                shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));
                // Putting the uri in ClipData lets the grant flags apply to it when the intent is
                // passed through the chooser.
                shareIntent.setClipData(ClipData.newRawUri("", imageUri));
                // The grants let the chosen app open the private file.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The chooser wraps the share intent and is launched by the common startActivity
                // call below.
                intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                break;
        }
        // Reached by every navigation button and by a share with a uri; save has already returned.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
