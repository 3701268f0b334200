/*
 * Wraps where a track is read from, so a MediaExtractor can be pointed at either an open file
 * descriptor or a path string. close releases whatever the source holds.
 */
package com.norverex.android.deck

import android.media.MediaExtractor
import android.os.ParcelFileDescriptor
import java.io.IOException

sealed class DeckTrackSource {

    @Throws(IOException::class)
    abstract fun setDataSource(mediaExtractor: MediaExtractor)
    abstract fun close()

    /**
     * close closes the wrapped descriptor.
     */
    class FileDescriptorSource(private val descriptor: ParcelFileDescriptor) : DeckTrackSource() {
        @Throws(IOException::class)
        override fun setDataSource(mediaExtractor: MediaExtractor) {
            mediaExtractor.setDataSource(descriptor.fileDescriptor)
        }

        override fun close() {
            descriptor.close()
        }
    }

    /**
     * Holds no resource, so close has nothing to do.
     */
    class PathSource(private val path: String) : DeckTrackSource() {
        @Throws(IOException::class)
        override fun setDataSource(mediaExtractor: MediaExtractor) {
            mediaExtractor.setDataSource(path)
        }

        override fun close() {
            // Nothing to release for a plain path
        }
    }
}
