// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry serves here:
// rows of round colour cells (hues at full, half and low saturation, then greys), `density` to a
// row; a tap picks the cell's colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws hue rows at three saturations plus a grey row of round cells and takes the cell under a
 * lifted finger, where the real library draws a colour wheel.
 */
public class ColorPickerView extends View {
    /**
     * Only FLOWER exists in this stub; the library's enum also offers CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private static final float[] SATURATIONS = {1f, 0.5f, 0.25f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int density;
    private int selectedColor;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = density;
        this.selectedColor = initialColor;
        setMinimumHeight((int) (48 * (SATURATIONS.length + 1) * context.getResources().getDisplayMetrics().density));
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private int colorAt(int row, int column) {
        if (row < SATURATIONS.length) {
            return Color.HSVToColor(new float[]{360f * column / density, SATURATIONS[row], 1f});
        }
        int grey = 255 * column / Math.max(1, density - 1);
        return Color.rgb(grey, grey, grey);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) density;
        float cellHeight = getHeight() / (float) (SATURATIONS.length + 1);
        float radius = Math.min(cellWidth, cellHeight) / 2 * 0.8f;
        for (int row = 0; row <= SATURATIONS.length; row++) {
            for (int column = 0; column < density; column++) {
                int color = colorAt(row, column);
                paint.setColor(color);
                float r = color == selectedColor ? radius * 1.2f : radius;
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, r, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int column = Math.min(density - 1, Math.max(0, (int) (event.getX() / getWidth() * density)));
            int row = Math.min(SATURATIONS.length, Math.max(0, (int) (event.getY() / getHeight() * (SATURATIONS.length + 1))));
            selectedColor = colorAt(row, column);
            invalidate();
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
