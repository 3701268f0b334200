/*
 * Full-screen video player activity. It reads a URL, start position, analytics context and loop
 * flag from the launch extras, and stores the URL and position in the view model. Each `onStart`
 * builds a new ExoPlayer that loads the URL through the injected cache data source factory.
 * `onStop` saves the current position into the view model's `id` and releases the player, so the
 * next `onStart` resumes there. A single listener shows or hides the error overlay, swaps the mute
 * icon and reports play and pause to analytics. On back, the static callback passed to `start`
 * receives the playing flag and position.
 */
package com.norverex.android.gui.pages

import app.analytics.InfoSheetCallbacks
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.norverex.android.R
import com.norverex.android.databinding.PlayerBinding2 as PlayerBinding
import com.norverex.android.gui.pages.viewmodel.PageStateViewModel
import com.norverex.common.Logger
import dagger.android.AndroidInjection
import javax.inject.Inject
import app.ui.BaseThemedActivity

class ActivityExoVideoPlayer : BaseThemedActivity() {

    private lateinit var binding: PlayerBinding
    private lateinit var viewModel: PageStateViewModel
    private var analyticsContext: String? = null

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var videoCacheDataSourceFactory: SimpleCacheDataSourceFactory

    /**
     * Lazy, so the listener is first built inside `startPlayback` after `binding` exists; every
     * player created later reuses this same instance.
     */
    private val playerListener by lazy {
        object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Buffering means media is loading again, so any overlay left from an earlier
                // error is hidden and the controls may auto-hide on touch.
                if (playbackState == Player.STATE_BUFFERING) {
                    setOverlayVisibility(View.GONE)
                    binding.playerView.controllerHideOnTouch = true
                }
                super.onPlaybackStateChanged(playbackState)
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                Logger.error(TAG, "Error on playing the media", error)
                // After a failure the overlay is shown and touches no longer hide the controller,
                // so the close and back buttons stay on screen.
                setOverlayVisibility(View.VISIBLE)
                binding.playerView.controllerHideOnTouch = false
            }

