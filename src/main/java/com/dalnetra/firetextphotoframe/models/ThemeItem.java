/*
 * Holds one effect's thumbnail resource id, fixed at construction and only read back afterwards.
 */
package com.dalnetra.firetextphotoframe.models;

/**
 * One effect entry: the resource id of its thumbnail.
 */
public class ThemeItem {
    private int thumbnail;

    public ThemeItem(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
