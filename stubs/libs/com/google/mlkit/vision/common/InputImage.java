// Stand-in for ML Kit's InputImage: a camera frame's pixels, turned upright.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;

import androidx.camera.core.BitmapImage;

public final class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Takes frames of the camera stand-in; rotationDegrees is the clockwise turn that makes them upright. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // ML Kit reads YUV_420_888 camera Images; only a BitmapImage works here.
        if (!(image instanceof BitmapImage)) {
            throw new IllegalArgumentException("Only camera frames that carry a Bitmap can be read");
        }
        Bitmap bitmap = ((BitmapImage) image).getBitmap();
        if (rotationDegrees != 0) {
            Matrix turn = new Matrix();
            turn.postRotate(rotationDegrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, false);
        }
        return new InputImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
