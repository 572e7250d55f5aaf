/*
 * Renders one hadith, found by the "HADITH_ID" argument, into a share layout, captures that layout
 * as a PNG, and offers it through the system share chooser. onCreateView loads the entity, sets
 * the texts, and posts shareImage to the scroll view so it runs after layout. shareImage writes
 * the bitmap to images/image.png in the cache directory and exposes it through FileProvider. It
 * then leaves the screen with onBackPressed, both after starting the chooser and when writing
 * fails.
 */
package com.galvarel.hadisoftheweek.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.galvarel.hadisoftheweek.HadithApp;
import com.galvarel.hadisoftheweek.R;
import com.galvarel.hadisoftheweek.database.HadithDatabase;
import com.galvarel.hadisoftheweek.database.HadithEntity;
import com.galvarel.hadisoftheweek.settings.ApplicationSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fragment to share a hadith
 */
public class ShareFragment extends Fragment {

    private final static String TAG = "ShareFragment";
    private static final String ARG_HADITH_ID = "HADITH_ID";
    HadithApp app;
    HadithDatabase db;
    private int hadithId;
    ScrollView scrollView;

    public ShareFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_share, container, false);

        // getArguments() must hold the id. loadById's result is used below without a null check.
        hadithId = this.getArguments().getInt(ARG_HADITH_ID);

        app = (HadithApp) getActivity().getApplication();
        db = app.getDatabase();
        HadithEntity hadith = db.hadithDao().loadById(hadithId);

        scrollView = viewGroup.findViewById(R.id.share_screen);
        // Posting defers the capture until the view has been laid out. Before that, the child's
        // width and height are zero and createBitmap would reject them.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                shareImage();
            }
        });

        // Sharing always uses the Majalla font from the "Fonts/" assets folder, whatever font is
        // chosen in settings.
        ApplicationSettings.Font selectedFont = ApplicationSettings.Font.Majalla;
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/" + selectedFont.getFileName());

        TextView raviArabicText = viewGroup.findViewById(R.id.txt_ravi_arabic);
        TextView hadithArabicText = viewGroup.findViewById(R.id.txt_hadith_arabic);
        TextView raviOttomanText = viewGroup.findViewById(R.id.txt_ravi_ottoman);
        TextView hadithOttomanText = viewGroup.findViewById(R.id.txt_hadith_ottoman);
        TextView raviTurkishText = viewGroup.findViewById(R.id.txt_ravi_turkish);
        TextView hadithTurkishText = viewGroup.findViewById(R.id.txt_hadith_turkish);
        TextView hadithSourceText = viewGroup.findViewById(R.id.txt_source);

        raviArabicText.setTypeface(typeface);
        hadithArabicText.setTypeface(typeface);
        raviOttomanText.setTypeface(typeface);
        hadithOttomanText.setTypeface(typeface);

        raviArabicText.setText(hadith.getRaviArabic());
        hadithArabicText.setText(hadith.getHadithArabic());
        raviOttomanText.setText(hadith.getRaviOttoman());
        hadithOttomanText.setText(hadith.getHadithOttoman());
        raviTurkishText.setText(hadith.getRaviTurkish());
        hadithTurkishText.setText(hadith.getHadithTurkish());
        hadithSourceText.setText(hadith.getSource());

        Log.d(TAG, "onCreateView: returning");

        return viewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume width: " + scrollView.getWidth());
    }

    private void shareImage() {

        FileOutputStream ostream;
        try {
            File cachePath = new File(getContext().getCacheDir(), "images");
            cachePath.mkdirs(); // don't forget to make the directory
            // Each share overwrites the same cache file.
            ostream = new FileOutputStream(cachePath + "/image.png");
            // The bitmap size comes from the scroll view's first child, so the whole content is
            // captured, not only the visible part.
            Bitmap bmp = getBitmapFromView(scrollView, scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight());
            // PNG is lossless, so the quality value 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (IOException e) {
            // Nothing is shared when the image could not be written; the share screen still closes.
            e.printStackTrace();
            getActivity().onBackPressed();
            return;
        }

        File imagePath = new File(getContext().getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority is configured to expose the cache "images" path.
        Uri shareUri = FileProvider.getUriForFile(getContext(), "com.galvarel.hadisoftheweek.fileprovider", newFile);


        if (shareUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI without file permissions.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(shareUri, getContext().getContentResolver().getType(shareUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent, "Choose an app"));

            getActivity().onBackPressed();
        }
    }

    /**
     * Draws the view's background first, or plain white when it has none, so that transparent
     * areas do not stay transparent in the PNG.
     */
    private Bitmap getBitmapFromView(View view, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        view.draw(c);
        return b;
    }

}
