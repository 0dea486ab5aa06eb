/*
 * LineColorPicker calls this with the chosen colour when the finger lifts.
 */
package uz.shift.colorpicker;

/** Hears the colour that a LineColorPicker's user picks. */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
