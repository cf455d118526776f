// Stand-in for CameraX's PreviewView: shows the camera's latest frame, scaled to fill the view.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.Preview;

public class PreviewView extends View {
    private Bitmap frame;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        // Each call stores the latest Bitmap it is handed and redraws; in CameraX the provider is
        // instead given a SurfaceRequest and must supply a Surface for the camera to render into.
        return newFrame -> {
            frame = newFrame;
            invalidate();
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (frame != null) {
            // Centre and crop, keeping the frame's proportions.
            float scale = Math.max((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
            float w = frame.getWidth() * scale, h = frame.getHeight() * scale;
            canvas.drawBitmap(frame, null, new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2), null);
        }
    }
}
