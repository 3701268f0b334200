package com.norverex.android.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import app.signature.CompoundKey
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.MediaFileUtils
import com.norverex.common.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Small helper class to load and save a custom wallpaper for the chat screen.
 */
class ChatWallpaperStorage(
        private val context: Context,
        private val loggedInUser: ProfileStateSource
) {
    /**
     * The constructor throws IOException if the wallpaper directory cannot be resolved or created.
     */
    private var directory: File = initStorage2(context)

    companion object {
        private val TAG = ChatWallpaperStorage::class.java.simpleName

        // Resolves the wallpaper directory, creating it if needed.
        private fun initStorage2(context: Context): File {
            val pRoot = MediaFileUtils.getNorverexDirectory(
                context,
                "chat_wallpaper_v3"
            )
            // The && binds tighter than ||, so this throws when there is no path, or when the
            // directory is missing and cannot be created.
            if (pRoot == null || !pRoot.exists() && !pRoot.mkdirs()) {
                Logger.info(TAG, "initStorage() Failed to initialize storage!")
                throw IOException("Failed to get path to the storage.")
            }
            Logger.debug(TAG, "initStorage() using " + pRoot.absolutePath)
            return pRoot
        }
    }

    /**
     * Calculate a power-of-two sample size for decoding the image close to the requested size.
     */
    private fun calculateInSampleSize2(
            options: BitmapFactory.Options, // The options for loading the image, including its size.
            reqWidth: Int,      // The requested width for the bitmap.
            reqHeight: Int      // The requested height for the bitmap.
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest sample size that is a power of 2 and
            // keeps both height and width larger than the requested height
            // and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2
            }
        }

        Logger.debug(TAG, "calculateInSampleSize() ${width}x${height} -> ${reqWidth}x${reqHeight}, ${inSampleSize}")
        return inSampleSize
    }

    /**
     * Files are named by this ID, so each account keeps its own wallpaper. The value is cast to
     * Subscriber only while the profile is active.
     */
    private fun getCurrentUserId(): String {
        return if (loggedInUser.isActive()) {
            (loggedInUser.observeUpdates().value as Subscriber).id.toString()
        } else {
            // When the user is not logged in, we store it under ID -1
            "-1"
        }
    }

    /**
     * Get a [File] object for the original wallpaper.
     */
    private fun getOriginalFile(id: String): File {
        return File(directory, "${id}_original.cbg")
    }

    /**
     * Get a [File] object for the scaled wallpaper.
     */
    private fun getWallpaperFile(id: String): File {
        return File(directory, "$id.cbg")
    }

    /**
     * Load a bitmap from disk, and decode it into a scaled bitmap if required
     *
     * @param id User ID for the bitmap. Note, that this should not be the user ID of
     * the profile to be viewed, as only the wallpaper of the logged in user can be
     * viewed on the chat screen. As such, to avoid loading the wrong files, the ID
     * is required.
     */
    private fun loadBitmap(
            id: String,
            original: Boolean,
            width: Int,
            height: Int
    ): Bitmap? {
        val file = if (original) {
            getOriginalFile(id)
        } else {
            getWallpaperFile(id)
        }

        // Every failure, whether missing file, decode error or IO error, ends as null rather than
        // an exception.
        return if (file.exists() && file.canRead()) {
            var fileStream: FileInputStream? = null
            var img: Bitmap? = null
            try {
                // Only calculate the size of the image
                fileStream = FileInputStream(file)
                val options = BitmapFactory.Options()
                // This pass only fills outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true
                // ARGB_8888 costs 4 bytes per pixel, so the sample size limits memory.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                BitmapFactory.decodeStream(fileStream, null, options)
                // Calculate the sample size based on the requested width and height
                options.inSampleSize = calculateInSampleSize2(options, width, height)
                // Finally decode the image
                options.inJustDecodeBounds = false
                // The bounds pass has consumed the stream, so the file is reopened before the real
                // decode.
                fileStream.close()
                fileStream = FileInputStream(file)
                img = BitmapFactory.decodeStream(fileStream, null, options)
                if (img == null) {
                    Logger.fatal(TAG, "load() Unable to decode image, bitmap = null")
                }
            } catch (e: FileNotFoundException) {
                Logger.info(
                        TAG, "load() File not found: " + file + ": " +
                        e.message
                )
            } catch (e: IOException) {
                Logger.info(
                        TAG,
                        "load() IO Exception when manipulating bytes: " + e.message
                )
            } finally {
                // Closes whichever stream is still open, including the first one if an exception
                // came before the reopen.
                try {
                    fileStream?.close()
                } catch (e: IOException) {
                    Logger.info(TAG, "load() IO Exception: " + e.message)
                }
            }
            img
        } else {
            Logger.fatal(
                    TAG,
                    "load() Cannot load wallpaper: path not available. Path " +
                            "doesn't exist: " + !file.exists() + ", can't read " + !file.canRead()
            )
            null
        }
    }

    fun deleteWallpaper():Boolean{
        Logger.debug(TAG, "Chat Wallpaper being deleted")
        // Only the scaled file is removed; the original copy stays. Returns false if no file
        // existed.
        return getWallpaperFile(getCurrentUserId()).delete()
    }

    /**
     * Loads the wallpaper and returns it as a Bitmap based on the screen size of the
     * device.
     * @param original Whether to load the original or a scaled copy of the bitmap.
     */
    fun loadScreenBitmap(original: Boolean): Bitmap? {
        val metrics = DisplayMetrics()
        val windowMgr =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowMgr.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        return loadBitmap(getCurrentUserId(), original, width, height)
    }

    /**
     * Loads the wallpaper and returns it as a scaled copy based on the width and
     * height provided.
     * @param reqWidth The requested width of the bitmap.
     * @param reqHeight The requested height of the bitmap.
     */
    fun loadScaledBitmap(reqWidth: Int, reqHeight: Int): Bitmap? {
        return loadBitmap(getCurrentUserId(), false, reqWidth, reqHeight)
    }

    fun showWallpaper(view: ImageView?) {
        val file = getWallpaperFile(getCurrentUserId())
        if (file.exists() && file.canRead()) {
            // The file's lastModified timestamp is used as the Glide cache signature.
            val signature = CompoundKey("", file.lastModified(), 0)
            val builder = GlideHelper.getGlideForContext(context)
                .asDrawable()
                .load(file)
                .signature(signature)
            // A null view throws NullPointerException here, but only when the file is readable.
            builder.into(view!!)
        } else {
            Logger.fatal(
                TAG,
                "load() Cannot load wallpaper: path not available. Path " +
                        "doesn't exist: " + !file.exists() + ", can't read " + !file.canRead()
            )
        }
    }

    /**
     * Saves the bitmap to the storage.
     */
    fun saveBitmap(bitmap: Bitmap?, original: Boolean): Boolean {
        var success = false
        if (bitmap == null) {
            Logger.fatal(TAG, "bitmap is null")
            return success
        }
        val id = getCurrentUserId()
        val file = if (original) getOriginalFile(id) else getWallpaperFile(id)
        var fileStream: FileOutputStream? = null
        try {
            // An existing file for this user is overwritten.
            fileStream = FileOutputStream(file)
            success =
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileStream)
            Logger.debug(
                TAG,
                "save() Bitmap saved successfully? $success"
            )
        } catch (e: FileNotFoundException) {
            Logger.info(
                TAG, "save() File not found: " + file + ": " +
                        e.message
            )
        } finally {
            try {
                fileStream?.close()
            } catch (e: IOException) {
                Logger.info(TAG, "save() IO Exception: " + e.message)
            }
        }
        // False for a null bitmap, an unopenable file, or a failed compress.
        return success
    }
}
