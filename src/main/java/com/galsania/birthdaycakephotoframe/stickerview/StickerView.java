/*
 * Keeps stickers in a list and paints them after the child views. Touch events become changes to
 * the current sticker's matrix: ACTION_DOWN picks the sticker, ACTION_MOVE translates or scales
 * it, and ACTION_UP reads the moved and zooming flags to choose the listener call.
 */
package com.galsania.birthdaycakephotoframe.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers over its own content. One finger on a sticker drags it, two fingers zoom it
 * about their midpoint, and a touch that does not move clicks it; the listener hears of each. A
 * locked view takes no touches and draws no frame, as for a saved picture.
 */
public class StickerView extends FrameLayout {
    /**
     * Pixels a single finger must travel on either axis before the touch counts as a drag rather
     * than a click.
     */
    private static final float TOUCH_SLOP = 8f;
    /**
     * List order is drawing order: later stickers paint on top and are hit-tested first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker currentSticker;
    private StickerOperationListener listener;
    private boolean locked;
    /**
     * moved and zooming are cleared on each ACTION_DOWN and decide which listener call ACTION_UP
     * makes.
     */
    private boolean moved;
    private boolean zooming;
    /**
     * lastX/lastY hold the finger position at the last applied drag step, and lastDistance holds
     * the finger gap at the last scale step.
     */
    private float lastX, lastY, lastDistance;

    public interface StickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.GRAY);
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setCurrentSticker(Sticker sticker) {
        currentSticker = sticker;
        invalidate();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Adds the sticker in the middle of the view and makes it the current one. */
    public void addSticker(Sticker sticker) {
        // Centres the sticker using the view's current size. For example, a 200x100 sticker in a
        // 1000x800 view is translated to (400, 350).
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the stickers and the frame appear above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The frame traces the current sticker's mapped bounds and is left out while locked.
        if (currentSticker != null && !locked) {
            canvas.drawRect(currentSticker.getMappedBounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked lets touches reach whatever lies beneath.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down on empty space clears the current sticker and declines the gesture, so
                // the rest of that gesture's events are not delivered here.
                currentSticker = stickerAt(event.getX(), event.getY());
                if (currentSticker == null) {
                    invalidate();
                    return false;
                }
                moved = false;
                zooming = false;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zooming starts only when a second finger lands during a gesture that began on a
                // sticker; a third finger does not restart it.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    zooming = true;
                    lastDistance = distance(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return false;
                }
                // Each move scales by the new finger gap over the previous one, about the midpoint
                // of the first two pointers; a gap growing from 100 to 120 scales by 1.2. A zero
                // lastDistance skips the step. zooming stays set until ACTION_UP, so lifting one
                // finger does not fall back to dragging.
                if (zooming && event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    if (lastDistance > 0) {
                        float scale = distance / lastDistance;
                        currentSticker.getMatrix().postScale(scale, scale,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        moved = true;
                    }
                    lastDistance = distance;
                } else if (!zooming) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Until the slop is passed, lastX/lastY stay at the down point, so small
                    // jitters are measured against it. After that, every move translates by the
                    // delta from the previous event. For example, a 5-pixel wobble is ignored and
                    // a 10-pixel move drags by the full 10.
                    if (moved || Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP) {
                        currentSticker.getMatrix().postTranslate(dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                        moved = true;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Zoom is tested first because scaling also sets moved; a gesture that did neither
                // counts as a click.
                if (currentSticker != null && listener != null) {
                    if (zooming) {
                        listener.onStickerZoomFinished(currentSticker);
                    } else if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                    }
                }
                // moved is left as it is here; the next ACTION_DOWN clears it.
                zooming = false;
                return true;
            default:
                return true;
        }
    }

    private Sticker stickerAt(float x, float y) {
        // Searching from the end returns the topmost sticker, matching the drawing order.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Measures the gap between pointers 0 and 1 only; any further pointers are ignored.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
