/*
 * Clears leftover recording files from the app's cache directory, logging any file it cannot
 * delete.
 */
package com.norverex.android.base.util

import android.content.Context
import com.norverex.common.Logger

private val TAG = RecordingCleaner::class.java.simpleName

object RecordingCleaner {

    // Deletes leftover recording files (.m4a / .pwv) from the cache directory.
    @JvmStatic
    fun clearRecordingCache(context: Context) {
        // The null check guards against cacheDir being absent. listFiles also returns null for an
        // unreadable directory, and then nothing is deleted.
        val cacheDir = context.cacheDir
        if (cacheDir != null) {
            // The test is on the path suffix, so "a.m4a" matches and so does any name ending in
            // those letters.
            cacheDir.listFiles()?.filter { it.path.endsWith("m4a") || it.path.endsWith("pwv") }?.let {
                for (recordingFile in it) {
                    try {
                        // A successful delete skips straight to the next file. A false result, or
                        // a caught SecurityException, falls through to the info log.
                        if (recordingFile.delete()) {
                            continue
                        }
                    } catch (se: SecurityException) {
                        Logger.error(TAG, "SecurityException while trying to delete recording file", se)
                    }
                    Logger.info(TAG, "Unable to delete temp recording file ${recordingFile.path}")
                }
            }
        }
    }
}
