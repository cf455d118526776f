// Stand-in for CameraX's UseCase: something bound to the camera that takes its frames.
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {
    abstract void onFrame(Bitmap frame);
}
