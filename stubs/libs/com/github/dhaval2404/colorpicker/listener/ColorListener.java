// Stand-in for dhaval2404 colorpicker's ColorListener: gets a picked colour as int and "#RRGGBB".
package com.github.dhaval2404.colorpicker.listener;

public interface ColorListener {

    void onColorSelected(int color, String colorHex);
}
