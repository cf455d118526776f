/*
 * Shows a back-camera preview, looks for QR codes in the frames with ML Kit, and sends the first
 * code found to the server's device-registration endpoint, closing the screen once the server
 * accepts it. onCreate wires the back and torch buttons, then either starts the camera or asks for
 * camera permission, and onRequestPermissionsResult calls startCamera once that is granted.
 * startCamera binds a preview and an analysis use case to this activity's lifecycle. It also shows
 * a looping instruction video in a popup, which onDestroy dismisses. The analyzer, the overlay
 * bitmap and the Volley callbacks run on the main thread, so they share fields without locking.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.Image;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import quanerix.biopsagrotekno.co.id.quanerix.objects.Valves;
import quanerix.biopsagrotekno.co.id.quanerix.objects.ValvesViewModel;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.DataFetcher;
import quanerix.biopsagrotekno.co.id.quanerix.singletons.VolleyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class QRScannerActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST = 100;
    /**
     * Kept so the listener in startCamera can read the provider once the future has completed.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    PreviewView cameraPreviewView;
    ImageView scanResultOverlay;
    ImageView flashButton;
    /**
     * A new 720x1280 bitmap is made for each analyzed frame; the found code's box is drawn on it
     * and it is shown in scanResultOverlay.
     */
    Bitmap scanOverlay;
    /**
     * Stays null until bindToLifecycle succeeds, so the torch button does nothing while permission
     * is pending or if binding failed.
     */
    CameraControl cameraController;
    /**
     * Mirrors the torch state, because the button toggles rather than setting a fixed state.
     */
    Boolean flashState;
    Context context;
    SharedPreferences sp;
    /**
     * One Toast is reused, so a new server message replaces the shown text instead of queuing
     * another toast.
     */
    Toast serverResponse;
    /**
     * Held in a field so onDestroy can dismiss the popup that startCamera created.
     */
    PopupWindow pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);

        //Prepare
        context = this;
        // The same "strg" preferences file holds the login token under the key "tkndat", which is
        // read when the URL is built.
        sp = getSharedPreferences("strg", Context.MODE_PRIVATE);
        serverResponse = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        //Initialize Back Button
        Toolbar appToolbar = findViewById(R.id.toolbar);
        appToolbar.setNavigationOnClickListener(v -> QRScannerActivity.this.finish());
        cameraPreviewView = findViewById(R.id.QRCameraPreview);
        scanResultOverlay = findViewById(R.id.QRScanResultOverlay);

        //Initialize Flash Button
        flashButton = findViewById(R.id.QRFlashButton);
        // The torch is off when the camera is bound, so the state starts false.
        flashState = false;

        //Handle if Flash Button  is pressed
        flashButton.setOnClickListener(v -> {
            // No camera is bound before the permission is granted
            if (cameraController == null) return;
            // Turns the torch on or off, swaps the icon to match, then flips flashState.
            if (!flashState){
                cameraController.enableTorch(true);
                flashButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_baseline_flash_on_24));
                flashState = true;
            }else{
                cameraController.enableTorch(false);
                flashButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_baseline_flash_off_24));
                flashState = false;
            }
        });

        //If camera permission is not granted, request permission,
        //else Proceed Starting Camera and scanner
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later in onRequestPermissionsResult, which starts the camera if
            // the permission was granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // With the permission already held, the camera starts at once and no permission dialog
            // is shown.
            startCamera();
        }
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    private void startCamera() {
        // getInstance returns a future; the listener below runs on the main executor after it
        // completes.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        Executor mainExecutor = ContextCompat.getMainExecutor(this);

        cameraProviderFuture.addListener(() -> {
            // Portrait 720x1280 by default. Any nonzero display rotation swaps it to 1280x720; for
            // example, ROTATION_90 gives a landscape target. Preview and analysis both ask for the
            // same size.
            Size resolution = new Size(720, 1280);
            if (getDisplay().getRotation() != Surface.ROTATION_0){
                resolution = new Size(1280, 720);
            }
            Preview preview = new Preview.Builder()
                    .setTargetResolution(resolution)
                    .build();

            preview.setSurfaceProvider(cameraPreviewView.getSurfaceProvider());

            // Outline-only accent stroke, 10 px wide, used to draw the found code's box.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(10);
            paint.setColor(getColor(R.color.colorAccent));
            paint.setStyle(Paint.Style.STROKE);

            // With KEEP_ONLY_LATEST, CameraX delivers no new frame while the current one is still
            // open. Each path below closes the frame to resume scanning, and keeping it open
            // pauses scanning.
            ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                    .setTargetResolution(resolution)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build();
            // Only QR codes are looked for, so other barcode types are ignored.
            BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .build();
            BarcodeScanner scanner = BarcodeScanning.getClient(options);
            imageAnalysis.setAnalyzer(mainExecutor, image -> {
                Image mediaImage = image.getImage();
                if (mediaImage != null) {
                    // The rotation degrees are passed so ML Kit reads the frame upright, whatever
                    // the sensor orientation.
                    InputImage inputImage = InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees());
                    // A fresh transparent bitmap per frame clears the box from the previous frame.
                    scanOverlay = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                    Task<List<Barcode>> barcodeTask = scanner.process(inputImage);
                    barcodeTask.addOnSuccessListener(barcodes -> {
                        // Only the first detected code is used, both for the box and for the
                        // request.
                        if (barcodes.size() > 0){
                            new Canvas(scanOverlay)
                                    .drawRoundRect(new RectF(barcodes.get(0).getBoundingBox()), 20, 20, paint);

                            runOnUiThread(() -> scanResultOverlay.setImageBitmap(scanOverlay));

                            // The token falls back to an empty string if none is stored. The raw
                            // QR text is URI-encoded so characters such as '&' or spaces stay
                            // inside the hash parameter.
                            String sUrl = "https://biopsagrotekno.co.id/dashboard/api/v1/registerdevice?token=" + sp.getString("tkndat", "") + "&hash=" + Uri.encode(barcodes.get(0).getRawValue());

                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, sUrl, null, response -> {
                                try {
                                    // Only the text "false" counts as a refusal; any other status
                                    // is treated as success.
                                    if (response.getString("status").equals("false")){
                                        showServerResponse(response.getString("message"));
                                        // Closing the frame lets the analyzer get the next one, so
                                        // the user can scan again after a refusal.
                                        image.close();
                                    }else{
                                        showServerResponse(response.getString("message"));
                                        // On success, a device-list refresh is started on the
                                        // activity-scoped ValvesViewModel with empty callbacks.
                                        // The activity finishes straight away without waiting for
                                        // the result.
                                        ValvesViewModel mValvesViewModel = new ViewModelProvider(QRScannerActivity.this).get(ValvesViewModel.class);
                                        mValvesViewModel.fetchFromServer(sp.getString("tkndat",""), new VolleyListener<String, ArrayList<Valves>>() {
                                            @Override
                                            public void resultSuccess(String displayMessage, ArrayList<Valves> varResult) {}
                                            @Override
                                            public void resultFail(VolleyError error) {}
                                            @Override
                                            public void invalidToken(String message) {}
                                        });
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A reply without the expected fields also reopens scanning.
                                    image.close();
                                }
                            }, error -> {
                                // The application context is used for this toast, and the frame is
                                // closed so scanning resumes after a network error.
                                Toast.makeText(getApplicationContext(), "Failed to Fetch Data. Check your network.", Toast.LENGTH_SHORT).show();
                                image.close();
                            });
                            // The request goes on the shared Volley queue, so the frame stays open
                            // until the reply arrives and no second request starts for the same
                            // code.
                            DataFetcher.getVolley(context).requestQueue.add(jsonObjectRequest);
                        }else{
                            // No code in this frame, so the cleared overlay is shown and the frame
                            // is released.
                            new Canvas(scanOverlay).drawColor(Color.TRANSPARENT);
                            runOnUiThread(() -> scanResultOverlay.setImageBitmap(scanOverlay));
                            image.close();
                        }
                    }).addOnFailureListener(e -> {
                        // If ML Kit fails on a frame, the overlay is cleared the same way and
                        // scanning goes on with the next frame.
                        new Canvas(scanOverlay).drawColor(Color.TRANSPARENT);
                        runOnUiThread(() -> scanResultOverlay.setImageBitmap(scanOverlay));
                        image.close();
                    });
                }
            });

            CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
            try {
                // get() does not block here, because this listener runs only after the future has
                // completed.
                ProcessCameraProvider cameraProvider = this.cameraProviderFuture.get();
                // Unbinding first means a later call to startCamera does not add use cases on top
                // of ones already bound.
                cameraProvider.unbindAll();
                // Binding to this activity lets CameraX start and stop the camera with its
                // lifecycle. The returned control is kept for the torch.
                cameraController = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis).getCameraControl();
            } catch (Exception e) {
                // If binding fails, the error is only printed and cameraController stays null.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));

        // The instruction popup is built straight away, without waiting for the camera provider.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_add_device_instruction, null);

        VideoView videoView = popupView.findViewById(R.id.vvAddDevice);
        Button addDeviceDismissButton = popupView.findViewById(R.id.addDeviceDismissButton);

        // Points at the bundled raw tutorial video by resource id.
        String path = "android.resource://" + getPackageName() + "/" + R.raw.tutorial;
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();

        // Full width, content height and not focusable, so touches outside it still reach the
        // screen.
        pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        videoView.start();

        // showAtLocation needs the anchor view attached to a window, so showing the popup is
        // posted until after the view is laid out.
        cameraPreviewView.post(new Runnable() {
            public void run() {
                pw.showAtLocation(cameraPreviewView, Gravity.CENTER, 0, 0);
            }
        });

        // Restarting on completion makes the tutorial loop until the popup is dismissed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });

        addDeviceDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss(); //dismiss the popup window
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps it from outliving the activity's window.
        if (pw != null) pw.dismiss();
    }

    /**
     * Replaces the text of the shared toast and shows it again.
     */
    private void showServerResponse(String message){
        serverResponse.setText(message);
        serverResponse.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST:
                // An empty result array, as when the request is cancelled, is handled like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }else{
                    Toast.makeText(this, "CameraX permission denied", Toast.LENGTH_SHORT).show();
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
