/*
 * Lays the text out with a StaticLayout as wide as its longest line. The text is drawn inside
 * fixed padding over an optional background drawable, so the sticker's size is the layout's size
 * plus padding on each side. The text and alignment setters only store values. The layout, and so
 * the size, changes only when resize() runs, which the constructor and setTypeface do.
 */
package com.galsania.birthdaycakephotoframe.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker: its text over its background drawable, with its own colour, shadow, typeface
 * and alignment. resize() fits the sticker to the text.
 */
public class TextSticker extends Sticker {
    /**
     * Padding in pixels on every side, both around the text and inside the background's bounds.
     */
    private static final int PADDING = 16;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextSticker(Context context) {
        // The 32 is scaled by display density, so the default size looks alike across screens; at
        // density 2 it is 64 pixels.
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLACK);
        resize();
    }

    public String getText() {
        return text;
    }

    /**
     * Stores the text without laying it out again, so the old wording and size are drawn until
     * resize() is called.
     */
    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public int getColor() {
        return paint.getColor();
    }

    public TextSticker setShadow(float radius, int color) {
        paint.setShadowLayer(radius, 0, 0, color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resize();
        return this;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    /** Lays the text out again at the width of its longest line. */
    public TextSticker resize() {
        // Starting at 1 keeps the layout width at least one pixel, so empty text still gets a
        // layout.
        int width = 1;
        // The -1 limit keeps trailing empty lines. Each line is measured on its own, so the widest
        // one sets the width; "Hi\nHello" takes the width of "Hello".
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        // A spacing multiplier of 1 with no added spacing; includepad false leaves out the font's
        // extra padding above and below.
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        return this;
    }

    @Override
    public int getWidth() {
        return layout.getWidth() + 2 * PADDING;
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * PADDING;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        // The text starts inside the padding, while the background covers the whole padded area.
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
        canvas.restore();
    }
}
