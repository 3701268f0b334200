package com.norverex.android.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.norverex.android.util.OomLogWriter;
import com.norverex.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a content or file uri, reads the image bounds once at construction, and turns the image
 * into size- and byte-limited JPEG data or bitmaps.
 */
public class UriImage {

    public enum Quality {
        /**
         * Ensure highest speed, sacrifices quality.
         */
        BEST_SPEED,
        /**
         * Balanced speed and quality.
         */
        DEFAULT,
        /**
         * Ensure highest quality, sacrifices speed.
         */
        BEST_QUALITY
    }

    private static final String TAG = "UriImage";

    private final Uri uri;
    private int width;
    private int height;

    // Private helpers

    private static Bitmap cropToSquare(Bitmap original) {
        int size = Math.min(original.getWidth(), original.getHeight());
        return Bitmap.createBitmap(original, (original.getWidth() - size) / 2,
                (original.getHeight() - size) / 2, size, size);
    }

    /**
     * Doubles the sample size until the decoded size fits, then steps back one power unless
     * BEST_SPEED. With a 4000 wide image and a 1000 max, 4 fits, but non-speed modes use 2 and
     * decode 2000 wide, leaving the final resize to scaleAndCompress for better quality.
     */
    private int calculateSampleSize(int width, int height, int maxWidth, int maxHeight, Quality quality) {
        int sampleSize = 1;
        while ((width / sampleSize) > maxWidth || (height / sampleSize) > maxHeight) sampleSize *= 2;
        if (sampleSize > 1 && quality != Quality.BEST_SPEED) sampleSize /= 2;
        sampleSize = Math.max(1, sampleSize);
        return sampleSize;
    }

