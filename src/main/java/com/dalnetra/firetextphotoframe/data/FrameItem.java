/*
 * Immutable value holding one promoted app's three strings. FrameLoader.parseItems builds it and
 * ImageAdapter reads it.
 */
package com.dalnetra.firetextphotoframe.data;

/**
 * One promoted app: its name, icon URL and store link.
 */
public class FrameItem {
    private final String name;
    private final String icon;
    private final String link;

    public FrameItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
