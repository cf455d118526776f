// Stand-in for CameraX's CameraControl: switches the bound camera's torch.
package androidx.camera.core;

public final class CameraControl {
    private volatile boolean torchOn;

    CameraControl() {
    }

    /**
     * Returns nothing, unlike CameraX, which returns a ListenableFuture.
     */
    public void enableTorch(boolean on) {
        torchOn = on;
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
