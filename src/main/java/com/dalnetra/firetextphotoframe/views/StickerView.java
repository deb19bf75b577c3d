package com.dalnetra.firetextphotoframe.views;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * An image sticker of the editor: a sticker drawable placed centred, moved, scaled, rotated and
 * deleted by touch (see BaseStickerView).
 */
public class StickerView extends BaseStickerView {
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        this.setStickerBitmap(BitmapFactory.decodeResource(this.getResources(), resId));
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
