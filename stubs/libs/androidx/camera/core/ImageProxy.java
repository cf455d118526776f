// Stand-in for CameraX's ImageProxy: a frame lent to the analyzer until it closes it.
package androidx.camera.core;

import android.media.Image;

/**
 * Lacks CameraX's getWidth, getHeight and getPlanes.
 */
public final class ImageProxy implements AutoCloseable {
    private final BitmapImage image;
    private final Runnable onClose;
    private boolean closed;

    ImageProxy(BitmapImage image, Runnable onClose) {
        this.image = image;
        this.onClose = onClose;
    }

    public Image getImage() {
        return image;
    }

    public ImageInfo getImageInfo() {
        // Frames come upright.
        return () -> 0;
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            image.close();
            onClose.run();
        }
    }
}
