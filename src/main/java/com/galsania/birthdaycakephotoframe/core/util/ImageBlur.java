/*
 * Blurs a bitmap by shrinking it to a quarter of its size, scaling the radius down to match and
 * running two box-averaging passes. The passes run horizontally and then vertically over one pixel
 * array. The result is returned at the reduced size.
 */
package com.galsania.birthdaycakephotoframe.core.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur, run on a copy scaled down to a quarter, so a large radius stays cheap.
 */
public final class ImageBlur {
    private static final int SCALE = 4;

    private ImageBlur() {
    }

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Never below 1 pixel, so a very small source still gives a valid bitmap.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        // The copy is mutable and ARGB_8888, which setPixels and the channel unpacking below need.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius is scaled like the image: 20 becomes 5, and anything under 2 still becomes 1.
        int r = Math.max(1, Math.round(radius / SCALE));
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Horizontal pass: each row is a line of width pixels, neighbours are 1 apart, and rows
        // are width apart.
        pixels = pass(pixels, width, height, r, 1, width);
        // Vertical pass on the result: each column is a line of height pixels, neighbours are
        // width apart, and columns are 1 apart.
        pixels = pass(pixels, height, width, r, width, 1);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /** Averages each pixel with its neighbours along one direction (step), line after line. */
    private static int[] pass(int[] in, int length, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the line's ends, so edge pixels average fewer
                // neighbours instead of reading outside the array.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[start + k * step];
                    // The unsigned shift keeps the alpha byte positive.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                // Integer division truncates, so the averages round down.
                out[start + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
        return out;
    }
}
