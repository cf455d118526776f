// Stand-in for CameraX's ProcessCameraProvider: binds use cases to the device's one camera
// (FrameSource) for the life of a lifecycle owner.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FrameSource;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<FrameSource> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new Done<>(INSTANCE);
    }

    public void unbindAll() {
        for (FrameSource source : bound) {
            source.stop();
        }
        bound.clear();
    }

    /**
     * In this stub the selector is ignored and each call makes a new FrameSource; CameraX picks
     * the camera by selector and throws IllegalArgumentException when none matches.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        FrameSource source = new FrameSource(owner, useCases);
        bound.add(source);
        return source;
    }

    /** A future that already holds its value. */
    private static final class Done<V> implements ListenableFuture<V> {
        private final V value;

        Done(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
