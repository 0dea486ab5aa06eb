package uz.shift.colorpicker;

/** Styleable attribute ids of LineColorPicker and the index of each attribute within that array. */
public final class LineColorPickerAttributes {
    public LineColorPickerAttributes() {
    }

    /**
     * Order matters: each index constant below is its attribute's position in this array.
     */
    public static final int[] LineColorPicker = new int[]{
        2130968730,
        2130969004,
        2130969046};
    public static final int LineColorPicker_colors = 0;
    public static final int LineColorPicker_orientation = 1;
    public static final int LineColorPicker_selectedColorIndex = 2;
}
