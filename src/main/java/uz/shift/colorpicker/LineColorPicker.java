/*
 * Divides its length along the chosen axis into equal cells, one per colour. Each cell is drawn as
 * a rectangle: the selected one at full thickness and the rest inset. A touch maps its position on
 * that axis to a cell index, which becomes the selection at once but is reported to the listener
 * only on finger up. Layout attributes set the axis and the starting selection.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line of colour cells, across (orientation 0) or down (1); the touch picks the colour under it and,
 * when the finger lifts, tells the listener.
 */
public class LineColorPicker extends View {
    /**
     * Any orientation value other than 0 is drawn and touched as vertical.
     */
    private static final int HORIZONTAL = 0;
    private final Paint paint = new Paint();
    /**
     * Starts as a single black cell until setColors replaces it.
     */
    private int[] colors = {Color.BLACK};
    private int selectedIndex;
    private int orientation = HORIZONTAL;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, LineColorPickerAttributes.LineColorPicker);
        try {
            orientation = a.getInt(LineColorPickerAttributes.LineColorPicker_orientation, HORIZONTAL);
            selectedIndex = a.getInt(LineColorPickerAttributes.LineColorPicker_selectedColorIndex, 0);
        } finally {
            a.recycle();
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Clamps a selection left over from a longer palette; for example, index 7 becomes 4 when
        // five colours are set.
        selectedIndex = Math.min(selectedIndex, colors.length - 1);
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell size is the length divided by the colour count; a 300-pixel line with six colours
        // gives 50-pixel cells.
        float cell = length() / (float) colors.length;
        float thickness = orientation == HORIZONTAL ? getHeight() : getWidth();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Unselected cells shrink by a sixth of the thickness on each side, so the selected
            // one stands out. On a 60-pixel-high line, the others are inset 10 pixels top and
            // bottom.
            float inset = i == selectedIndex ? 0 : thickness / 6;
            if (orientation == HORIZONTAL) {
                canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
            } else {
                canvas.drawRect(inset, i * cell, getWidth() - inset, (i + 1) * cell, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float position = orientation == HORIZONTAL ? event.getX() : event.getY();
            // The position as a fraction of the length, times the count, gives the cell: x = 130
            // on a 300-pixel line with six colours is index 2. A finger past either end is clamped
            // to the first or last cell.
            int index = (int) (position / length() * colors.length);
            selectedIndex = Math.max(0, Math.min(colors.length - 1, index));
            invalidate();
            if (action == MotionEvent.ACTION_UP && listener != null) {
                // Only the lift reports, so dragging along the line moves the highlight without a
                // stream of callbacks.
                listener.onColorChanged(colors[selectedIndex]);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private int length() {
        // At least 1, so a view that has no size yet is not divided by zero.
        return Math.max(1, orientation == HORIZONTAL ? getWidth() : getHeight());
    }
}
