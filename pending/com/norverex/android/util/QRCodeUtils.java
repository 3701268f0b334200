/*
 * Builds QR code bitmaps with ZXing and draws an overlay image over them. encodeQRCode renders the
 * scaled ZXing matrix pixel by pixel at the requested size, with zero margin and the highest
 * error-correction level. createQRBitmap converts the dp size to pixels, encodes the content, then
 * stretches the overlay resource over the region made of whole 33-pixel cells. generateQRCode
 * applies the default foreground and background colours. showQRCode runs generateQRCode on a
 * background task that delivers the result to an ImageView.
 */
package com.norverex.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.norverex.core.Logger;
import com.norverex.core.controller.session.AppSession;
import com.norverex.android.BoolResources;
import com.norverex.android.ColorIds;
import com.norverex.android.gui.util.DisplayUtils;

import java.util.EnumMap;
import java.util.Map;

public final class QRCodeUtils {

    private static String TAG = QRCodeUtils.class.getSimpleName();

    /**
     * These colours are public and mutable, so reassigning either one changes every later
     * generateQRCode call.
     */
    public static int BACKGROUND_COLOR = Color.WHITE;
    public static int FOREGROUND_COLOR = Color.BLACK;

    static Bitmap generateQRCode(final Context context, final String content, final int dimensionDp) {
        return createQRBitmap(context, content, dimensionDp, FOREGROUND_COLOR, BACKGROUND_COLOR);
    }

    static Bitmap createQRBitmap(final Context context, final String content, final int dimensionDp, final int foregroundColor, final int backgroundColor) {

        final Resources res = context.getResources();
        // The size is converted from dp to pixels so the code has the same physical size on
        // screens of any density.
        final int size = DisplayUtils.dpToPx(res, dimensionDp);
        final Bitmap bitmap = encodeQRCode(content, size, foregroundColor, backgroundColor);
        if (bitmap == null) {
            return null;
        }


        // Draw the overlay over the area covered by whole 33-pixel cells, centred in the bitmap.
        final int borderWidth = bitmap.getWidth() % 33 >> 1;
        // The % is applied before the shift. For a 500x500 bitmap, 500 % 33 = 5 and 5 >> 1 = 2 for
        // both offsets. 500 / 33 gives 15 cells, so the overlay is drawn into Rect(2, 2, 497,
        // 497).
        final int headFootHeight = bitmap.getHeight() % 33 >> 1;
        final int noSquaresW = bitmap.getWidth() / 33;
        final int noSquaresT = bitmap.getHeight() / 33;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // decoded.
        BitmapFactory.decodeResource(context.getResources(), ColorIds.qrcode_overlay, opts);
        final int maxAllowedSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The sample size is the overlay's smaller side divided by the bitmap's larger side. A
        // 2000x2000 overlay on a 500-pixel bitmap gives 4, so the decode is 500 pixels wide. An
        // overlay smaller than the bitmap gives 0, which the decoder treats as 1.
        opts.inSampleSize = Math.min(opts.outWidth, opts.outHeight) / maxAllowedSize;
        opts.inJustDecodeBounds = false;
        try {
            final Bitmap xBmp = BitmapFactory.decodeResource(context.getResources(), ColorIds.qrcode_overlay, opts);
            final int zWidth = xBmp.getWidth();
            final int zHeight = xBmp.getHeight();
            final Canvas canvas = new Canvas(bitmap);
            // The whole overlay is scaled into the grid rectangle, and the thin remainder border
            // keeps the encoded pixels.
            canvas.drawBitmap(xBmp, new Rect(0, 0, zWidth, zHeight),
                    new Rect(borderWidth, headFootHeight, noSquaresW * 33 + borderWidth, noSquaresT * 33 + headFootHeight)
                    , null);
        } catch (final OutOfMemoryError e) {
            Logger.error(TAG, "OutOfMemoryError when trying to load Bitmap", e);
            // An OutOfMemoryError is rethrown as a RuntimeException carrying the session id and
            // the content, unless the boolean resource suppresses it. When it is suppressed, the
            // QR bitmap is returned without the overlay.
            if (!context.getResources().getBoolean(BoolResources.debug_qrcode_suppress_oom)) {
                throw new RuntimeException("OOM: id=" + AppSession.getInstance().getId() + "; content=" + content, e);
            }
        }
        return bitmap;
    }

    static Bitmap encodeQRCode(final String content, final int size, final int foregroundColor, final int backgroundColor) {
        final QRCodeWriter writer = new QRCodeWriter();
        final Bitmap bitmap;
        final BitMatrix matrix;

        try {
            final Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            // A margin of 0 stops the writer adding a quiet zone, and H is ZXing's highest
            // error-correction level.
            hints.put(EncodeHintType.MARGIN, 0);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            matrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints);

            final int w = matrix.getWidth();
            final int h = matrix.getHeight();
            // RGB_565 has no alpha channel, so any alpha in the chosen colours is dropped.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            final int[] pixels = new int[w];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }

                // One row is written per call, and the single w-length buffer is reused for every
                // row.
                bitmap.setPixels(pixels, 0, w, 0, y, w, 1);
            }
        } catch (final WriterException e) {
            Logger.warn(TAG, "Unable to write QRCode BitMatrix");
            return null;
        }
        return bitmap;
    }

    public static void showQRCode(final Context context, final String content, final int dimensionDp, ImageView imageView) {
        QRCodeUtils$GenerateQRCodeAsyncTasks task = new QRCodeUtils$GenerateQRCodeAsyncTasks(context, imageView);
        QRCodeRequest args = new QRCodeRequest();
        args.content = content;
        args.size = dimensionDp;
        // The task receives a single request, and its doInBackground reads only args[0].
        DeviceUtils.executeTask(task, new QRCodeRequest[] { args });
    }
}
