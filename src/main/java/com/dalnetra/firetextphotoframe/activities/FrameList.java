/*
 * Shows a fixed list of frame drawables as a grid and opens the editor for the one tapped. The
 * adapter and the click handler read the same list, so a grid position is also an index into
 * frameResIds.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalnetra.firetextphotoframe.R;
import com.dalnetra.firetextphotoframe.adapters.StickerListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of the app's frames. A tap opens ImageEditingActivity with the frame's drawable id in
 * the "FrmID" extra.
 */
public class FrameList extends AppCompatActivity {
    // Drawable ids of the frames, in display order.
    private final ArrayList<Integer> frameResIds = new ArrayList<>(Arrays.asList(R.drawable.frame1,
            R.drawable.frame2, R.drawable.frame3, R.drawable.frame4));
    private GridView frameGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);
        frameGrid = (GridView) findViewById(R.id.gv_frames);
        // One thumbnail per drawable id, as the editor's sticker strip shows its stickers.
        frameGrid.setAdapter(new StickerListAdapter(this, frameResIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FrameList.this, ImageEditingActivity.class);
                // Passing the drawable id rather than the position keeps the extra correct even if
                // the list order changes.
                intent.putExtra("FrmID", frameResIds.get(position));
                startActivity(intent);
            }
        });
    }
}
