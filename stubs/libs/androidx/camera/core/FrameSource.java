// Stand-in for the device's camera behind CameraX: every 200 ms, while the bound lifecycle owner
// is at least started, it reads the picture file named by the system property "camera.frame"
// and hands it to the bound use cases, on the main thread. No property, no frames.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class FrameSource implements Camera, LifecycleEventObserver, Runnable {
    public static final String FRAME_PROPERTY = "camera.frame";
    private static final long FRAME_INTERVAL_MS = 200;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraControl cameraControl = new CameraControl();
    private final LifecycleOwner owner;
    private final UseCase[] useCases;
    private boolean stopped;

    /** Binds the use cases to the owner; call on the main thread. */
    public FrameSource(LifecycleOwner owner, UseCase... useCases) {
        this.owner = owner;
        this.useCases = useCases;
        owner.getLifecycle().addObserver(this);
        stopped = owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        if (!stopped) {
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    }

    @Override
    public CameraControl getCameraControl() {
        return cameraControl;
    }

    /** Unbinds: no more frames. */
    public void stop() {
        stopped = true;
        handler.removeCallbacks(this);
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            stop();
        }
    }

    @Override
    public void run() {
        String file = System.getProperty(FRAME_PROPERTY);
        if (!stopped && file != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Bitmap frame = BitmapFactory.decodeFile(file);
            if (frame != null) {
                for (UseCase useCase : useCases) {
                    useCase.onFrame(frame);
                }
            }
        }
        if (!stopped) {
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    }
}
