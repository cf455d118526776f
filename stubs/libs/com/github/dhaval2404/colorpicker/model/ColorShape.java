// Stand-in for dhaval2404 colorpicker's ColorShape: the shape of the colour swatches.
package com.github.dhaval2404.colorpicker.model;

public enum ColorShape { CIRCLE, SQAURE }
