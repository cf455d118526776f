/*
 * Wraps the map view made by SupportMapFragment in a FrameLayout that sees every touch event
 * before the map does, and calls the registered listener on each press or move. The event is
 * always passed on to the map, so the map still pans and zooms as usual.
 */
package quanerix.biopsagrotekno.co.id.quanerix.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when the map is pressed or dragged, so a scrolling
 * parent can stop intercepting the touch.
 */
public class MapCaptureFragment extends SupportMapFragment {
    public interface OnTouchListener {
        void onTouch();
    }

    /**
     * Null until setListener is called, and until then touches are only passed on.
     */
    private OnTouchListener mListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(requireContext());
        // The wrapper, not the map view, is returned, so it sits above the map in the view tree.
        wrapper.addView(mapView);
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    private class TouchableWrapper extends FrameLayout {
        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // ACTION_DOWN and ACTION_MOVE each fire the listener, so one drag calls it many times,
            // while up and cancel events do not call it.
            if (mListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE))
                mListener.onTouch();
            return super.dispatchTouchEvent(event);
        }
    }
}
