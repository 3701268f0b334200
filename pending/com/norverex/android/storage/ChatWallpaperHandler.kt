/*
 * Keeps one chat wallpaper per logged-in user as two image files in a dedicated storage directory:
 * the original image and the processed wallpaper. Both file names come from the user's id. Bitmaps
 * are saved as JPEG. They are read back in one of three ways: a two-pass decode downsampled by a
 * power of two, a load into an ImageView through ImageLoader, or a suspending load with a time
 * limit. Export and import move the enabled flag, the blur value and the raw bytes of both files
 * as Gson JSON. Paths are recomputed from the current user id on every call, and construction
 * throws IOException if the directory cannot be obtained or created.
 */
package com.norverex.android.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norverex.android.base.profiles.LoggedInUser
import com.norverex.android.base.util.NullableTypeAdapterFactory
import com.norverex.android.preferences.WallpaperPreferences
import com.norverex.android.util.ImageLoader
import com.norverex.android.util.StorageUtils
import com.norverex.android.util.WallpaperSettings
import com.norverex.common.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull
import signature.MediaSignature

private val TAG = ChatWallpaperHandler::class.java.simpleName

class ChatWallpaperHandler constructor(
    private val context: Context,
    private val loggedInUser: LoggedInUser,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Set once during construction; if initStorage throws, the handler is never created.
     */
    private var storageDir: File = initStorage(context)

    /**
     * Calculates a power-of-2 sample size that scales the original dimensions down towards the
     * requested dimensions.
     */
    private fun calculateSampleSize(
        bitmapOptions: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        // These dimensions are filled in by the bounds-only decode in loadBitmapFile, so this must
        // run after that pass.
        val height: Int = bitmapOptions.outHeight
        val width: Int = bitmapOptions.outWidth
        var inSampleSize = 1

        // If neither dimension exceeds the request, the sample size stays 1 and the image decodes
        // at full size.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }

        Logger.d(
            TAG,
            "calculateInSampleSize() ${width}x$height -> ${reqWidth}x$reqHeight, $inSampleSize"
        )
        return inSampleSize
    }

    @Keep
    private class ExportedData(
        val version: Int,
        val mode: Boolean,
        val blur: Float,
        val originalImageFile: ByteArray?,
        val imageFile: ByteArray?
    )

    companion object {
        /**
         * Written into every export. On import, a different value only logs a warning and the data
         * is still applied.
         */
        private const val VERSION = 3
        private const val FILE_EXTENSION = ".cbg"
        /**
         * Timeout in milliseconds for loadWallpaperAsBitmap.
         */
        private const val IMAGE_LOAD_TIMEOUT = 5000L

        private fun initStorage(context: Context): File {
            val file = StorageUtils.getStorageDirectory(context, "chat_wallpaper_v3")
            // && binds tighter than ||, so this fails on a null directory, or on a missing
            // directory that mkdirs cannot create. An existing directory passes without calling
            // mkdirs.
            if (file == null || !file.exists() && !file.mkdirs()) {
                Logger.e(TAG, "initStorage() Failed to initialize storage!")
                throw IOException("Failed to get path to the storage.")
            }
            Logger.d(TAG, "initStorage() using ${file.absolutePath}")
            return file
        }
    }

    private fun createGson(): Gson {
        // A new Gson is built for each export or import, with NullableTypeAdapterFactory
        // registered on it.
        return GsonBuilder().registerTypeAdapterFactory(NullableTypeAdapterFactory()).create()
    }

    private val userId: Long
        get() {
            // Read from loggedInUser on each access, so a change of user changes which files every
            // method uses.
            return loggedInUser.userId.value.toLong()
        }

    private val userIdString: String
        get() = userId.toString()

    /**
     * For user 42 this is "42_original.cbg", while wallpaperFile gives "42.cbg". Their content is
     * whatever was written, which is JPEG from saveBitmap or raw imported bytes.
     */
    private fun originalFile(id: String): File = File(storageDir, "${id}_original$FILE_EXTENSION")

    private fun wallpaperFile(id: String): File = File(storageDir, "$id$FILE_EXTENSION")

    /**
     * Decodes in two passes: bounds first, then pixels with the sample size computed from those
     * bounds. A missing or unreadable file, or an IO failure, gives null rather than an exception.
     */
    private fun loadBitmapFile(userId: String, isOriginal: Boolean, widthRequested: Int, heightRequested: Int): Bitmap? {
        val file = if (isOriginal) originalFile(userId) else wallpaperFile(userId)
        return if (file.exists() && file.canRead()) {
            var stream: FileInputStream? = null
            try {
                stream = FileInputStream(file)
                val bitmapOptions = BitmapFactory.Options()
                // Use inJustDecodeBounds to get bounds first
                bitmapOptions.inJustDecodeBounds = true
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888

                // In bounds-only mode this returns null and only sets outWidth and outHeight.
                BitmapFactory.decodeStream(stream, null, bitmapOptions)

                bitmapOptions.inSampleSize = calculateSampleSize(bitmapOptions, widthRequested, heightRequested)

                // Turn off just bounds to decode the bitmap
                bitmapOptions.inJustDecodeBounds = false

                // The bounds pass consumed the stream, so the file is opened again for the real decode
                stream.close()
                stream = FileInputStream(file)
                // The value of this expression becomes the result of the try. A failed decode is
                // logged and returned as null.
                BitmapFactory.decodeStream(stream, null, bitmapOptions)
                    .also { bitmap ->
                        if (bitmap == null) {
                            Logger.w(TAG, "load() Unable to decode image, bitmap = null")
                        }
                    }
            } catch (e: FileNotFoundException) {
                Logger.e(TAG, "load() File not found: $file: ${e.message}")
                null
            } catch (e: IOException) {
                Logger.e(TAG, "load() IO Exception when manipulating bytes: ${e.message}")
                null
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    Logger.e(TAG, "load() IO Exception: ${e.message}")
                }
            }
        } else {
            Logger.w(
                TAG,
                "load() Cannot load wallpaper: path not available. Path doesn't exist: ${!file.exists()}, can't read ${!file.canRead()}"
            )
            null
        }
    }

    private fun readFileBytes(file: File): ByteArray? {
        return try {
            // The buffer is sized from file.length(). A missing file raises FileNotFoundException,
            // which is an IOException, so the result is null.
            val byteArray = ByteArray(file.length().toInt())
            FileInputStream(file).use { it.read(byteArray) }
            byteArray
        } catch (e: IOException) {
            Logger.e(TAG, "Cannot read file", e)
            null
        }
    }

    private fun writeFileBytes(byteArray: ByteArray, file: File) {
        try {
            // Replaces any existing file content. A failure is only logged, and the caller is not
            // told.
            FileOutputStream(file).use { it.write(byteArray) }
        } catch (e: IOException) {
            Logger.e(TAG, "Cannot write file", e)
        }
    }

    fun deleteWallpaperFiles(): Boolean {
        Logger.d(TAG, "Deleted chat wallpaper files")
        // File.delete returns false for a file that does not exist, so the result is true only if
        // both files existed and were removed.
        val originalDeleted = originalFile(userIdString).delete()
        val wallpaperDeleted = wallpaperFile(userIdString).delete()

        Logger.d(TAG, "Chat wallpaper deleted: original=$originalDeleted, wallpaper=$wallpaperDeleted")
        return originalDeleted && wallpaperDeleted
    }

    fun exportToJson(): String {
        val userIdLocal = userIdString
        // When the wallpaper is disabled, the export carries the default blur and no image bytes,
        // so it restores only the flag.
        val mode = WallpaperPreferences.isWallpaperEnabled(userId)
        val blur = if (mode) WallpaperSettings.getBlur(context) else WallpaperSettings.DEFAULT_BLUR
        val data = ExportedData(
            version = VERSION,
            mode = mode,
            blur = blur,
            originalImageFile = if (mode) readFileBytes(originalFile(userIdLocal)) else null,
            imageFile = if (mode) readFileBytes(wallpaperFile(userIdLocal)) else null
        )
        return createGson().toJson(data)
    }

    fun importFromJson(jsonString: String) {
        val userId = userId
        val id = userIdString
        val gson = createGson()
        // Malformed JSON makes Gson throw, and the exception is not caught here.
        val imported = gson.fromJson(jsonString, ExportedData::class.java)
        if (imported.version != VERSION) {
            Logger.w(TAG, "data version (${imported.version}) is different from $VERSION")
        }

        // The flag is written before anything else, whatever its value. When it is false, the
        // stored blur and the existing files are left untouched.
        WallpaperPreferences.setWallpaperEnabled(imported.mode, userId)

        // Import the wallpaper only if it is active
        if (imported.mode) {
            WallpaperSettings.setBlur(context, imported.blur)
            // A null array skips the write, so any existing file of that kind stays in place.
            imported.originalImageFile?.let { writeFileBytes(it, originalFile(id)) }
            imported.imageFile?.let { writeFileBytes(it, wallpaperFile(id)) }
        }
    }

    /**
     * Loads a cached bitmap from the file system. Will return null if the requested bitmap does
     * not exist or cannot be loaded.
     */
    fun loadScreenBitmap(isOriginal: Boolean): Bitmap? {
        // Uses the default display's pixel size as the decode target, through the deprecated
        // defaultDisplay and getMetrics calls.
        val displayMetrics = DisplayMetrics()

        @Suppress("DEPRECATION")
        context.getSystemService(Context.WINDOW_SERVICE).let { it as WindowManager }
            .defaultDisplay.getMetrics(displayMetrics)

        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        return loadBitmapFile(userIdString, isOriginal, screenWidth, screenHeight)
    }

    /**
     * Loads a cached bitmap from the file system. The bitmap will be scaled down to best fit the
     * given heightRequested/widthRequested, without losing the bitmap aspect ratio.
     * Will return null if the requested bitmap does not exist or cannot be loaded.
     */
    fun loadScaledBitmap(widthRequested: Int, heightRequested: Int): Bitmap? =
        loadBitmapFile(userIdString, false, widthRequested, heightRequested)

    /**
     * Loads a cached bitmap from the file system and sets it to the given imageView.
     *
     * @param imageView [ImageView] to load the wallpaper into.
     */
    fun loadIntoImageView(imageView: ImageView?) {
        val file = wallpaperFile(userIdString)
        if (file.exists() && file.canRead()) {
            // The file's last-modified time goes into the signature, so rewriting the file changes
            // the signature ImageLoader receives.
            val signature = MediaSignature("", file.lastModified(), 0)
            ImageLoader.with(context)
                .asBitmap()
                .load(file)
                .signature(signature)
                .into(imageView!!)
        } else {
            Logger.w(
                TAG,
                "load() Cannot load wallpaper: path not available. Path doesn't exist: ${!file.exists()}, can't read ${!file.canRead()}"
            )
        }
    }

    /**
     * Loads the current wallpaper as a [Bitmap]. Returns null if the file is not available,
     * the load fails or it does not finish within [IMAGE_LOAD_TIMEOUT] milliseconds.
     */
    suspend fun loadWallpaperAsBitmap(): Bitmap? {
        val userId = userIdString
        val file = wallpaperFile(userId)

        if (!file.exists() || !file.canRead()) {
            Logger.w(
                TAG,
                "loadWallpaperAsBitmap() Cannot load wallpaper: path not available. Path doesn't exist: ${!file.exists()}, can't read ${!file.canRead()}"
            )
            return null
        }

        val signature = MediaSignature("", file.lastModified(), 0)

        try {
            // withTimeoutOrNull gives null after 5000 ms. runInterruptible runs the blocking get()
            // on ioDispatcher and interrupts that thread when the timeout cancels it, so the wait
            // does not outlive the limit.
            val bitmap = withTimeoutOrNull(IMAGE_LOAD_TIMEOUT) {
                runInterruptible(ioDispatcher) {
                    ImageLoader.with(context)
                        .asBitmap()
                        .load(file)
                        .signature(signature)
                        .submit()
                        .get()
                }
            }

            // Any null result here is reported as a timeout.
            if (bitmap == null) {
                Logger.w(TAG, "loadWallpaperAsBitmap() failed: The operation timed out after ${IMAGE_LOAD_TIMEOUT}ms.")
            }

            return bitmap
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to load wallpaper as bitmap", e)
            return null
        }
    }

    /**
     * Saves a [Bitmap] to disk
     *
     * @param bitmap the bitmap to save
     * @param isOriginal if this is the original image or scaled image
     * @returns true if succeeded, false if failed.
     */
    fun saveBitmap(bitmap: Bitmap?, isOriginal: Boolean): Boolean {
        if (bitmap == null) {
            Logger.w(TAG, "bitmap is null")
            return false
        }

        val userId = userIdString
        val file = if (isOriginal) originalFile(userId) else wallpaperFile(userId)

        var success = false
        var fos: FileOutputStream? = null
        try {
            // Opening the stream truncates the existing file, so a failed compress can leave it
            // empty or partial.
            fos = FileOutputStream(file)
            // compress returns false when encoding fails. That value, at JPEG quality 90, is what
            // this method returns.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            Logger.d(TAG, "save() Bitmap saved successfully? $success")
        } catch (e: FileNotFoundException) {
            Logger.e(TAG, "save() File not found: $file: ${e.message}")
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                Logger.e(TAG, "save() IO Exception: ${e.message}")
            }
        }
        return success
    }
}
