/*
 * Holds the latest notification data for observers and shows notifications as an in-app popup.
 * getInstance hands out one shared holder whose LiveData carries a string map. displayNotification
 * is static and independent of that holder. It builds a full-width popup from the map's title,
 * subtitle, fimg_url and id values and loads the image on a worker thread. It then shows the popup
 * on the main thread and runs a five-second countdown that fills a progress bar and closes the
 * popup. A tap opens ArticleActivity for the id, and a fling closes the popup.
 */
package quanerix.biopsagrotekno.co.id.quanerix.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import quanerix.biopsagrotekno.co.id.quanerix.ArticleActivity;
import quanerix.biopsagrotekno.co.id.quanerix.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationHelper{

    /**
     * Written only through setData and exposed read-only by getData.
     */
    private final MutableLiveData<Map<String, String>> data = new MutableLiveData<>();
    private NotificationHelper() {}
    private static NotificationHelper instance;
    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if(instance == null)
            instance = new NotificationHelper();
        return instance;
    }

    public LiveData<Map<String, String>> getData() {
        return data;
    }

    public void setData(Map<String, String> mData) {
        // postValue lets callers on any thread set the data, and observers get it on the main
        // thread. If several values are posted before that runs, only the last one is delivered.
        data.postValue(mData);
    }

    /**
     * The popup appears offset pixels below the top of view's window. view also supplies the
     * Context for inflating, for the gesture detector and for starting the article activity.
     */
    public static void displayNotification(final Map<String, String> data, View view, int offset) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_notification, null);

        TextView ptitle = popupView.findViewById(R.id.popup_notification_title);
        TextView psubtitle = popupView.findViewById(R.id.popup_notification_subtitle);
        ImageView pimage = popupView.findViewById(R.id.popup_notification_image);
        final ProgressBar ppb = popupView.findViewById(R.id.popup_notification_progressbar);

        ptitle.setText(data.get("title"));
        psubtitle.setText(data.get("subtitle"));

        // create the popup window
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setElevation(20);
        popupWindow.setAnimationStyle(R.style.popup_notification_animation);


        // set a timer to hide the popup when it reaches a time limit
        CountDownTimer ct = new CountDownTimer(5000, 5) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the elapsed time in milliseconds: with 3000 ms left it is 5000 -
                // 3000 = 2000. Ticks are asked for every 5 ms.
                ppb.setProgress(5000-(int)millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last tick need not land exactly at the end, so progress is set to the full
                // 5000 before the popup closes.
                ppb.setProgress(5000);
                popupWindow.dismiss();
            }
        };

        // set a touch handle to handle tap clicks and swipe to dismiss
        final GestureDetector gd = new GestureDetector(view.getContext(), new MyGestureListener(popupWindow, data, view.getContext()));
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the popup goes to the gesture detector, and its result decides
                // whether the view consumes the event.
                return gd.onTouchEvent(event);
            }
        });

        //fetch image from url in the background
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array lets the worker thread store the bitmap for the main-thread
        // runnable, since locals captured by inner classes cannot be reassigned.
        final Bitmap[] bmp = {null};
        //display the popup on main thread after the background job has finished

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // On any failure, such as a missing URL, network error or bad image, bmp stays
                    // null. The popup still shows, with no image.
                    try (InputStream in = new URL(data.get("fimg_url")).openStream()) {
                        bmp[0] = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The popup is shown and the timer started only here, after the image attempt, so
                // the five seconds count from when the popup becomes visible.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        pimage.setImageBitmap(bmp[0]);
                        popupWindow.showAtLocation(view, Gravity.TOP, 0, offset);
                        ct.start();
                    }
                });
            }
        });
        // The one task still runs; the thread ends after it
        executor.shutdown();
    }

    /**
     * Turns gestures on the popup into actions, keeping the popup, data map and context it was
     * built with.
     */
    static class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final PopupWindow pw;
        private final Map<String, String> data;
        private final Context context;
        MyGestureListener(PopupWindow newPw, Map<String, String> newdata, Context newContext) {
            pw = newPw;
            data = newdata;
            context = newContext;
        }

        /**
         * Fires for a confirmed single tap, not part of a double tap. It opens the article for the
         * map's id value and then closes the popup.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Intent i = new Intent(context, ArticleActivity.class);
            i.putExtra("id",data.get("id"));
            context.startActivity(i);
            pw.dismiss();
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            pw.dismiss();
            return true;
        }
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture from its first touch; otherwise the detector would
            // not report the later tap or fling.
            return true;
        }
    }
}
