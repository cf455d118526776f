// Stand-in for CameraX's Camera: a camera bound to a lifecycle.
package androidx.camera.core;

/**
 * Only getCameraControl; CameraX's Camera also has getCameraInfo.
 */
public interface Camera {
    CameraControl getCameraControl();
}
