/*
 * Backs a list view with a list of drawable ids: each cell is an ImageView showing one id's
 * drawable, and getItem returns the id itself. FrameList also uses it for its grid of frames.
 */
package com.dalnetra.firetextphotoframe.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker strip's adapter: one thumbnail per resource id, in list order.
 */
public class StickerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> stickerResIds;

    public StickerListAdapter(Context context, ArrayList<Integer> stickerResIds) {
        this.context = context;
        this.stickerResIds = stickerResIds;
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, read on every call.
        return stickerResIds.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 60dp square thumbnails; the strip is a Gallery, so its own LayoutParams.
            int size = (int) (60 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            // FIT_CENTER shows the whole drawable inside the square without cropping.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Set on every call, so a recycled view always shows the drawable for this position.
        imageView.setImageResource(stickerResIds.get(position));
        return imageView;
    }
}
