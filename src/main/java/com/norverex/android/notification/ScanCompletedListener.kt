package com.norverex.android.notification

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import com.norverex.android.util.Callback
import com.norverex.common.Logger

/** Hears the media scan of the extracted sounds (NorverexSound) and tells the callback each time a path is done. */
class ScanCompletedListener(
    private val callback: Callback?,
    private val context: Context
) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        Logger.debug("ScanCompletedListener", "scanned $path -> $uri")
        callback?.onComplete()
    }
}