    private static ByteArrayOutputStream compressToJpeg(Bitmap bmp, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated. If the uri cannot be
     * opened, width and height stay 0.
     */
    private void loadDimensions(Context context) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            width = opts.outWidth;
            height = opts.outHeight;
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "IOException caught while opening stream", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(TAG, "IOException caught while closing stream", e);
                }
            }
        }
    }

    /**
     * Tries JPEG qualities from high to low and returns the first result within maxBytes, or null
     * if even quality 70 is too big. DEFAULT tries 95, 85, 75; BEST_SPEED tries 90, 80, 70;
     * BEST_QUALITY tries 100 down to 70 in fives.
     */
    private static byte[] compressToFit(Bitmap bmp, Quality quality, int maxBytes) {
        byte[] content = null;
        ByteArrayOutputStream bos = null;
        int startQuality = 95;
        int step = 10;
        if (quality == Quality.BEST_SPEED) startQuality = 90;
        else if (quality == Quality.BEST_QUALITY) {
            startQuality = 100;
            step = 5; // 6 steps between 100 and 70
        }
        int qualityLimit = 70;
        // curr may stop above qualityLimit: with step 10 from 95, 65 ends the loop, so 75 is the
        // lowest quality tried.
        for (int curr = startQuality; curr >= qualityLimit; curr -= step) {
            try {
                bos = compressToJpeg(bmp, curr);
                if (bos.size() > maxBytes) // too big
                {
                    try {
                        bos.close(); // release this one
                        bos = null;
                    } catch (IOException e) {
                        // never
                        Logger.fatal(TAG, e.toString());
                    }
                    continue; // next iteration of loop
                }
                content = bos.toByteArray();
                break;
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        // never
                        Logger.fatal(TAG, e.toString());
                    }
                }
            }
        }
        return content;
    }

    /**
     * Both arguments are required, so uri is never null afterwards, which hashCode relies on.
     */
    public UriImage(Context context, Uri uri) {
        if (context == null || uri == null) throw new IllegalArgumentException();
        this.uri = uri;
        loadDimensions(context); // reads width and height from the image bounds
    }

    /**
     * Decode uri to bitmap ensuring the result is within maxWidth/maxHeight,
     * crop it to match expected aspectRatio, then scale and compress to maxBytes.
     *
     * @param context   used to open uri
     * @param uri       source content, can be contentprovider, file etc.
     * @param maxWidth  the maximum allowed width of returned bytes
     * @param maxHeight the maximum allowed height of returned bytes
     * @param maxBytes  the maximum allowed bytes of returned data
     * @param quality   the quality of compression, <code>BEST_SPEED</code> will sacrifice quality
     * @return A byte array of jpeg data meeting the criteria, or null.
     */
    public static byte[] loadResizedBytes(Context context, Uri uri,
                                          int maxWidth, int maxHeight, int maxBytes, Quality quality) {
        byte[] content = null;
        Bitmap bmp = loadOrientedBitmap(context, uri, maxWidth, maxHeight, quality);
        if (bmp != null) {
            final Bitmap croppedBmp = cropToAspectRatio(bmp, maxWidth, maxHeight);
            content = scaleAndCompress(croppedBmp, maxWidth, maxHeight, maxBytes, quality);
            croppedBmp.recycle();
            if (croppedBmp != bmp) bmp.recycle();
        }
        return content;
    }

    /**
     * Decode uri to bitmap ensuring the result is within maxWidth/maxHeight
     * and compress it to maxBytes.
     *
     * @param context   used to open uri
     * @param uri       source content, can be contentprovider, file etc.
     * @param maxWidth  the maximum allowed width of returned content
     * @param maxHeight the maximum allowed height of returned content
     * @param maxBytes  the maximum allowed bytes of returned content
     * @param quality   the quality of compression, <code>BEST_SPEED</code> will sacrifice quality
     * @return A byte array meeting the criteria or null.
     */
    public static byte[] loadBytes(Context context, Uri uri, int maxWidth, int maxHeight, int maxBytes, Quality quality) {
        return loadScaledBytes(context, uri, maxWidth, maxHeight, maxBytes, quality, false);
    }

    /**
     * Decode uri to bitmap ensuring the result is within maxWidth/maxHeight
     * crop if necessary, and compress it to maxBytes.
     *
     * @param context        used to open uri
     * @param uri            source content, can be contentprovider, file etc.
     * @param maxWidth       the maximum allowed width of returned content
     * @param maxHeight      the maximum allowed height of returned content
     * @param maxBytes       the maximum allowed bytes of returned content
     * @param quality        the quality of compression
     * @param alwaysSquare determines if result should be equal width and height.
     * @return A byte array meeting the criteria or null.
     */
    public static byte[] loadScaledBytes(Context context, Uri uri, int maxWidth, int maxHeight, int maxBytes,
                                         Quality quality, boolean alwaysSquare) {
        byte[] content = null;
        Bitmap bmp = loadOrientedBitmap(context, uri, maxWidth, maxHeight, quality);
        if (bmp != null) {
            // The square is cut from the oriented bitmap, so the crop is centred on the upright
            // picture.
            final Bitmap source = bmp;
            if (alwaysSquare) bmp = cropToSquare(bmp);
            content = scaleAndCompress(bmp, maxWidth, maxHeight, maxBytes, quality);
            bmp.recycle();
            if (source != bmp) source.recycle();
        }
        return content;
    }

    private Bitmap decodeResizedBitmap(Context context, int maxWidth, int maxHeight, Quality quality) {
        Bitmap bmp = null;
        // A maxBytes of -1 lifts the byte limit, so this only bounds the pixel size. The result is
        // JPEG data that is decoded back into a bitmap.
        byte[] compressedData = decodeSampled(context, maxWidth, maxHeight, -1, quality);
        if (compressedData != null) {
            try {
                bmp = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length);
            } catch (Exception e) {
                Logger.info(TAG, "getResizedBitmapIgnoringEXIF() " + e.getClass().getSimpleName()
                        + ": " + e.getMessage());
                bmp = null;
            } catch (OutOfMemoryError e) {
                bmp = null;
                Logger.info(TAG, "getResizedBitmapIgnoringEXIF() OOM: " + e.getMessage());
                Logger.info(TAG, "getResizedBitmapIgnoringEXIF() OOM: " + e);
                OomLogWriter.writeOomReport(context, "uri image", "resizing bitmap ignoring EXIF data", e);
                System.gc();
            }
        }
        return bmp;
    }

    /**
     * Centre-crops to 16:9 whatever the width and height passed. A 1600x1200 image keeps its width
     * and becomes 1600x900, taken from y = 150.
     */
    public static Bitmap cropToAspectRatio(Bitmap srcBitmap, int width, int height) {
        double cropWidth;
        double cropHeight;
        double remainder;

        double oldWidth = srcBitmap.getWidth();
        double oldHeight = srcBitmap.getHeight();

        double currentAspectRatio = oldWidth / oldHeight;
        double allowedAspectRatio = 16.0 / 9.0;

        if (currentAspectRatio > allowedAspectRatio) {
            cropHeight = oldHeight;
            cropWidth = cropHeight * allowedAspectRatio;
        } else if (currentAspectRatio < allowedAspectRatio) {
            cropWidth = oldWidth;
            cropHeight = cropWidth / allowedAspectRatio;
        } else {
            cropWidth = oldWidth;
            cropHeight = oldHeight;
        }

        // ensure that result does not exceed allowed width and height
        if (cropWidth > width) {
            cropWidth = width;
            cropHeight = height;
        }

        remainder = oldWidth - cropWidth;
        int x = (int) Math.round(remainder * 0.5);
        remainder = oldHeight - cropHeight;
        int y = (int) Math.round(remainder * 0.5);

        Bitmap result = Bitmap.createBitmap(srcBitmap, x, y, (int) Math.round(cropWidth),
                (int) Math.round(cropHeight));
        return result;
    }

    /**
     * Reads the EXIF orientation, decodes within the limits, then rotates to upright. On any
     * failure reading EXIF the image is treated as not rotated.
     */
    public static Bitmap loadOrientedBitmap(Context context, Uri imgUri, int maxWidth, int maxHeight, Quality quality) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(imgUri);
            // The stream is copied to a cache file because ExifInterface is built here from a file
            // path, and a content uri may have no path.
            String tempDir = context.getCacheDir().getAbsolutePath();
            File temp = File.createTempFile("exif", ".tmp", new File(tempDir));
            temp.deleteOnExit();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
            orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            temp.delete();
        } catch (Exception e) {
            Logger.info(TAG, "Error getting image orientation: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
            }
        }

        // Adjust to accommodate image rotation
        int maxDecodeWidth = maxWidth;
        int maxDecodeHeight = maxHeight;
        // A 90 or 270 degree turn swaps width and height, so the limits are swapped before
        // decoding to fit the image after rotation.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            maxDecodeWidth = maxHeight;
            maxDecodeHeight = maxWidth;
        }

        UriImage img = new UriImage(context, imgUri);
        Bitmap decodedBmp = img.decodeResizedBitmap(context, maxDecodeWidth, maxDecodeHeight, quality);

        // Rotate the decoded bitmap if needed
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_180
                || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            int rotationDegrees = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationDegrees = 90;
            } else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
                rotationDegrees = 270;
            } else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
                rotationDegrees = 180;
            }

            // If decoding returned null, the resulting exception is caught and null is returned.
            // The unrotated bitmap is recycled only once the rotated copy exists.
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegrees);
                Bitmap rotateBmp = Bitmap.createBitmap(decodedBmp, 0, 0, decodedBmp.getWidth(),
                        decodedBmp.getHeight(), matrix, true);
                decodedBmp.recycle(); // release memory
                decodedBmp = rotateBmp;
            } catch (Exception e) {
                Logger.info(TAG, "Error rotating image: " + orientation);
            }
        }
        return decodedBmp;
    }

    /**
     * Two images are equal when their uris are equal; the read dimensions are not compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof UriImage) {
            UriImage other = (UriImage) o;
            if (uri != null) equals = uri.equals(other.uri);
        }
        return equals;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    /**
     * Load a square thumbnail of this uri, cropped from the centre of the picture.
     *
     * @param context   used to open uri
     * @param size      the maximum allowed height and width of returned thumbnail
     * @param maxBytes  the maximum allowed bytes of returned thumbnail
     * @param quality   the quality of compression
     * @return A byte array containing the thumbnail or null.
     */
    public byte[] loadThumbnail(Context context, int size, int maxBytes, Quality quality) {
        return loadScaledBytes(context, uri, size, size, maxBytes, quality, true);
    }

    public int getWidth() {
        return width;
    }

    /**
     * @param original the original bitmap to scale
     * @param maxWidth the maximum allowed width of returned content
     * @param maxHeight the maximum allowed height of returned content
     * @param maxBytes the maximum allowed bytes of returned content
     * @param quality the quality of compression, <code>BEST_SPEED</code> will sacrifice quality
     * @return A byte array meeting the criteria, or null
     */
    private static byte[] scaleAndCompress(Bitmap original, int maxWidth, int maxHeight,
                                     int maxBytes, Quality quality) {
        // Shrinks and compresses in up to 9 passes, multiplying scale by 0.8 after each failed
        // pass or OutOfMemoryError. A 1000x1000 image with a 1000 limit is first tried unscaled,
        // then at 800x800, then 640x640.
        byte[] content = null;
        int currentWidth = original.getWidth();
        int currentHeight = original.getHeight();
        float scale = 1.0f;
        if (currentWidth > maxWidth || currentHeight > maxHeight) {
            float scaleWidth = (float) maxWidth / (float) currentWidth;
            float scaleHeight = (float) maxHeight / (float) currentHeight;
            // it DOES need scaling, use best fit (lowest scale)
            scale = Math.min(scaleWidth, scaleHeight);
        }
        int recycledScale = 1;
        Bitmap recycled = null;
        try {
            do {
                try {
                    // scale on retries, or when too big to compress as is
                    if (recycledScale >= 2 || currentWidth > maxWidth || currentHeight > maxHeight) {
                        // Sizes come from the original dimensions times the accumulated scale,
                        // even when the source is the previous scaled bitmap.
                        int newWidth = (int) (currentWidth * scale);
                        int newHeight = (int) (currentHeight * scale);
                        Bitmap toScale = recycled != null ? recycled : original;
                        Bitmap scaledBmp = Bitmap.createScaledBitmap(toScale, newWidth, newHeight, true);
                        if (scaledBmp != null) {
                            if (recycled != null) // release
                            {
                                recycled.recycle();
                            }
                            recycled = scaledBmp; // keep; if retry occurs uses higher scale bmp instead of original
                        } else Logger.fatal(TAG, "failed to create scaled bitmap");
                    }

                    // Returns null when no pass fits. Only the intermediate scaled bitmap is
                    // recycled here; the caller still owns original.
                    content = compressToFit(recycled != null ? recycled : original, quality, maxBytes);

                } catch (OutOfMemoryError e) {
                    // OOM here, scale and try again
                    Logger.fatal(TAG, "Image is too big (OutOfMemoryError), will try with smaller"
                            + " scale factor, current is: " + scale);
                }
                // otherwise didn't fit, scale and retry
                scale *= 0.80f;
            } while (content == null && ++recycledScale < 10);
        } finally {
            if (recycled != null) {
                recycled.recycle();
            }
        }
        return content;
    }

    /**
     * Decode uri content into bitmap of supplied maxWidth and maxHeight and output
     * to compressed byte array of maxBytes data.
     *
     * @param context   used to open uri
     * @param maxWidth  the maximum allowed width of returned array
     * @param maxHeight the maximum allowed height of returned array
     * @param maxBytes  the maximum allowed bytes of returned array
     * @return a compressed byte array of jpeg data good for use in constructing a bitmap
     */
    private byte[] decodeSampled(Context context, int maxWidth, int maxHeight, int maxBytes,
                                 Quality quality) {
        byte[] content = null;
        Bitmap bmp = null;
        // width and height are only positive when the constructor could read the bounds; otherwise
        // nothing is decoded and null is returned.
        if (width > 0 && height > 0) {
            // Non-positive limits mean no limit from the caller: 2048 pixels and Integer.MAX_VALUE
            // bytes.
            maxWidth = maxWidth > 0 ? maxWidth : 2048;
            maxHeight = maxHeight > 0 ? maxHeight : 2048;
            maxBytes = maxBytes > 0 ? maxBytes : Integer.MAX_VALUE;

            /* Calculate suitable sample size, and see if it decodes correctly.
             * Repeat until success, or too many tries.
             * Required due to inconsistent out of memory error caused when decoding stream */
            int attempts = 1;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                int sampleSize = calculateSampleSize(width, height, maxWidth, maxHeight, quality);
                int sampleLimit = 10;
                do {
                    InputStream is = context.getContentResolver().openInputStream(uri);
                    opts.inSampleSize = sampleSize;
                    try {
                        // The previous attempt's bitmap is released before decoding again, so at
                        // most one decoded bitmap is held.
                        if (bmp != null) {
                            bmp.recycle();
                            bmp = null;
                        }
                        bmp = BitmapFactory.decodeStream(is, null, opts);
                    } catch (OutOfMemoryError e) {
                        Logger.fatal(TAG, "img too large to decode (OutOfMemoryError), may try with larger sampleSize. Curr sampleSize="
                                + sampleSize);
                        System.gc();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                Logger.error(TAG, e.getMessage(), e);
                            }
                        }
                    }
                    sampleSize *= 2;
                } while (bmp == null && ++attempts < sampleLimit);

                if (bmp == null) Logger.info(TAG, "failed to decodeStream");
                else content = scaleAndCompress(bmp, maxWidth, maxHeight, maxBytes, quality);

            } catch (FileNotFoundException e) {
                Logger.info(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            } catch (OutOfMemoryError e) {
                Logger.info(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
                OomLogWriter.writeOomReport(context, "uri image", "resizing image data", e);
            } finally {
                if (bmp != null) bmp.recycle();
            }
        }
        // else the dimensions could not be read in the constructor
        else Logger.fatal(TAG, "internal failure");
        return content;
    }
}
