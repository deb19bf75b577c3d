/*
 * Binds each promoted app to a cell inflated from item_app. The name goes into a text view and
 * Glide loads the icon URL. A tap sends an ACTION_VIEW intent for the app's link, so the system
 * chooses what handles it. The list is held by reference, so changes to it show once the adapter
 * is notified.
 */
package com.dalnetra.firetextphotoframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetra.firetextphotoframe.R;
import com.dalnetra.firetextphotoframe.data.FrameItem;

import java.util.ArrayList;

/**
 * Grid of promoted apps: each cell shows the app's icon and name, and a tap opens its store link.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<FrameItem> items;

    public ImageAdapter(Context context, ArrayList<FrameItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener created below captures this row's item.
        final FrameItem item = items.get(position);
        holder.nameText.setText(item.getName());
        Glide.with(context).load(item.getIcon()).asBitmap().into(holder.iconImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the adapter's context; the link string is parsed as a URI
                // exactly as stored.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView nameText;

        ViewHolder(View view) {
            super(view);
            // The two views are looked up once per holder and reused on every bind.
            iconImage = (ImageView) view.findViewById(R.id.ivAppIcon);
            nameText = (TextView) view.findViewById(R.id.tvAppName);
        }
    }
}
