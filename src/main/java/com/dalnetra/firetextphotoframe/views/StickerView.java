/*
 * Decodes a drawable resource into a bitmap and hands it to the shared sticker logic, which
 * centres it afresh; the nested listener fixes the callback argument to StickerView.
 */
package com.dalnetra.firetextphotoframe.views;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * An image sticker of the editor: a sticker drawable placed centred, moved, scaled, rotated and
 * deleted by touch (see BaseStickerView).
 */
public class StickerView extends BaseStickerView<StickerView> {

    public interface OperationListener extends BaseStickerView.OperationListener<StickerView> {
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        this.setStickerBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
    }
}
