/*
 * Single callback the photo's touch handling uses to make the editor drop sticker edit mode.
 */
package com.dalnetra.firetextphotoframe;

/**
 * Clears the edit mode of the editor's stickers. The photo's touch listener calls it on every
 * touch.
 */
public interface EditStateListener {
    void clearEditState();
}
