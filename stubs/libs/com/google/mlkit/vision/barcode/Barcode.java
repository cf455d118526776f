// Stand-in for ML Kit's Barcode: a code found in an image, its text and where it lies.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

public final class Barcode {
    public static final int FORMAT_QR_CODE = 256;
    private final String rawValue;
    private final Rect boundingBox;

    Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
