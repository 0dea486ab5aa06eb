// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry serves here.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
