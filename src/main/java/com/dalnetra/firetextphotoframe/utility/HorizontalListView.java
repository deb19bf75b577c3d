/*
 * A Gallery subclass whose constructor only changes two presentation defaults; layout, scrolling
 * and click delivery are Gallery's own.
 */
package com.dalnetra.firetextphotoframe.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The one-row strip of sticker and effect thumbnails. Gallery already lays out its items in one
 * sideways-scrolling row and sends a tap to onItemClick with the item's position.
 */
public class HorizontalListView extends Gallery {

    /**
     * Only the attribute constructor exists, so the view is made by inflation; the spacing is 4 dp
     * in pixels, for example 8 px at density 2.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gallery's default style overlaps the items and dims all but the centred one; a strip
        // shows every thumbnail whole and alike.
        setSpacing((int) (4 * context.getResources().getDisplayMetrics().density));
        setUnselectedAlpha(1f);
    }
}
