package com.dalnetra.firetextphotoframe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalnetra.firetextphotoframe.R;

/**
 * Grid of the app's frames. A tap opens ImageEditingActivity with the frame's drawable id in
 * the "FrmID" extra.
 */
public class FrameList extends AppCompatActivity {
    // Drawable ids of the frames, in display order.
    private final int[] frameResIds = new int[]{R.drawable.frame1, R.drawable.frame2,
            R.drawable.frame3, R.drawable.frame4};
    private GridView frameGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);
        frameGrid = (GridView) findViewById(R.id.gv_frames);
        frameGrid.setAdapter(new FrameAdapter());
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FrameList.this, ImageEditingActivity.class);
                intent.putExtra("FrmID", frameResIds[position]);
                startActivity(intent);
            }
        });
    }

    /**
     * One square thumbnail per frame.
     */
    private class FrameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return frameResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return frameResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(FrameList.this);
                int size = getResources().getDisplayMetrics().widthPixels / 2;
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(0xFFDDDDDD);
            }
            imageView.setImageResource(frameResIds[position]);
            return imageView;
        }
    }
}
