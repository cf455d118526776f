// Stand-in for ML Kit's BarcodeScannerOptions: which barcode formats to look for.
package com.google.mlkit.vision.barcode;

public final class BarcodeScannerOptions {
    // Bits of Barcode.FORMAT_*; 0 means every format.
    final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static final class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
