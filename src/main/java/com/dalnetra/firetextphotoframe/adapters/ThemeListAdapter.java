/*
 * Turns a list of ThemeItem into square, cropped thumbnails and marks one position as selected. A
 * caller sets the position with setSelectedPosition and then calls notifyDataSetChanged, so that
 * getView restyles every visible cell.
 */
package com.dalnetra.firetextphotoframe.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalnetra.firetextphotoframe.models.ThemeItem;

import java.util.ArrayList;

/**
 * The effect strip's adapter: one thumbnail per entry. The selected entry gets a coloured border
 * (background showing through padding) once notifyDataSetChanged redraws the strip.
 */
public class ThemeListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ThemeItem> themeItems;
    /**
     * -1 matches no position, so nothing is marked until a selection is set.
     */
    private int selectedPosition = -1;

    public ThemeListAdapter(Context context, ArrayList<ThemeItem> themeItems) {
        this.context = context;
        this.themeItems = themeItems;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return themeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return themeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        float density = context.getResources().getDisplayMetrics().density;
        if (imageView == null) {
            int size = (int) (60 * density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(themeItems.get(position).getThumbnail());
        // With a density of 2, a 120px thumbnail gets 8px of padding. The yellow background fills
        // that padding and shows as a border around the image.
        int pad = position == selectedPosition ? (int) (4 * density) : 0;
        imageView.setPadding(pad, pad, pad, pad);
        // Unselected cells are reset to no padding and a transparent background, because a
        // recycled view may still carry the border from its last position.
        imageView.setBackgroundColor(position == selectedPosition ? Color.YELLOW : Color.TRANSPARENT);
        return imageView;
    }
}