            override fun onVolumeChanged(volume: Float) {
                super.onVolumeChanged(volume)

                val button = binding.playerView.findViewById<ImageView>(R.id.muteButton)

                // Only an exact `0f`, which the mute button sets, shows the muted icon; any other
                // volume shows the unmuted one.
                if (volume == 0f) {
                    button.setImageDrawable(
                        ContextCompat.getDrawable(
                            button.context,
                            R.drawable.ic_volume_off
                        )
                    )
                } else {
                    button.setImageDrawable(
                        ContextCompat.getDrawable(
                            button.context,
                            R.drawable.ic_volume_on
                        )
                    )
                }
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // Only the idle state is reported: `playWhenReady` true sends PLAY and false sends
                // PAUSE, while buffering, ready and ended states send nothing.
                when {
                    playbackState == Player.STATE_IDLE && playWhenReady -> {
                        analytics.onPlayerAction(
                            analyticsContext,
                            InfoSheetCallbacks.PlayerAction.PLAY,
                            true
                        )
                    }
                    playbackState == Player.STATE_IDLE && !playWhenReady -> {
                        analytics.onPlayerAction(
                            analyticsContext,
                            InfoSheetCallbacks.PlayerAction.PAUSE,
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds a new player on every call and attaches it to the view, replacing whatever player the
     * view held before.
     */
    private fun startPlayback(url: String, loop: Boolean) {
        val player = ExoPlayer.Builder(this).build().also {
            binding.playerView.player = it

            it.addListener(playerListener)

            val mediaSource = ProgressiveMediaSource
                .Factory(videoCacheDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url))

            it.setMediaSource(mediaSource)
        }

        bindClickListeners()
        player?.let {
            // Prepares first, then seeks to the stored position in milliseconds, e.g. an `id` of
            // 12000 starts 12 s in; if `id` is null, playback starts from the beginning.
            it.prepare()
            viewModel.id.value?.also { time ->
                it.seekTo(time)
            }
            // With a single media item, `REPEAT_MODE_ALL` restarts it each time it ends.
            if (loop) it.repeatMode = Player.REPEAT_MODE_ALL
        }
    }

    private fun bindClickListeners() {
        binding.playerView.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            onBackPressed()
        }
        binding.playerView.findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        // Toggles between 0 and full volume 1, reporting the action before the change; the
        // listener's `onVolumeChanged` then updates the icon. Does nothing if the view holds no
        // ExoPlayer.
        binding.playerView.findViewById<ImageView>(R.id.muteButton).setOnClickListener {
            val player = binding.playerView.player as? ExoPlayer
            if (player != null) {
                if (player.volume == 0f) {
                    analytics.onPlayerAction(
                        analyticsContext,
                        InfoSheetCallbacks.PlayerAction.UNMUTE,
                        true
                    )
                    player.volume = 1f
                } else {
                    analytics.onPlayerAction(
                        analyticsContext,
                        InfoSheetCallbacks.PlayerAction.MUTE,
                        true
                    )
                    player.volume = 0f
                }
            }
        }
    }

    private fun setOverlayVisibility(visibility: Int) {
        binding.playerView.findViewById<RelativeLayout>(R.id.overlay).visibility = visibility
    }

    override fun getKey(): String = TAG

    /**
     * Hands the state to the caller before `super` finishes the screen, because `onStop` later
     * stops and releases the player. FULLSCREEN is reported on every back press, even when there
     * is no player.
     */
    override fun onBackPressed() {
        binding.playerView.player?.also {
            val position = it.currentPosition
            exitCallback?.onPlaybackState(it.isPlaying, position)
        }
        analytics.onPlayerAction(
            analyticsContext,
            InfoSheetCallbacks.PlayerAction.FULLSCREEN,
            true
        )
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the injected `analytics` or data source factory are used, which first
        // happens in `onStart`.
        AndroidInjection.inject(this)

        binding = PlayerBinding.inflate(LayoutInflater.from(this)).also{
            setContentView(it.root)
        }

        viewModel = ViewModelProvider(this).get(PageStateViewModel::class.java)
        intent?.extras?.also {
            it.getString("VIDEO_URL")?.also { url ->
                viewModel.setUrl(url)
            }
            // `getLong` yields 0 when `SEEK_TIME` is absent, so the stored position then starts at
            // the beginning; the URL is stored only when present.
            val id = it.getLong("SEEK_TIME")
            viewModel.setId(id)
            analyticsContext = it.getString("ANALYTICS_CONTEXT")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases any player still attached, then detaches it from the view.
        binding.playerView.let {
            val player = it.player
            if (player != null) {
                if (player.isPlaying)
                    player.stop()

                it.player?.release()
            }
            it.player = null
        }

        // Clears the static callback so the companion no longer references the caller once this
        // screen is destroyed.
        exitCallback = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only stops playback here; the player stays attached until `onStop`, so `onResume` can
     * prepare and play it again.
     */
    override fun onPause() {
        super.onPause()

        binding.playerView.player?.let {
            if (it.isPlaying)
                it.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.playerView.player?.let {
            if (!it.isPlaying) {
                it.prepare()
                it.play()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // A missing `LOOP` extra counts as false.
        val loop = intent?.extras?.let {
            return@let it.getBoolean("LOOP")
        } ?: false

        viewModel.url.value.let {
            // A null or empty URL closes the screen without creating a player.
            if (!it.isNullOrEmpty()) {
                startPlayback(it, loop)
            } else
                finish()
        }
    }

    override fun onStop() {
        super.onStop()
        binding.playerView.player?.also {
            if (it.isPlaying)
                it.stop()

            // Saves the position before release so the next `onStart` seeks back to it.
            viewModel.setId(it.currentPosition)
            it.release()
        }
    }

    companion object {
        private val TAG = ActivityExoVideoPlayer::class.java.simpleName

        /**
         * Static and single: each `start` call overwrites it, so only the most recent launch's
         * callback is notified.
         */
        private var exitCallback: PlaybackCallback? = null

        /**
         * Stores the callback before launching; the extra keys must match those read in `onCreate`
         * and `onStart`.
         */
        fun start(
            context: Context,
            url: String,
            seekTime: Long,
            callback: PlaybackCallback,
            analyticsContext: String?,
            loop: Boolean) {
            exitCallback = callback
            val intent = Intent(context, ActivityExoVideoPlayer::class.java)
            intent.putExtra("VIDEO_URL", url)
            intent.putExtra("SEEK_TIME", seekTime)
            intent.putExtra(
                "ANALYTICS_CONTEXT",
                analyticsContext
            )
            intent.putExtra(
                "LOOP",
                loop
            )

            context.startActivity(intent)
        }
    }

    /**
     * Called from `onBackPressed` with whether the player is playing and its position in
     * milliseconds.
     */
    interface PlaybackCallback {
        fun onPlaybackState(playing: Boolean, position: Long)
    }
}
