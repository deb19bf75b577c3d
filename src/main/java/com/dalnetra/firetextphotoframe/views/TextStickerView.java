package com.dalnetra.firetextphotoframe.views;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A text sticker of the editor: the bitmap AddTextActivity drew, with the same touch handling as
 * StickerView (see BaseStickerView).
 */
public class TextStickerView extends BaseStickerView {
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(TextStickerView stickerView);

        void onTop(TextStickerView stickerView);
    }

    public TextStickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.setStickerBitmap(bitmap);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDeleteTapped() {
        if (this.operationListener != null) {
            this.operationListener.onDeleteClick();
        }
    }

    @Override
    protected void onEditRequested() {
        if (this.operationListener != null) {
            this.operationListener.onEdit(this);
        }
    }

    @Override
    protected void onTopRequested() {
        if (this.operationListener != null) {
            this.operationListener.onTop(this);
        }
    }
}
