/*
 * Passes a ready bitmap straight to the shared sticker logic, which centres it afresh each time
 * one is set; the nested listener binds the callbacks to TextStickerView.
 */
package com.dalnetra.firetextphotoframe.views;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A text sticker of the editor: the bitmap AddTextActivity drew, with the same touch handling as
 * StickerView (see BaseStickerView).
 */
public class TextStickerView extends BaseStickerView<TextStickerView> {

    public interface OperationListener extends BaseStickerView.OperationListener<TextStickerView> {
    }

    public TextStickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.setStickerBitmap(bitmap);
    }
}
