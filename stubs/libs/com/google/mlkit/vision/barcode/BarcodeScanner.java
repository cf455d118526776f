// Stand-in for ML Kit's BarcodeScanner (native code): finds QR codes in an image with ZXing.
// QR is the only format it reads.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BarcodeScanner {
    private final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /** Scans at once; the task's listeners still run later, on the main thread. */
    public Task<List<Barcode>> process(InputImage image) {
        TaskCompletionSource<List<Barcode>> result = new TaskCompletionSource<>();
        try {
            result.setResult(scan(image.getBitmap()));
        } catch (RuntimeException e) {
            result.setException(e);
        }
        return result.getTask();
    }

    private List<Barcode> scan(Bitmap bitmap) {
        List<Barcode> found = new ArrayList<>();
        // Formats other than QR are never found, unlike in ML Kit.
        if (options.formats != 0 && (options.formats & Barcode.FORMAT_QR_CODE) == 0) {
            return found;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(bits, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))) {
                found.add(new Barcode(result.getText(), box(result.getResultPoints())));
            }
        } catch (NotFoundException e) {
            // No QR code in the image.
        }
        return found;
    }

    /** The smallest box holding the code's finder points. */
    private static Rect box(ResultPoint[] points) {
        // Built from finder-pattern centres, so smaller than ML Kit's box around the whole code.
        Rect box = new Rect((int) points[0].getX(), (int) points[0].getY(), (int) points[0].getX(), (int) points[0].getY());
        for (ResultPoint p : points) {
            box.union((int) p.getX(), (int) p.getY());
        }
        return box;
    }
}
