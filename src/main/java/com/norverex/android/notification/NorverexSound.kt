/*
 * Maps bundled raw audio resources to files under the app's first external media directory, so
 * that sounds can be played through a content URI and found by the media scanner. Each constant
 * holds a raw resource, a Type that picks its subdirectory, and a file name built at construction.
 * extractToFile copies a resource to disk once and can request a scan. getPlayableUri prefers that
 * extracted file and otherwise falls back to an android.resource URI. scanAsync asks the media
 * scanner to scan the path of every constant that has a sound directory, and reports to the
 * callback through ScanCompletedListener.
 */
package com.norverex.android.notification

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.provider.Settings
import com.crashlytics.android.Crashlytics
import com.norverex.android.R
import com.norverex.android.util.Callback
import com.norverex.android.util.UiHelper
import com.norverex.common.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * When alias is given it replaces the generated base name of the file. ext is only used to build
 * the file name and is not kept as a field.
 */
enum class NorverexSound
constructor(private val rawRes: Int, private val type: Type, ext: Ext, alias: String? = null) {
    SILENCE(R.raw.silence, Type.NOTIFICATION, Ext.WAV, "Norverex - Silence"),
    NORVEREX_BEEP(R.raw.norverex_beep, Type.NOTIFICATION, Ext.MP3, "norverex_beep"),

    // INTERNAL TYPES
    VOICE_START_RECORDING(R.raw.start_recording, Type.INTERNAL, Ext.WAV),
    VOICE_END_RECORDING(R.raw.end_recording_vm, Type.INTERNAL, Ext.WAV),
    VOICE_DELETE(R.raw.delete_vm, Type.INTERNAL, Ext.WAV),
    VOICE_AUTOPLAY_NEXT(R.raw.autoplay_next_track, Type.INTERNAL, Ext.WAV),

    // SFX
    BAD_MOVE(R.raw.bad_move, Type.NOTIFICATION, Ext.WAV, "Norverex - Bad Move"),
    BEAM_ME_UP(R.raw.beam_me_up, Type.NOTIFICATION, Ext.WAV, "Norverex - Beam Me Up"),
    BOBBLE(R.raw.bobble, Type.NOTIFICATION, Ext.WAV, "Norverex - Bobble"),
    CHECKPOINT(R.raw.checkpoint, Type.NOTIFICATION, Ext.WAV, "Norverex - Checkpoint"),
    DING(R.raw.ding, Type.NOTIFICATION, Ext.WAV, "Norverex - Ding"),
    DONG(R.raw.dong, Type.NOTIFICATION, Ext.WAV, "Norverex - Dong"),
    DOOR_BELL(R.raw.door_bell, Type.NOTIFICATION, Ext.WAV, "Norverex - Door Bell"),
    ECHO(R.raw.echo, Type.NOTIFICATION, Ext.WAV, "Norverex - Echo"),
    FALLING_DOWN(R.raw.falling_down, Type.NOTIFICATION, Ext.WAV, "Norverex - Falling Down"),
    FLUTTER(R.raw.flutter, Type.NOTIFICATION, Ext.WAV, "Norverex - Flutter"),
    GADGET(R.raw.gadget, Type.NOTIFICATION, Ext.WAV, "Norverex - Gadget"),
    PING_PONG(R.raw.ping_pong, Type.NOTIFICATION, Ext.WAV, "Norverex - Ping Pong"),
    POP(R.raw.pop, Type.NOTIFICATION, Ext.WAV, "Norverex - Pop"),
    POSITIVITY(R.raw.positivity, Type.NOTIFICATION, Ext.WAV, "Norverex - Positivity"),
    POWER_UP(R.raw.power_up, Type.NOTIFICATION, Ext.WAV, "Norverex - Power Up"),
    RAY_GUN(R.raw.ray_gun, Type.NOTIFICATION, Ext.WAV, "Norverex - Ray Gun"),
    SPLAT(R.raw.splat, Type.NOTIFICATION, Ext.WAV, "Norverex - Splat"),
    SWIFT(R.raw.swift, Type.NOTIFICATION, Ext.WAV, "Norverex - Swift"),
    TELEPORTER(R.raw.teleporter, Type.NOTIFICATION, Ext.WAV, "Norverex - Teleporter"),
    THROWING_ROCKS(R.raw.throwing_rocks, Type.NOTIFICATION, Ext.WAV, "Norverex - Throwing Rocks"),
    TRANSMISSION(R.raw.transmission, Type.NOTIFICATION, Ext.WAV, "Norverex - Transmisison"),
    WAKE_UP(R.raw.wake_up, Type.NOTIFICATION, Ext.WAV, "Norverex - Wake Up"),
    WELL_DONE(R.raw.well_done, Type.NOTIFICATION, Ext.WAV, "Norverex - Well Done"),
    WHOOPS(R.raw.whoops, Type.NOTIFICATION, Ext.WAV, "Norverex - Whoops"),
    YOU_VE_GOT_MAIL(R.raw.you_ve_got_mail, Type.NOTIFICATION, Ext.WAV, "Norverex - You've Got Mail");

    // This is a bare name relative to the sound directory; getFile joins it to the directory path.
    private val filename: String

    init {
        // Builds the file name from the alias and lowercase extension. For example, DING becomes
        // "Norverex - Ding.wav", and VOICE_DELETE (no alias) becomes "Norverex -
        // voice_delete.wav".
        this.filename = if (alias != null) {
            String.format("%s.%s", alias, ext.name.lowercase())
        } else {
            String.format("%s.%s", "Norverex - " + name.lowercase(), ext.name.lowercase())
        }
    }

    // INTERNAL gives no sound directory. For those constants getFile returns null, extractToFile
    // returns false, getPlayableUri returns the resource URI and scanAsync skips them.
    enum class Type {
        INTERNAL,
        NOTIFICATION,
        RINGTONE
    }

    enum class Ext {
        MP3,
        WAV
    }

    fun getRawRes() = rawRes

    // A file URI is tried only when the extracted file already exists. If getting it throws
    // IllegalArgumentException, the error goes to Crashlytics and the resource URI is returned.
    fun getPlayableUri(context: Context): Uri {
        val file = getFile(context)
        var uri: Uri? = null
        if (file != null && file.exists()) {
            try {
                uri = UiHelper.getFileProviderUri(context, file)
            } catch (e: IllegalArgumentException) {
                Crashlytics.logException(e)
            }

        }
        return uri ?: getResourceUri(context)
    }

    // Only builds the path and does not check that the file exists, so callers test exists()
    // themselves.
    fun getFile(context: Context): File? {
        val soundDir = getSoundDir(context)
        return if (soundDir != null) File(soundDir, filename) else null
    }

    fun getResourceUri(context: Context): Uri {
        // Uses the numeric resource id, so this URI works even when nothing has been extracted.
        return Uri.parse("android.resource://" + context.packageName + "/" + rawRes)
    }

    private fun getSoundDir(context: Context): File? {
        // Only the first external media directory is used. A null or empty array gives null, and
        // so does the INTERNAL type.
        return context.getExternalMediaDirs()?.takeIf { it.isNotEmpty() }?.get(0)?.let {
            when (type) {
                Type.INTERNAL -> null
                Type.NOTIFICATION -> File(it, Environment.DIRECTORY_NOTIFICATIONS)
                Type.RINGTONE -> File(it, Environment.DIRECTORY_RINGTONES)
            }
        }
    }

    // Returns true only when the sound file was newly written; an existing file yields false.
    fun extractToFile(context: Context, autoScan: Boolean? = false, callback: Callback? = null): Boolean {
        var success = false
        val file = getFile(context)
        // An existing file is never overwritten, so a second call returns false and does not scan.
        if (file != null && !file.exists()) {
            try {
                // Creates the Notifications or Ringtones subdirectory. Its result is not checked,
                // and any failure shows up as an IOException when the output stream is opened.
                file.parentFile.mkdirs()
                context.getResources().openRawResource(rawRes).use { ins ->
                    FileOutputStream(file).use { outs ->
                        val buffer = ByteArray(ins.available())
                        ins.read(buffer)
                        outs.write(buffer)
                    }
                }
                // The scan is requested only after both streams are closed by use, so the scanner
                // sees a complete file. A null autoScan counts as false.
                if (autoScan == true) scanFile(context, file, callback)
                // Set only after the write succeeds, so an IOException leaves the result false.
                success = true
            } catch (e: IOException) {
                Logger.error(tag, "Error writing " + file, e)
            }

        }
        return success
    }

    companion object {
        private val tag: String = NorverexSound::class.java.simpleName

        @JvmField
        val defaultNotificationUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI

        @JvmStatic
        fun scanAsync(context: Context, callback: Callback?) {
            // Builds the path list and issues the scan request on AsyncTask's shared background
            // executor. Each path is added whether or not its file exists yet.
            AsyncTask.execute {
                val list = ArrayList<String>()
                for (value in NorverexSound.values()) {
                    val file = value.getFile(context)
                    if (file != null) {
                        list.add(file.toString())
                    }
                }
                scanPaths(context, list.toTypedArray(), callback)
            }
        }

        private fun scanFile(context: Context, file: File, callback: Callback?) {
            val ss = arrayOf<String>(file.toString())
            scanPaths(context, ss, callback)
        }

        private fun scanPaths(context: Context, ss: Array<String>, callback: Callback?) {
            // Null MIME types let the scanner work out the type from each extension. The scan runs
            // asynchronously, and completion is reported through ScanCompletedListener with the
            // given callback and context.
            MediaScannerConnection.scanFile(
                context, ss, null,
                ScanCompletedListener(
                    callback,
                    context
                )
            )
        }
    }
}
