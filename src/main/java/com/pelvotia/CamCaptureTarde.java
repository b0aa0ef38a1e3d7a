/*
 * Takes one photo with a camera app, lays a weekday image, a title, two sticker images, a white
 * bottom strip and the user's typed caption over it, and lets the user save the result to the
 * shared picture collection or share it. onCreate has the camera write into a private temp file
 * made by createImageFile. onActivityResult decodes that file into bitmapFirst and bitmapTarde,
 * and only then wires the buttons. Each sticker button calls drawComposite, which rebuilds
 * bitmapTarde at 1000 x 760 from bitmapFirst, and bitmapTarde is the image that save and send
 * write out. The photo path survives recreation until the photo is decoded.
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

public final class CamCaptureTarde extends Activity implements View.OnClickListener {
    /**
     * The "images" folder under the app's private files directory, set by saveTempImage and needed
     * by createImageFile's temp file.
     */
    public File imagesFolder;
    /**
     * Working image: the img_alpha placeholder at start, then the decoded photo, then each new
     * composite; save and send write whatever it holds.
     */
    public Bitmap bitmapTarde;
    public ImageView getDia;
    public Uri imageUri;
    public File photoFile;
    /**
     * Temp file the camera app writes into; its absolute path is kept in mCurrentPhotoPath.
     */
    public File mFileTemp;
    /**
     * Copy written by saveTempImage; uriToSaved is its FileProvider URI, the one handed to the
     * share chooser.
     */
    public File FileToSave;
    public Bitmap resultBitmap;
    public Bitmap bitmapTitulo;
    public Bitmap bitmapRosto_esquerda;
    public Bitmap bitmapRosto_direita;
    public Bitmap bitmapDia;
    public Bitmap bitmapTarja;
    public Canvas canvas;
    public Paint paint;
    public EditText editText;
    public Uri uriToSaved;
    public final int CAMERA_CAPTURE = 1;
    public String mCurrentPhotoPath;
    /**
     * Decoded photo kept unchanged as the background of every composite; while it is null the
     * screen is still waiting for the camera.
     */
    public Bitmap bitmapFirst;
    /**
     * Read once when the activity is created, so a screen left open past midnight keeps the
     * earlier weekday.
     */
    public int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * Overwritten by createImageFile, so the name saveTempImage writes to follows the latest call.
     */
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Built once from the first timeStamp and never rebuilt, so every save from this screen asks
     * MediaStore for the same display name.
     */
    public String filename = timeStamp + ".jpg";
    public String text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_capture_tarde);
        // Gives saveTempImage, which createImageFile calls before any photo exists, a bitmap to
        // write.
        bitmapTarde = BitmapFactory.decodeResource(getResources(), R.drawable.img_alpha);

        getDia = findViewById(R.id.getDay);

        // Recreated while the camera is out, the screen keeps the file the camera writes into and
        // waits for its answer instead of starting the camera again.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            mCurrentPhotoPath = savedInstanceState.getString("photoPath");
            mFileTemp = new File(mCurrentPhotoPath);
            return;
        }

        //define a intent p/ capturar uma foto e salvar com MediaStore
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //confirme se dispositivo tem camera
        if(captureIntent.resolveActivity(getPackageManager()) != null) {
            // If createImageFile throws, photoFile stays null, the camera is not started and no
            // button is wired. With no camera app at all the same happens.
            photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.getStackTrace();
            } 
            if(photoFile != null) {
                // The authority must match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                String authorities = getPackageName() + ".fileprovider";
                Uri outputUri = FileProvider.getUriForFile(this, authorities, photoFile);
                imageUri = outputUri;

                // The grant flags apply to the intent's data and clip data, so the URI goes into
                // clip data for the camera app to get write access to the file.
                captureIntent.setClipData(ClipData.newRawUri("", outputUri));

                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // The camera writes into photoFile, and the answer comes back to onActivityResult
                // under CAMERA_CAPTURE.
                startActivityForResult(captureIntent, CAMERA_CAPTURE);
            }
        }
    }//end onCreate()

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Once bitmapFirst is set the path is no longer saved, so a screen recreated after that
        // starts a new capture in onCreate.
        super.onSaveInstanceState(outState);
        // Until the photo is decoded, its path is all that the camera's answer needs.
        if (bitmapFirst == null) {
            outState.putString("photoPath", mCurrentPhotoPath);
        }
    }

    /**
     * Order matters: timeStamp is refreshed first, then saveTempImage sets imagesFolder, which
     * createTempFile needs, and also writes bitmapTarde to images/<timeStamp>.jpg. createTempFile
     * puts generated characters between the prefix and ".jpg", so the camera file never has the
     * name of that copy.
     */
    public final File createImageFile() throws IOException {
        // 1 preenche a string com timestamp
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    //aloca pasta
        saveTempImage();
        //preenche o file mFileTemp criando ele c/ o timestamp, extensão e pasta
        mFileTemp = File.createTempFile(timeStamp, ".jpg", imagesFolder);

        //path na string mCurrentPhotoPath do arquivo mFileTemp
        mCurrentPhotoPath = mFileTemp.getAbsolutePath();

        // The same file is also kept in mFileTemp, and its path in mCurrentPhotoPath, for
        // onActivityResult to decode.
        return mFileTemp;
    }

    /**
     * Writes bitmapTarde as JPEG at quality 90 to images/<timeStamp>.jpg, replacing any file of
     * that name, then sets FileToSave and uriToSaved. timeStamp only changes in createImageFile,
     * so each share rewrites the same file. If mkdirs fails, nothing is written and both fields
     * keep their earlier values, null at first. An IOException is printed and not rethrown.
     */
    public final void saveTempImage() {
        try {
            //cria pasta images dentro de getFilesDir()
            imagesFolder = new File(getFilesDir(), "images");
            //confere se pasta images existe
            if (!imagesFolder.exists()) {
                //se não tem, cria
                if (imagesFolder.mkdirs()) {
                    //cria o FileOutputStream(pasta + name)
                    FileOutputStream fos = new FileOutputStream(imagesFolder + "/" + timeStamp + ".jpg");
                    //define o formato e qualidade
                    if (bitmapTarde != null) bitmapTarde.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    // The stream is closed before the URI is made, so the file is complete before
                    // anyone is given it.
                    fos.close();
                    //cria no final o file
                    FileToSave = new File(imagesFolder, "/" + timeStamp + ".jpg");
                    //cria um istance of Uri
                    String authorities = getPackageName() + ".fileprovider";
                    uriToSaved = FileProvider.getUriForFile(this, authorities, FileToSave);
                }
            } else {
                //cria o FileOutputStream(pasta + name)
                FileOutputStream fos = new FileOutputStream(imagesFolder + "/" + timeStamp + ".jpg");
                //define o formato e qualidade
                if (bitmapTarde != null) bitmapTarde.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                //cria no final o file
                FileToSave = new File(imagesFolder, "/" + timeStamp + ".jpg");
                //cria um istance of Uri
                String authorities = getPackageName() + ".fileprovider";
                uriToSaved = FileProvider.getUriForFile(this, authorities, FileToSave);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result other than RESULT_OK, such as a cancelled capture, leaves every button unwired.
        switch (requestCode) {
            case CAMERA_CAPTURE:
                if (resultCode == RESULT_OK) {
                    getDia = findViewById(R.id.getDay);
                    getDia.setOnClickListener(CamCaptureTarde.this);

                    editText = findViewById(R.id.editText);

                    final Button bt1 = findViewById(R.id.paint1);
                    bt1.setOnClickListener(CamCaptureTarde.this);
                    final Button bt2 = findViewById(R.id.paint2);
                    bt2.setOnClickListener(CamCaptureTarde.this);
                    final Button bt3 = findViewById(R.id.paint3);
                    bt3.setOnClickListener(CamCaptureTarde.this);
                    final Button bt4 = findViewById(R.id.paint4);
                    bt4.setOnClickListener(CamCaptureTarde.this);
                    final Button bt5 = findViewById(R.id.paint5);
                    bt5.setOnClickListener(CamCaptureTarde.this);

                    final ImageButton buttonHome = findViewById(R.id.getHome);
                    buttonHome.setOnClickListener(CamCaptureTarde.this);
                    final ImageButton buttonMenu = findViewById(R.id.icMenu);
                    buttonMenu.setOnClickListener(CamCaptureTarde.this);
                    final ImageButton buttonBomDia = findViewById(R.id.icManha);
                    buttonBomDia.setOnClickListener(CamCaptureTarde.this);
                    final ImageButton buttonBoaNoite = findViewById(R.id.icNoite);
                    buttonBoaNoite.setOnClickListener(CamCaptureTarde.this);

                    final ImageButton buttonSave = findViewById(R.id.saveImage);
                    buttonSave.setOnClickListener(CamCaptureTarde.this);
                    final ImageButton buttonSend = findViewById(R.id.sendImage);
                    buttonSend.setOnClickListener(CamCaptureTarde.this);
                    //getting width and height of the decoded bitmap
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    /**
                     * para carregar a propriedade BitmapFactory.Options.outWidth sem realmente carregar em um bitmap
                     * para evitar out of memory erros é recomendado uma condição ( options.inJustDecodeBounds = true)
                     * antes de carregar dentro do bitmap pra evitar alocar memoria
                     * Usado na medidas de resolução de escala para o bitmap*/
                    options.inJustDecodeBounds = true;
                    options.inScaled = true;
                    //mCurrentPhotoPath is pointing to the device local filesystem, where the photo has been stored upon returning from an Intent with MediaStore.ACTION_IMAGE_CAPTURE
                    BitmapFactory.decodeFile(mCurrentPhotoPath,options); //set lenght em width height
                    // With inJustDecodeBounds set, decodeFile only fills in the sizes and returns
                    // no bitmap, so no pixel memory is used for this pass.
                    int photoWidth = options.outWidth;
                    int photoheight = options.outHeight;
                    int neededWidth = 1000;
                    int neededHeight = 760;

                    // Integer division. For a 4000 x 3000 photo: 4000/1000 = 4, 3000/760 = 3, min
                    // = 3. The decoder rounds the sample size down to a power of two, 2, and
                    // returns 2000 x 1500. A photo narrower than 1000 or lower than 760 gives 0,
                    // which the decoder treats as 1, full size.
                    int scaleFactor = Math.min(photoWidth / neededWidth, photoheight / neededHeight);
                    //finalmente atribui o valor a definição da já decodificada bitmap
                    options.inJustDecodeBounds = false; //ao termino das verificações sobre o bitmap
                    options.inSampleSize = scaleFactor; //depois de utilizar as escalas no inJustDecodeBounds
                     // essa ação é para o preview na tela do celular

                    bitmapTarde = BitmapFactory.decodeFile(mCurrentPhotoPath,options);
                    // String.valueOf(mFileTemp) is the same path as mCurrentPhotoPath, so these
                    // are two decodes of one file. bitmapTarde is shown and later replaced, while
                    // bitmapFirst stays as the composite background.
                    bitmapFirst = BitmapFactory.decodeFile(String.valueOf(mFileTemp), options);

                    if (getDia != null) getDia.setImageBitmap(bitmapTarde);
                }
                break;
        }
    }//end onActivityResult();

    @Override
    public void onClick(View v) {
        Intent activity;

        switch (v.getId()) {
            // The sticker cases differ only in drawables. Each one uses the same sticker for the
            // left and the right position, and paint5 reuses paint1's title.
            case R.id.paint1:
                bitmapTitulo = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde00);
                bitmapRosto_esquerda = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                bitmapRosto_direita = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                drawComposite();

                // resultBitmap only points at the composite just built in bitmapTarde.
                resultBitmap = bitmapTarde;
                getDia.setImageBitmap(resultBitmap);
                break;

            case R.id.paint2:
                bitmapTitulo = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde01);
                bitmapRosto_esquerda = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                bitmapRosto_direita = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                drawComposite();

                resultBitmap = bitmapTarde;
                getDia.setImageBitmap(resultBitmap);
                break;

            case R.id.paint3:
                bitmapTitulo = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde02);
                bitmapRosto_esquerda = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                bitmapRosto_direita = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                drawComposite();

                resultBitmap = bitmapTarde;
                getDia.setImageBitmap(resultBitmap);
                break;

            case R.id.paint4:
                bitmapTitulo = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde03);
                bitmapRosto_esquerda = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                bitmapRosto_direita = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                drawComposite();

                resultBitmap = bitmapTarde;
                getDia.setImageBitmap(resultBitmap);
                break;

            case R.id.paint5:
                bitmapTitulo = BitmapFactory.decodeResource(getResources(), R.drawable.titletarde00);
                bitmapRosto_esquerda = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                bitmapRosto_direita = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                drawComposite();

                resultBitmap = bitmapTarde;
                getDia.setImageBitmap(resultBitmap);
                break;

            case R.id.sendImage:
               // Writes the current bitmapTarde (the plain photo if no sticker was chosen yet) to
               // the private copy before sharing it.
               saveTempImage();
                if (uriToSaved != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(MediaStore.EXTRA_OUTPUT, uriToSaved);
                    share.setDataAndType(uriToSaved, getContentResolver().getType(uriToSaved));
                    share.putExtra(Intent.EXTRA_STREAM, uriToSaved);
                    // setType clears the data set by setDataAndType, so the receiver gets the URI
                    // through EXTRA_STREAM and the clip data. The clip data together with the
                    // flags gives it read access.
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    ClipData clipData = ClipData.newRawUri("", uriToSaved);
                    share.setClipData(clipData);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser lets the user pick the receiving app, titled with app_title.
                    activity = Intent.createChooser(share, getResources().getString(R.string.app_title));
                    startActivity(activity);
                }
                break;

            case R.id.saveImage:
                // Saving goes through MediaStore, so no storage path or file permission is used
                // here.
                ContentValues imageValues = new ContentValues();
                //get acces to use the content Resolver
                ContentResolver resolver = this.getContentResolver();
                Toast t = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                OutputStream saveImage;
                try {
                    // RELATIVE_PATH exists only from API 29, which is why the older branch leaves
                    // the location to MediaStore.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        //salva a imagem criada pelo usuario
                        imageValues.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_cam_" + filename);
                        imageValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        imageValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                        saveImage = resolver.openOutputStream(uri);

                        //verificação se existe algo no bitmapTarde e salva
                        if (bitmapTarde != null) {
                            //porcentagem de salvamento formato de arquivo local
                            bitmapTarde.compress(Bitmap.CompressFormat.JPEG, 90, saveImage);
                        }
                    } else {
                        // SDK < API 29
                        imageValues.put(MediaStore.Images.Media.DISPLAY_NAME, getResources().getString(R.string.savedImageNoite) + "_cam_" + filename);
                        imageValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        Uri outputUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);

                        saveImage = resolver.openOutputStream(outputUri);

                        if (bitmapTarde != null) {
                            bitmapTarde.compress(Bitmap.CompressFormat.JPEG, 90, saveImage);
                        }
                    }//end else SDK < API 29
                    // The success toast shows only after the stream closes. Any exception in the
                    // block shows the nosaveImage toast instead.
                    saveImage.close();
                    t.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;

            // These cases start another screen without finishing this one.
            case R.id.getHome:
                activity = new Intent(this, BoaTarde.class);
                startActivity(activity);
                break;

            case R.id.icMenu:
                activity = new Intent(this, MenuBoaTarde.class);
                startActivity(activity);
                break;

            case R.id.icManha:
                activity = new Intent(this, BomDia.class);
                startActivity(activity);
                break;

            case R.id.icNoite:
                activity = new Intent(this, BoaNoite.class);
                startActivity(activity);
                break;

        }//fim do switch()
    }//onClick()

    //method to paint the model bitmapTarde
    public final void drawComposite() {
        //parts of model

        switch (day) {
            // day comes from Calendar, 1 to 7, so exactly one case sets bitmapDia.
            case Calendar.SUNDAY:
                bitmapDia = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                break;
            case Calendar.MONDAY:
                bitmapDia = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                break;
            case Calendar.TUESDAY:
                bitmapDia = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                break;
            case Calendar.WEDNESDAY:
                bitmapDia = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                break;
            case Calendar.THURSDAY:
                bitmapDia = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                break;
            case Calendar.FRIDAY:
                bitmapDia = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                break;
            case Calendar.SATURDAY:
                bitmapDia = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                break;

        }
        //editText view to take a text
        text = editText.getText().toString();

        bitmapTarja = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_white);

        // A new bitmap on each call, so overlays from earlier taps do not pile up. Needs
        // bitmapFirst and editText, which are set only in onActivityResult, the same place the
        // buttons get wired.
        bitmapTarde = Bitmap.createBitmap(1000, 760, Bitmap.Config.ARGB_8888);

        //make object for draw
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas = new Canvas(bitmapTarde);
        //desenha a foto capturada no fundo
        canvas.drawBitmap(bitmapFirst, null, new RectF(0, 0, 1000, 760), paint);
        //given the measures to the model
        if (canvas != null) {
            // The stickers are drawn at their own pixel size from fixed top-left points; the right
            // one starts at x = 740, leaving 260 px before the edge.
            canvas.drawBitmap(bitmapRosto_esquerda, 10, 260, paint);
        }
        if (canvas != null) {
            //a imagem final tem 1000 x 760
            canvas.drawBitmap(bitmapRosto_direita, 740, 110, paint);
        }
        if (canvas != null) {
            // The title is scaled into a 550 x 110 box at the top left.
            canvas.drawBitmap(bitmapTitulo, null, new RectF(10, 0, 560, 110), paint);
        }
        if (canvas != null) {
            // A strip 100 px high across the bottom, from y = 660 to 760, behind the caption.
            canvas.drawBitmap(bitmapTarja, null, new RectF(0, 660, 1000, 760), paint);
        }
        if (canvas != null) {
            // Drawn after the title and strip, so the weekday image lies on top of them where they
            // overlap.
            canvas.drawBitmap(bitmapDia, 60, 120, paint);
        }
        if (paint != null) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        if (paint != null) {
            paint.setTextSize(40);
        }
        paint.setColor(Color.RED);
        // Centre alignment makes x the middle of the text: 1000/2 - 2 = 498. The baseline is at
        // 760 - 20 = 740, inside the strip. Text wider than 1000 px is cut off at both edges.
        canvas.drawText(text, ((canvas.getWidth() / 2) - 2), canvas.getHeight()-20, paint);

    }
}//CamCaptureTarde - final.
