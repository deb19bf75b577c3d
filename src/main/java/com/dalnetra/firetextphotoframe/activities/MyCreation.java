/*
 * Scans the folder once when the screen is created, sorts the matches by modification time and
 * feeds them to an inner adapter that loads each file into a square cell. The list is not
 * refreshed while the screen stays open, so images saved in the meantime appear only when the
 * activity is created again.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnetra.firetextphotoframe.R;
import com.dalnetra.firetextphotoframe.utility.ImageUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of the images the editor saved: the .jpg files in the ImageUtils.appTag folder on
 * external storage, newest first. No folder or no files gives an empty grid.
 */
public class MyCreation extends AppCompatActivity {
    private GridView creationGrid;
    private List<File> savedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Loaded before the adapter is set, because the adapter reads savedImages for its count.
        savedImages = loadSavedImages();
        creationGrid = (GridView) findViewById(R.id.gv_creations);
        creationGrid.setAdapter(new CreationAdapter());
    }

    /**
     * listFiles returns null when the folder does not exist, which gives an empty list.
     */
    private List<File> loadSavedImages() {
        File folder = new File(Environment.getExternalStorageDirectory(), ImageUtils.appTag);
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The extension test ignores case, so ".JPG" also matches; files of other types
                // are skipped.
                return name.toLowerCase().endsWith(".jpg");
            }
        });
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        // Newest first: the largest modification time leads.
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed (b before a) to sort in descending order; files
                // modified at 200 and 100 sort as 200, 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return list;
    }

    /**
     * One square image per saved file, loaded by Glide.
     */
    private class CreationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return savedImages.size();
        }

        @Override
        public Object getItem(int position) {
            return savedImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Layout and scale type are set only on a new view; a recycled one keeps them.
            if (imageView == null) {
                imageView = new ImageView(MyCreation.this);
                // Each cell is half the screen width on a side, so two fit across.
                int size = getResources().getDisplayMetrics().widthPixels / 2;
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Runs for new and recycled cells alike, so a reused cell is given the file for its
            // current position.
            Glide.with(MyCreation.this).load(savedImages.get(position)).asBitmap().into(imageView);
            return imageView;
        }
    }
}
