/*
 * Turns one hadith into a shared image. onCreate loads the entity whose id came in the intent,
 * fills the text views and posts shareImage to the scroll view, so the capture runs after layout,
 * once the content has a measured size. shareImage draws the scroll view's content into a bitmap,
 * writes it as a PNG under the cache directory, and offers it through a share chooser with a
 * FileProvider URI. The activity closes after the chooser opens or after writing fails.
 */
package com.galvarel.hadisoftheweek.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity {
    private static final String TAG = "ShareActivity";
    private static final String ARG_HADITH_ID = "HADITH_ID";

    HadithApp app;
    HadithDatabase db;
    ApplicationSettings settings;
    ScrollView scrollView;
    private int hadithId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_share);
        Intent intent = getIntent();
        // Falls back to a fixed id when the intent carries no id extra.
        hadithId = intent.getIntExtra(ARG_HADITH_ID, 2020121);
        app = (HadithApp) getApplication();
        db = app.getDatabase();
        settings = app.getAppSettings();
        // Loaded on the calling thread. If no row matches, the getter calls below throw a
        // NullPointerException.
        HadithEntity hadithEntity = db.hadithDao().loadById(hadithId);
        scrollView = findViewById(R.id.share_screen);
        // The posted runnable runs after this onCreate returns, so the texts and typefaces set
        // below are already in place when the image is drawn.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                shareImage();
            }
        });
        ApplicationSettings.Font font = settings.getFont();
        // The font file comes from the "Fonts" asset folder. Only the Arabic and Ottoman views
        // below get it; the Turkish texts and the source keep the layout's font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Fonts/" + font.getFileName());
        TextView txtRaviArabic = findViewById(R.id.txt_ravi_arabic);
        TextView txtHadithArabic = findViewById(R.id.txt_hadith_arabic);
        TextView txtRaviOttoman = findViewById(R.id.txt_ravi_ottoman);
        TextView txtHadithOttoman = findViewById(R.id.txt_hadith_ottoman);
        TextView txtRaviTurkish = findViewById(R.id.txt_ravi_turkish);
        TextView txtHadithTurkish = findViewById(R.id.txt_hadith_turkish);
        TextView txtSource = findViewById(R.id.txt_source);
        txtRaviArabic.setTypeface(typeface);
        txtHadithArabic.setTypeface(typeface);
        txtRaviOttoman.setTypeface(typeface);
        txtHadithOttoman.setTypeface(typeface);
        txtRaviArabic.setText(hadithEntity.getRaviArabic());
        txtHadithArabic.setText(hadithEntity.getHadithArabic());
        txtRaviOttoman.setText(hadithEntity.getRaviOttoman());
        txtHadithOttoman.setText(hadithEntity.getHadithOttoman());
        txtRaviTurkish.setText(hadithEntity.getRaviTurkish());
        txtHadithTurkish.setText(hadithEntity.getHadithTurkish());
        txtSource.setText(hadithEntity.getSource());
    }

    private void shareImage() {
        try {
            // The "images" subfolder of the cache directory holds the picture. mkdirs has no
            // effect when the folder already exists.
            File file = new File(this.getCacheDir(), "images");
            file.mkdirs();
            // Each share overwrites the same image.png.
            FileOutputStream outputStream = new FileOutputStream(file + "/image.png");
            // Uses the size of the scroll view's first child, so the whole content is captured and
            // not just the visible part.
            Bitmap bitmap = getBitmapFromView(scrollView, scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            // Nothing is shared when the image could not be written; the screen still closes.
            e.printStackTrace();
            onBackPressed();
            return;
        }
        File file = new File(this.getCacheDir(), "images");
        File f = new File(file, "image.png");
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        Uri bmpUri = FileProvider.getUriForFile(this, "com.galvarel.hadisoftheweek.fileprovider", f);
        if (bmpUri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI without file access of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(bmpUri, getContentResolver().getType(bmpUri));
            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity(Intent.createChooser(intent, "Choose an app"));
            // Closes this screen right after the chooser is started.
            onBackPressed();
        }
    }

    /**
     * Paints the view's background, or plain white when it has none, and then draws the view on
     * top. This gives the image an opaque base.
     */
    private Bitmap getBitmapFromView(View view, int width, int height) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

}
