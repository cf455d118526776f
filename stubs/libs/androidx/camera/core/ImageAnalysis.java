// Stand-in for CameraX's ImageAnalysis: lends camera frames to an analyzer, one at a time; the
// next frame goes out only after the analyzer has closed the previous one.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    private Executor executor;
    private Analyzer analyzer;
    private volatile boolean lent;

    private ImageAnalysis() {
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    synchronized void onFrame(Bitmap frame) {
        // Keep only the latest: frames that come while one is lent are dropped.
        if (analyzer == null || lent) {
            return;
        }
        lent = true;
        Analyzer target = analyzer;
        ImageProxy proxy = new ImageProxy(new BitmapImage(frame, SystemClock.elapsedRealtimeNanos()), () -> lent = false);
        executor.execute(() -> target.analyze(proxy));
    }

    public static final class Builder {
        public Builder setTargetResolution(Size size) {
            // Only a wish: frames keep the size of the picture they come from.
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            // STRATEGY_KEEP_ONLY_LATEST is the only strategy.
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
