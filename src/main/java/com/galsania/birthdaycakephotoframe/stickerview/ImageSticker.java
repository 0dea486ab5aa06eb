/*
 * Draws a drawable as a sticker at its intrinsic width and height, placed by the matrix inherited
 * from Sticker.
 */
package com.galsania.birthdaycakephotoframe.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A picture sticker, at its drawable's own size. */
public class ImageSticker extends Sticker {
    public ImageSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving before the matrix is applied and restoring afterwards keeps this sticker's
        // transform off whatever the canvas draws next.
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
