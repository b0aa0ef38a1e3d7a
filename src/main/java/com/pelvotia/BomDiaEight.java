/*
 * Builds a weekday greeting picture after a fixed two-second loading pause, shows it, and then
 * responds to seven buttons. The timer's onFinish hides the loading layout, registers the activity
 * as click listener, decodes five images and stacks them on a 500 by 380 bitmap kept in
 * composedBitmap. onClick reads that bitmap either to store a JPEG in the shared Pictures
 * collection through MediaStore, or to write a JPEG into an images folder of the app's private
 * files and share it by FileProvider content URI through a chooser. The remaining buttons open
 * other activities. The timestamp and file names are fixed when the instance is created, and
 * shareUri persists between clicks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class BomDiaEight extends Activity implements View.OnClickListener {

    public LinearLayout contentLayout;
    public RelativeLayout loadingLayout;
    public Bitmap composedBitmap;
    public Bitmap dayBackground;
    public Bitmap titleBitmap;
    public Bitmap dayOfWeekBitmap;
    public Bitmap textBitmap;
    public Bitmap bottomBitmap;
    /**
     * Read once at construction and matched below against 1 to 7, one image per day, starting with
     * the dom image for 1.
     */
    public int dayOfWeek = CalendarHelper.get("getInstance()", Calendar.DAY_OF_WEEK);
    public File imagesDir;
    public File imageFile;
    public ImageView dayView;
    public Uri shareUri;
    /**
     * Built once per instance from the pattern yyyyMMdd_HHmmss: eight date digits, an underscore
     * and six time digits. Every save and share from this activity therefore reuses the same name.
     */
    public String timestamp = DateFormatter.format(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()),"SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");
    /**
     * Used by the save branch; the share branch builds its own name with a leading slash.
     */
    public String fileName = timestamp + ".jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bom_dia_eight);


        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);

        // onFinish runs about 2000 ms later on the main thread. The buttons get their listener
        // only there, and composedBitmap is built later in that same callback, before any click
        // can be dispatched.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long milisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                dayView = (ImageView) findViewById(R.id.getDay);

                (findViewById(R.id.load01)).setOnClickListener((View.OnClickListener) BomDiaEight.this);
                (findViewById(R.id.load02)).setOnClickListener((View.OnClickListener) BomDiaEight.this);
                (findViewById(R.id.icEdit)).setOnClickListener((View.OnClickListener) BomDiaEight.this);
                (findViewById(R.id.getCam)).setOnClickListener((View.OnClickListener) BomDiaEight.this);
                (findViewById(R.id.icApps)).setOnClickListener((View.OnClickListener) BomDiaEight.this);
                (findViewById(R.id.saveImage)).setOnClickListener((View.OnClickListener) BomDiaEight.this);
                (findViewById(R.id.sendImage)).setOnClickListener((View.OnClickListener) BomDiaEight.this);

                dayBackground = BitmapFactory.decodeResource(getResources(), R.drawable.dias08);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.titledia00);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtextdia08);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);

                composedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                switch (dayOfWeek) {
                    case 1:
                        dayOfWeekBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                        break;
                    case 2:
                        dayOfWeekBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                        break;
                    case 3:
                        dayOfWeekBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                        break;
                    case 4:
                        dayOfWeekBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                        break;
                    case 5:
                        dayOfWeekBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                        break;
                    case 6:
                        dayOfWeekBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                        break;
                    case 7:
                        dayOfWeekBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                        break;
                    default:
                        break;
                }

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(composedBitmap);

                // Drawing order sets the layering. Background and title both go at the origin, the
                // weekday image at y 270, the bottom strip at y 320 and the text image at y 325.
                // The text therefore lies over the strip, and the strip over the lower part of the
                // weekday image where they meet.
                canvas.drawBitmap(dayBackground, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 0, 0, paint);
                canvas.drawBitmap(bottomBitmap, 0, 320, paint);
                canvas.drawBitmap(dayOfWeekBitmap, 0, 270, paint);
                canvas.drawBitmap(textBitmap, 0, 325, paint);

                // findViewById returns null when the layout has no getDay view, so the bitmap is
                // set only when that view exists.
                if (dayView != null) {
                    dayView.setImageBitmap(composedBitmap);
                }

                Bitmap bitmap = composedBitmap;
                if (dayView != null) {
                    dayView.setImageBitmap(bitmap);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        ContentResolver contentResolver;
        OutputStream outputStream;
        String authority;
        // Each branch handles one of the seven buttons registered in onFinish; any other id falls
        // through and does nothing.
        int id = v.getId();
        if (R.id.load01 == id) {
            // The first five branches start another activity without finishing this one, so Back
            // returns to this screen.
            intent = new Intent(this, BomDiaSeven.class);
            startActivity(intent);
        } else if (R.id.load02 == id) {
            intent = new Intent(this, BomDiaNine.class);
            startActivity(intent);
        } else if (R.id.icEdit == id) {
            intent = new Intent(this, EditImageDia.class);
            startActivity(intent);
        } else if (R.id.getCam == id) {
            intent = new Intent(this, CamCaptureDia.class);
            startActivity(intent);
        } else if (R.id.icApps == id) {
            intent = new Intent(this, MainAppsDia.class);
            startActivity(intent);
        } else if (R.id.saveImage == id) {
            ContentValues values = new ContentValues();
            contentResolver = getContentResolver();

            // Built up front, but shown only after the stream closes without an exception.
            final Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

            try {
                // From API 29 (Q), the relative_path column places the file under Pictures. The
                // older branch sets only name and type and leaves the location to MediaStore.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The display name joins the savedImageDia string, an underscore and fileName,
                    // giving savedImageDia text, then _, then the timestamp and .jpg.
                    values.put("_display_name", getResources().getString(R.string.savedImageDia) + "_" + fileName);
                    values.put("mime_type", "image/jpeg");
                    values.put("relative_path", Environment.DIRECTORY_PICTURES);

                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    outputStream = contentResolver.openOutputStream(uri);
                    if (composedBitmap != null) {
                        // Quality 90 of 100.
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                } else {
                    values.put("_display_name", getResources().getString(R.string.savedImageDia) + "_" + fileName);
                    values.put("mime_type", "image/jpeg");
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    outputStream = contentResolver.openOutputStream(uri);
                    if (composedBitmap != null) {
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                }
                // Closing flushes the JPEG into the MediaStore entry. It sits after both branches,
                // so either path ends the same way.
                outputStream.close();
                toast.show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.sendImage == id) {
            // When the images folder can't be created, the last shared file (if any) is offered again
            writeFile: {
                try {
                    // The folder lives under getFilesDir(). FileProvider.getUriForFile throws
                    // IllegalArgumentException unless this folder is covered by the provider's
                    // configured paths.
                    imagesDir = new File(getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        File file = imagesDir;
                        if (!file.mkdirs()) {
                            break writeFile;
                        }
                    }
                    // Shadows the field. The leading slash lets it be appended to the folder path
                    // string, giving the images folder path followed by /timestamp.jpg.
                    String fileName = "/" + timestamp + ".jpg";
                    FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + fileName);
                    if (composedBitmap != null) {
                        composedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, (OutputStream) fileOutputStream);
                    }
                    // Repeated shares overwrite the same file, since timestamp never changes for
                    // this instance.
                    fileOutputStream.close();
                    imageFile = new File(imagesDir, fileName);
                    authority = getPackageName() + ".fileprovider";
                    // The authority is the package name plus .fileprovider and must match the
                    // provider declared for the app, or getUriForFile fails.
                    shareUri = FileProvider.getUriForFile(BomDiaEight.this, authority, imageFile);
                } catch (IOException e2) {
                    // After an IOException, shareUri keeps the value from any earlier share.
                    e2.printStackTrace();
                }
            }
            // Skipped when no file has been shared from this instance, so the button then has no
            // visible effect.
            if (shareUri != null) {
                intent = IntentFactory.create("android.intent.action.SEND");
                // The same URI is placed under the output key, the stream extra and the clip data,
                // so a receiver finds it under any of them.
                intent.putExtra("output", shareUri);
                Uri uri = shareUri;
                UriGranter.grant(uri, getContentResolver(), uri, intent, uri);
                intent.putExtra("android.intent.extra.STREAM", shareUri);
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.app_title));
                // ClipData plus the read and write URI grants lets the receiving app open the
                // content URI.
                intent.setClipData(ClipData.newRawUri("", shareUri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The chooser uses the app_title string as its title and passes the grant flags on
                // to whichever app is picked.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_title)));
            }
        }
    }
}
