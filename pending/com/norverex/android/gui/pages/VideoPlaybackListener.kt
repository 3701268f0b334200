/*
 * Applies the position reported by fullscreen playback to the inline player. It restarts the
 * holder only while playback is still running, then clears the holder's fullscreen flag.
 */
package com.norverex.android.gui.pages

import com.google.android.exoplayer2.s_2

/** Restores the inline player's position, muted, when fullscreen playback returns. */
class VideoPlaybackListener(
    private val player: s_2,
    private val holder: com.norverex.android.gui.pages.PagesElementAdapter.VideoViewHolder,
    private val fullscreenPlayer: s_2,
) : ActivityExoVideoPlayer.PlaybackCallback {
    override fun onPlaybackState(playing: Boolean, position: Long) {
        player.n(position)
        player.e(0f)
        if (playing) {
            holder.startPlayback(fullscreenPlayer)
        }
        // Cleared in every case, whether or not playback resumed.
        holder.setFullscreenActive(false)
    }
}
