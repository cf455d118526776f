// Stand-in for CameraX's Preview: passes the camera's frames to the surface provider it is given.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

public final class Preview extends UseCase {
    private volatile SurfaceProvider surfaceProvider;

    private Preview() {
    }

    /** Shows the frames; called on the main thread. */
    public interface SurfaceProvider {
        /**
         * CameraX's SurfaceProvider gets onSurfaceRequested with a SurfaceRequest instead.
         */
        void onFrame(Bitmap frame);
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    @Override
    void onFrame(Bitmap frame) {
        SurfaceProvider provider = surfaceProvider;
        if (provider != null) {
            provider.onFrame(frame);
        }
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            // Only a wish: frames keep the size of the picture they come from.
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
