/*
 * Decodes image files into bitmaps and keeps them in one process-wide LRU cache, keyed by file
 * path and bounded by the bitmaps' total byte size. A request can start from a web URL, which
 * FileProvider maps to a local file, or from a path directly. It then checks the cache, and on a
 * miss decodes the file with sizing chosen by the image type and stores the result. The cache is
 * created lazily on the first lookup and sized from the device memory class. Every public method
 * is synchronized on the class, so one thread at a time touches the shared cache.
 */
package com.norverex.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.norverex.android.R;
import com.norverex.android.gui.UriImage;
import com.norverex.android.provider.FileProvider;
import com.norverex.core.Log;

import java.io.File;

public class BitmapCache {

	private static final String TAG = BitmapCache.class.getSimpleName();
	private static final boolean DEBUG = false;
	// The percentage of memory/heapsize that the memory cache should take up.
	private static double CACHE_FACTOR = 0.25;
	/**
	 * Null until the first lookup; isInitialised tests this field, and clear does nothing while it
	 * is null.
	 */
	private static LruCache<String, Bitmap> lruBitmapCache;
	public static final int TYPE_AVATAR = 1;
	public static final int TYPE_PRODUCT_IMAGE = 2;
	public static final int TYPE_PICTURE_MESSAGE_THUMBNAIL = 3;
	public static final int TYPE_PICTURE_MESSAGE = 4;

	private static final void initialise(final Context context) {
		if (isInitialised()) {
			// already initialised
			Log.d(TAG, "Bitmap cache was already initialised.");
		} else {
			final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			final int memoryClass = activityManager.getMemoryClass();
			// A quarter of the per-app heap in bytes: a memory class of 64 gives 1024*1024*64*0.25
			// = 16777216.
			final int cacheSize = (int)(1024 * 1024 * memoryClass * CACHE_FACTOR);

			Log.d(TAG, "Initialise bitmap cache with size: " + cacheSize + " bytes.");

			// The subclass measures entries in bytes, so maxSize here is a byte budget rather than
			// an entry count.
			lruBitmapCache = new LruByteMeasuredImageCache(cacheSize);
		}
	}

	private static boolean isInitialised() {
		return lruBitmapCache != null;
	}

	private synchronized static void printDump() {
		if (isInitialised()) {
			Log.v(TAG, "created: " + lruBitmapCache.createCount() + " evicted: " + lruBitmapCache.evictionCount() + " hit: "
			        + lruBitmapCache.hitCount() + " miss: " + lruBitmapCache.missCount());
		}
	}

	/**
	 * Evicts every entry; before the cache exists this does nothing.
	 */
	public synchronized static void clear() {
		if (isInitialised()) {
			lruBitmapCache.evictAll();
		}
	}

	public synchronized static Bitmap getBitmap(Context aContext, String aUrl, int aType) {

		File file = FileProvider.getWebImageFile(aContext, aUrl);
		if (file == null) {
			// A URL with no local file yields null without creating the cache.
			return null;
		}

		return getBitmapFromFile(aContext, file.getAbsolutePath(), aType);
	}

	public synchronized static Bitmap getBitmapFromCache(Context aContext, String aPath, int aType) {

		if (!isInitialised()) {
			initialise(aContext);
		}

		// The key is the path alone, so the bitmap cached first for a path is returned whatever
		// type is asked for.
		final Bitmap cachedBitmap = lruBitmapCache.get(aPath);

		return cachedBitmap;
	}

	public synchronized static Bitmap getBitmapFromFile(Context aContext, String aPath, int aType) {
		Bitmap imageBitmap = getBitmapFromCache(aContext, aPath, aType);

		// A cache hit skips the disk, and a null path returns null without touching the file
		// system.
		if (imageBitmap == null && aPath != null) {

			File file = new File(aPath);
			if (file.exists()) {
				int width = -1;
				int height = -1;
				boolean outOfMemory = false;
				try {
					switch (aType) {
						case TYPE_AVATAR:
							height = width = (int)aContext.getResources().getDimension(R.dimen.avatar_size);
							imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
							if (imageBitmap != null) {
								// Scaling goes to a square of avatar_size and ignores aspect
								// ratio: with size 64 a 200x100 image becomes 64x64, while a 50x50
								// image is kept as decoded.
								if (imageBitmap.getWidth() > width || imageBitmap.getHeight() > height) {
									// image larger than bounds
									Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, true);
									if (scaledBitmap != null) {
										// recycle original bitmap to free its memory
										imageBitmap.recycle();
										imageBitmap = scaledBitmap;
									}
								}
							}
							break;
						case TYPE_PRODUCT_IMAGE:
							width = (int)aContext.getResources().getDimension(R.dimen.max_product_image_width);
							height = (int)aContext.getResources().getDimension(R.dimen.max_product_image_height);
							UriImage uriImage = new UriImage(aContext, Uri.fromFile(file));
							imageBitmap = uriImage.getResizedBitmap(width, height, UriImage.ResizeHint.BEST_QUALITY);
							break;
						// Types 3 and 4, and any unknown type, land here.
						default:
							// decoding image, no scaling required
							imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
							break;
					}
				} catch (OutOfMemoryError e) {
					// Whatever was last assigned is kept. An error during decoding leaves null, and
					// the file is kept for a later attempt. An error during scaling keeps the unscaled
					// bitmap, which is then cached.
					outOfMemory = true;
					Log.e(TAG, "Out of memory: getBitmapFromFile() - " + aType);
				}

				if (imageBitmap != null) {
					lruBitmapCache.put(aPath, imageBitmap);
				} else {
					// Width and height are still -1 in this message for types decoded without
					// bounds.
					Log.w(TAG, "null from ImageFactory.getBitmapImage(): " + file + ", size:" + width + "x" + height);
					// if decoding fails, delete the file so it isn't tried again
					if (!outOfMemory) {
						file.delete();
					}
				}
			}
		}

		return imageBitmap;
	}

	private static class LruByteMeasuredImageCache extends LruCache<String, Bitmap> {

		public LruByteMeasuredImageCache(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Bytes per row times rows: a 100x100 ARGB_8888 bitmap has 400 row bytes and counts as
			// 40000.
			return value.getRowBytes() * value.getHeight();
		}
	}
}
