/*
 * Runs the asynchronous decode loop for one slot. Input callbacks copy samples from the extractor
 * into codec buffers until the extractor runs dry, and then queue an end-of-stream marker. Output
 * callbacks copy each decoded buffer into a ShortArray and pass it to chunkCallback. When decoding
 * gets more than 300 s ahead of the row's deck event position, a coroutine holds the buffer until
 * playback catches up. At end of stream, the slot's decodeStatus entry is set to false and the
 * extractor is released.
 */
package com.norverex.android.deck

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import androidx.lifecycle.viewModelScope
import com.norverex.common.Logger
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This [MediaCodec.Callback] feeds samples from [extractor] into the decoder and passes the decoded PCM chunks
 * to [chunkCallback].
 */
internal class DecoderCallback(
    private val extractor: MediaExtractor,
    private val musicRow: MusicRowViewModelImpl,
    private val slot: Int,
    private val chunkCallback: (ShortArray) -> Unit
) : MediaCodec.Callback() {
    /**
     * Becomes true once an output buffer carries the end-of-stream flag, and it never resets.
     */
    private var outputEos: Boolean = false
    /**
     * Becomes true once the end-of-stream marker has been queued, so no more input is read.
     */
    private var inputEos: Boolean = false

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        // Input buffers handed out after end of stream are left unqueued.
        if (outputEos || inputEos) return
        try {
            val decodeBuffer = codec.getInputBuffer(index)
            if (decodeBuffer != null) {
                // A negative size means the extractor has no samples left.
                val sampleSize = extractor.readSampleData(decodeBuffer, 0)
                if (sampleSize >= 0) {
                    codec.queueInputBuffer(
                        index, 0, sampleSize,
                        extractor.sampleTime,
                        0
                    )
                    // Advancing only after queueing makes the next callback read the following
                    // sample.
                    extractor.advance()
                } else {
                    // An empty buffer with the end-of-stream flag tells the codec that input is
                    // finished.
                    codec.queueInputBuffer(
                        index, 0, 0, -1,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    )
                    inputEos = true
                }
            }
        } catch (e: Exception) {
            Logger.info(DeckLog.tag, "Exception in Media Codec onInputBufferAvailable : ${e.message}")
            // On failure this index is never queued, and the row is told of the error.
            musicRow.reportError()

        }
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        // The deck event value is in milliseconds, so 5000 becomes 5,000,000 µs.
        var refTime = TimeUnit.MICROSECONDS.convert(
            musicRow.observeDeckEvents().value.toLong(),
            TimeUnit.MILLISECONDS
        )
        // The extractor's position is the next sample to read, which is ahead of this output
        // buffer.
        var decodePosition = extractor.sampleTime

        // positions are in microseconds
        if (decodePosition > refTime + 300_000_000) {
            // Jobs are keyed by buffer index, so a stale wait on the same index is cancelled
            // first.
            musicRow.jobs[index]?.cancel()
            musicRow.jobs[index] =
                musicRow.viewModelScope.launch(musicRow.dispatcherIO) {
                    if (decodePosition > refTime + 300_000_000) {
                        // we are running too far ahead of the audio event queue; wait a bit.
                        delay(DeckLog.bufferDelay)
                        // Polls every 10 s. For example, with refTime at 0 µs and the position at
                        // 301,000,000 µs, it keeps waiting until refTime passes 1,000,000 µs.
                        while (true) {
                            refTime = TimeUnit.MICROSECONDS.convert(
                                musicRow.observeDeckEvents().value.toLong(),
                                TimeUnit.MILLISECONDS
                            )
                            try {
                                // A released extractor throws: the wait ends and the buffer is
                                // handled.
                                decodePosition = extractor.sampleTime
                            }
                            catch (e: IllegalStateException){
                                musicRow.reportError()
                                Logger.error(
                                    DeckLog.tag,
                                    "Exception at Media Codec decodePositionMicroseconds ",
                                    e
                                )
                                // Leaving the loop still falls through to handleOutputBuffer
                                // below.
                                break
                            }

                            if (decodePosition <= refTime + 300_000_000) break
                            delay(DeckLog.bufferDelay)
                        }
                    }

                    // The codec keeps this output buffer until the wait ends.
                    handleOutputBuffer(codec, index, info)
                }
        } else {
            handleOutputBuffer(codec, index, info)
        }
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        Logger.debug(DeckLog.tag, "Codec onOutputFormatChanged $format")
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        musicRow.reportError()
        Logger.error(DeckLog.tag, "Codec onError", e)
    }

    private fun handleOutputBuffer(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo
    ) {
        try {
            codec.getOutputBuffer(index)?.run {
                // Rewinding and setting native order make the short view start at byte 0. A
                // 4096-byte buffer yields 2048 samples.
                rewind()
                order(ByteOrder.nativeOrder())
                val shortBuffer = asShortBuffer()
                ShortArray(shortBuffer.remaining())
                    .also { shortBuffer.get(it) }.also {
                        // Empty chunks are not forwarded.
                        if (it.isNotEmpty()) chunkCallback(it)
                    }
            }
            // The OR keeps the flag set once any buffer has marked the end.
            outputEos = outputEos or (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0)
            // Buffers are released without rendering, because the samples were already copied out.
            codec.releaseOutputBuffer(index, false)
            Logger.trace(DeckLog.tag, "onOutputBufferAvailable: music instance  = $slot")
            // Only this slot is affected; the other entries in decodeStatus stay unchanged.
            if (outputEos) {
                // Marks only this slot as no longer decoding; releaseCodecAt releases its codec.
                musicRow.decodeStatus.value = musicRow.decodeStatus.value?.plus(slot to false)
                // End of track
                extractor.release()
            }
        } catch (e: Exception) {
            // Any failure while copying or releasing is reported to the row.
            musicRow.reportError()
            Logger.info(
                DeckLog.tag,
                "Exception in Media Codec onOutputBufferAvailable : ${e.message}"
            )
        }
    }
}
