package com.norverex.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The chat wallpaper's blur: the level the user chose (0-100, kept in the default preferences under
 * "wallpaperBlurRadius"), its radius in pixels (up to {@link #maxRadius}), and the wallpaper made
 * from a picked image.
 */
public final class WallpaperBlur {
    public static final float maxRadius = 25f;
    private static final String BLUR_RADIUS = "wallpaperBlurRadius";

    private WallpaperBlur() {
    }

    public static float getBlurRadius(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(BLUR_RADIUS, 0f);
    }

    public static void saveBlurRadius(Context context, int blurPercent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(BLUR_RADIUS, blurPercent).apply();
    }

    /** The chosen level as a radius in pixels: 100 is {@link #maxRadius}. */
    public static float getScaledBlurRadius(Context context) {
        return getBlurRadius(context) * maxRadius / 100f;
    }

    public static Intent createImagePickerIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /** The picked image's centred square, or null when it can't be read. */
    public static Bitmap loadCroppedSquare(Uri imageUri, Context context) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    /** A copy of the wallpaper, box-blurred across and then down by the chosen radius when blur is asked for. */
    public static Bitmap createChatWallpaper2(Context context, Bitmap wallpaper, boolean blur) {
        Bitmap result = wallpaper.copy(Bitmap.Config.ARGB_8888, true);
        int radius = Math.round(getScaledBlurRadius(context));
        if (!blur || radius == 0) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        int[] across = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) boxBlur(pixels, across, y * w, 1, w, radius);
        for (int x = 0; x < w; x++) boxBlur(across, pixels, x, w, h, radius);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Each of the count pixels from start, step apart, becomes the mean of those within the radius (edges repeated). */
    private static void boxBlur(int[] src, int[] dst, int start, int step, int count, int radius) {
        for (int i = 0; i < count; i++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = i - radius; k <= i + radius; k++) {
                int p = src[start + step * Math.max(0, Math.min(count - 1, k))];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int n = 2 * radius + 1;
            dst[start + step * i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
    }

    /**
     * The image options dialog's arguments for a picked, shot (request 1) or edited image: a JPEG
     * under the default title, editable.
     */
    public static android.os.Bundle createCropArguments(int requestCode, Uri imageUri, String subtitle) {
        return com.norverex.android.gui.dialog.ImageSendingOptionsDialog.createArguments(imageUri,
                com.norverex.android.base.model.message2.MimeType.JPEG.getValue(),
                com.norverex.android.StringResources.imageSendingDefaultTitle, subtitle, requestCode == 1, true);
    }

    /** A new bitmap with the drawable drawn at its own size (1 x 1 at least); the drawable keeps its bounds. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }
}
