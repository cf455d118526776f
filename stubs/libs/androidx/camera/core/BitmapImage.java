// Stand-in for the camera's android.media.Image: a frame whose pixels are held in a Bitmap
// (the barcode scanner stand-in reads them from here).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;

public final class BitmapImage extends Image {
    private final Bitmap bitmap;
    private final long timestamp;

    BitmapImage(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * CameraX analysis frames default to YUV_420_888 in three planes; here RGBA_8888, none.
     */
    @Override
    public int getFormat() {
        return PixelFormat.RGBA_8888;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /** No planes: the pixels are in the Bitmap. */
    @Override
    public Plane[] getPlanes() {
        return new Plane[0];
    }

    @Override
    public void close() {
    }

    // Abstract in the platform class but hidden from apps.
    public int getTransform() {
        return 0;
    }

    public int getScalingMode() {
        return 0;
    }
}
