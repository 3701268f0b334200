package com.norverex.android.deck

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

/**
 * This class provides a CountDownTimer ticking every second that tracks the seek position and,
 * when finished, starts or releases playback of the row.
 * @param millisInFuture The number of millis in the future from the call to `start`
 * until the countdown is done and `onFinish` is called.
 * @param musicRow A reference to the model running a [PlaybackCountdownTimer] instance.
 */
internal class PlaybackCountdownTimer(
    millisInFuture: Long,
    private val musicRow: MusicRowViewModelImpl
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        musicRow.setRemainingUs(millisUntilFinished)

        // A null seek gives length 0, so positions clamp to 0.
        val seekTotalDurationMs: Long = musicRow.observeSeeks().value?.length ?: 0
        val seekTotalDurationUs =
            TimeUnit.MICROSECONDS.convert(seekTotalDurationMs, TimeUnit.MILLISECONDS)
        val ticksTotalDurationUs =
            TimeUnit.MICROSECONDS.convert(millisUntilFinished, TimeUnit.MILLISECONDS)

        // E.g. length 10_000 ms with 4_000 ms left gives 6_000_000 µs and a deck event of 6000.
        musicRow.setSeekPositionUs((seekTotalDurationUs - ticksTotalDurationUs).coerceAtLeast(0))
        musicRow.observeDeckEvents().value = (seekTotalDurationMs - millisUntilFinished).toInt()
            .coerceAtLeast(0)
    }

    override fun onFinish() {
        // A selected row starts playing only when a media source is set.
        if (musicRow.selectedState.value == true) {
            musicRow.mediaSourceFlow.value?.also { musicRow.startPlay() }
        } else {
            // Releases only when this slot's decode status is false and offsetState is false; a
            // missing entry does nothing.
            musicRow.decodeStatus.value?.get(musicRow.musicSlot.value)?.also {
                if (!it && !musicRow.offsetState.value) {
                    musicRow.releaseCodecAt(musicRow.musicSlot.value)

                    musicRow.updatePlayingFlags(playing = false, expand = false)

                    musicRow.resetPlayback()
                }
            }
        }
    }
}
