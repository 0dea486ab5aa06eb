/*
 * Subclasses supply a size and drawing code, while this class keeps the placement matrix. It uses
 * that matrix to map the sticker's local rectangle onto the view and to hit-test view points.
 */
package com.galsania.birthdaycakephotoframe.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Something drawn on a StickerView: a drawable of its own size, placed, moved and scaled by a
 * matrix.
 */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();
    protected Drawable drawable;

    public Drawable getDrawable() {
        return drawable;
    }

    public Sticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    /** The sticker's outline on the view. */
    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // mapRect turns the rectangle into the axis-aligned box around its transformed corners.
        matrix.mapRect(bounds);
        return bounds;
    }

    public boolean contains(float x, float y) {
        // Maps the view point back through the inverse matrix and checks it against 0..width and
        // 0..height. For example, a 100x50 sticker translated by (10,20) contains (60,40), which
        // maps back to (50,20).
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
