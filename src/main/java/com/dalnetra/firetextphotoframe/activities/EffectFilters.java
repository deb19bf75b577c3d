/*
 * Turns the editor's chosen effect into a colour filter on an ImageView. Each public method builds
 * a 20-entry row-major colour matrix, mostly through two helpers: scale gives a per-channel gain
 * plus an offset, and saturation blends towards grey. The matrix is then wrapped in a
 * ColorMatrixColorFilter. A filter changes only how the view draws, not the bitmap it shows, and
 * each call replaces the previous filter instead of stacking on it.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The 19 photo effects of the editor's effect strip. applyEffect0 clears the filter; each other
 * one sets its own 4x5 colour matrix (rows R, G, B, A; the fifth column is an offset in 0..255).
 */
public class EffectFilters {

    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Keeps each of R, G and B as a*channel + b, alpha as is. */
    private static float[] scale(float r, float g, float b, float offset) {
        // Example: scale(-1, -1, -1, 255) maps a channel of 200 to -200 + 255 = 55. Results
        // outside 0..255 are clamped.
        return new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0};
    }

    /** Saturation s: 0 is grey, 1 unchanged, above 1 stronger colours. */
    private static float[] saturation(float s) {
        // These are luminance weights for the three channels; every row sums to 1 for any s, so
        // grey pixels stay grey.
        float r = 0.299f * (1 - s), g = 0.587f * (1 - s), b = 0.114f * (1 - s);
        // With s = 0 every row becomes the same weighted sum, which gives grey. With s = 2 the red
        // row becomes 1.701R - 0.587G - 0.114B.
        return new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
    }

    /** Original photo. */
    public static void applyEffect0(ImageView imageView) {
        // Removes whatever earlier effect was set, because effects replace the filter rather than
        // stack.
        imageView.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView imageView) {
        // Each output channel is a weighted sum of the input R, G and B. Pure white gives
        // 1.351*255 for red and 1.203*255 for green, both clamped to 255, and about 239 for blue,
        // so white turns slightly yellow.
        apply(imageView, new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Negative. */
    public static void applyEffect3(ImageView imageView) {
        apply(imageView, scale(-1, -1, -1, 255));
    }

    /** Red and blue swapped. */
    public static void applyEffect4(ImageView imageView) {
        // Output red reads input blue and output blue reads input red; green passes through.
        apply(imageView, new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Channels rotated: R from G, G from B, B from R. */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Channels rotated the other way: R from B, G from R, B from G. */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0});
    }

    /** Red tint. */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, scale(1.3f, 0.8f, 0.8f, 0));
    }

    /** Green tint. */
    public static void applyEffect8(ImageView imageView) {
        apply(imageView, scale(0.8f, 1.3f, 0.8f, 0));
    }

    /** Blue tint. */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, scale(0.8f, 0.8f, 1.3f, 0));
    }

    /** High contrast. */
    public static void applyEffect10(ImageView imageView) {
        // Example: 100 becomes 1.5*100 - 64 = 86 and 200 becomes 236, which widens the gap between
        // them from 100 to 150.
        apply(imageView, scale(1.5f, 1.5f, 1.5f, -64));
    }

    /** Low contrast, faded. */
    public static void applyEffect11(ImageView imageView) {
        // Example: 0 becomes 51 and 255 becomes 204, which narrows the range.
        apply(imageView, scale(0.6f, 0.6f, 0.6f, 51));
    }

    /** Warm: more red, less blue. */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, new float[]{1, 0, 0, 0, 30, 0, 1, 0, 0, 10, 0, 0, 1, 0, -30, 0, 0, 0, 1, 0});
    }

    /** Cool: less red, more blue. */
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, new float[]{1, 0, 0, 0, -30, 0, 1, 0, 0, 0, 0, 0, 1, 0, 30, 0, 0, 0, 1, 0});
    }

    /** Vivid: doubled saturation. */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    /** Muted: half saturation. */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, saturation(0.5f));
    }

    /** Hard black and white: grey with high contrast. */
    public static void applyEffect16(ImageView imageView) {
        float[] m = saturation(0);
        // The first 15 entries are the R, G and B rows. Indices 4, 9 and 14 are their offsets and
        // are set to -64, while the weights are scaled by 1.5; the alpha row is left as is.
        for (int i = 0; i < 15; i++) {
            m[i] = i % 5 == 4 ? -64 : m[i] * 1.5f;
        }
        apply(imageView, m);
    }

    /** Vintage: yellowed and lifted blacks. */
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, new float[]{0.9f, 0.1f, 0, 0, 20, 0.1f, 0.8f, 0, 0, 20, 0, 0.1f, 0.6f, 0, 10, 0, 0, 0, 1, 0});
    }

    /** Red only: the photo in shades of red. */
    public static void applyEffect18(ImageView imageView) {
        // Red receives the pixel's grey value, while the green and blue rows are all zero, so
        // those channels go to 0.
        apply(imageView, new float[]{0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0});
    }
}
