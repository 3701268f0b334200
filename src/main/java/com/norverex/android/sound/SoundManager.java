/*
 * Plays queued audio tracks one at a time through a single reusable TrackPlayer, plays short
 * effect sounds from a SoundPool, and records audio to a temporary file. play, resume, skipCurrent
 * and the completion path all call playNextFromQueue, which takes the head of a shared queue and
 * hands it to the player; after a track completes, notifyFinishedPlaying2 advances to the next
 * entry unless suppressNext is set. The player and the paused and suppressNext flags are guarded
 * by stateLock, the queue by its own monitor, taken after stateLock whenever both are held, and
 * the recorder by playerLock. Player callbacks reach every registered AudioPlaybackListener
 * through the dispatcher field.
 */
package com.norverex.android.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.common.collect.Sets;
import com.norverex.android.StringResources;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.notification.NorverexSound;
import com.norverex.android.util.CachingProxyHelper;
import com.norverex.android.util.MediaFileUtils;
import com.norverex.common.Logger;
import audio.SoundSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SoundManager {
    private static final String TAG = "com.norverex.android.sound.c";
    /**
     * Main-looper handler, so TrackPlayer's progress loop posts its updates to the main thread
     * whatever thread started playback.
     */
    private Handler mainHandler = null;
    /**
     * Recording in progress or the last one stopped; read and written only under playerLock, and
     * kept after stopRecording2 until cancelRecording or the next startRecording2.
     */
    private VoiceRecorder recorder = null;
    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load, keyed by SoundEvent; the constructor loads one per
     * constant, so playEffect finds an entry for every event.
     */
    private HashMap soundIds;
    /**
     * Guards only the recorder; playback methods never take it, and recording methods never take
     * stateLock, so the two do not contend for a lock.
     */
    private final Object playerLock = new Object();
    /**
     * Guards player, paused, suppressNext and every TrackPlayer state change; Java monitors are
     * reentrant, so queueCurrentAndPause can call isPlaying while already holding it.
     */
    private final Object stateLock = new Object();
    /**
     * One TrackPlayer reused for every track; null until playNextFromQueue first starts something.
     */
    private TrackPlayer player = null;
    /**
     * Pending QueuedSound entries, head played next; non-immediate requests and saved pause
     * positions go to the head, immediate requests to the tail.
     */
    private final LinkedList queue = new LinkedList();
    /**
     * Concurrent set, so the dispatcher can iterate while addListener or removeListener run on
     * other threads without a lock.
     */
    private Set listeners = Sets.newConcurrentHashSet();
    // Forwards player callbacks to every registered listener.
    private AudioPlaybackListener dispatcher = new AudioPlaybackListener() {

        @Override
        public void onPlayerReady(SoundSource source) {
            // The concurrent set's iterator does not throw on concurrent change, so a listener may
            // remove itself during this loop.
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                AudioPlaybackListener listener = (AudioPlaybackListener)iterator.next();
                listener.onPlayerReady(source);
            }

        }

        public void onProgressChanged(SoundSource source, float progress, long remaining) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                AudioPlaybackListener listener = (AudioPlaybackListener)iterator.next();
                listener.onProgressChanged(source, progress, remaining);
            }

        }

        public void onVolumeChanged(SoundSource source, float value) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                AudioPlaybackListener listener = (AudioPlaybackListener)iterator.next();
                listener.onVolumeChanged(source, value);
            }

        }

        public void onSpeedChanged(SoundSource source, float value) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                AudioPlaybackListener listener = (AudioPlaybackListener)iterator.next();
                listener.onSpeedChanged(source, value);
            }

        }

        public void onPlaybackStarted(SoundSource source) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                AudioPlaybackListener listener = (AudioPlaybackListener)iterator.next();
                listener.onPlaybackStarted(source);
            }

        }

        public void onPlaybackStopped(SoundSource source) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                AudioPlaybackListener listener = (AudioPlaybackListener)iterator.next();
                listener.onPlaybackStopped(source);
            }

        }
    };
    /**
     * Set by queueCurrentAndPause and cleared only by resume; while set, skipCurrent does not
     * advance and immediate play requests stay queued.
     */
    private boolean paused = false;
    /**
     * Blocks auto-advance after completion and makes play drop non-immediate requests; set
     * together with paused, cleared by resume or resumeAutoAdvance.
     */
    private boolean suppressNext = false;
    /**
     * Supplies the proxy URL that TrackPlayer hands to MediaPlayer in place of the raw track link.
     */
    private final CachingProxyHelper settings;

    public SoundManager(Context context, CachingProxyHelper settings) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.settings = settings;
        // Allows up to four effect streams to sound at once.
        this.soundPool = new SoundPool(4, 3, 100);
        this.soundIds = new HashMap();
        // Each sample is loaded once here and its id stored, so playEffect only looks it up by
        // event.
        this.soundIds.put(SoundEvent.AUTOPLAY_NEXT_TRACK, this.soundPool.load(context, NorverexSound.VOICE_AUTOPLAY_NEXT.getRawRes(), 1));
        this.soundIds.put(SoundEvent.DELETE_VM, this.soundPool.load(context, NorverexSound.VOICE_DELETE.getRawRes(), 1));
        this.soundIds.put(SoundEvent.END_RECORDING, this.soundPool.load(context, NorverexSound.VOICE_END_RECORDING.getRawRes(), 1));
        this.soundIds.put(SoundEvent.START_RECORDING, this.soundPool.load(context, NorverexSound.VOICE_START_RECORDING.getRawRes(), 1));
    }

    /**
     * Runs after a track ends: either starts the next queued entry and reports onPlaybackStopped
     * with that entry's source, or, when advance is suppressed or nothing could start, forgets the
     * finished track. It reads player without a null check; its callers are the player's own
     * callbacks.
     */
    private void notifyFinishedPlaying2() {
        try {
            if (this.suppressNext || !this.playNextFromQueue()) {
                // With currentTrack cleared, a later start of the same uuid loads the track afresh
                // instead of taking the same-track path in TrackPlayer.start.
                this.player.currentTrack = null;
                return;
            }

            // start replaced currentSource, so this carries the source of the track just started,
            // not the one that finished.
            this.player.onPlaybackStopped(this.player.currentSource);
        } catch (ExceptionInInitializerError e) {
            // playNextFromQueue rethrows this error after logging it; it is caught here so it does
            // not propagate into the calling callback.
            Logger.info(TAG, "notifyFinishedPlaying() - ExceptionInInitializerError");
        }

    }

    /**
     * Stops or discards whatever the player is doing, then starts the queue head; returns what
     * TrackPlayer.start returned, or false on an empty queue or a caught failure.
     */
    private boolean playNextFromQueue() {
        synchronized(this.stateLock) {
            TrackPlayer current = this.player;
            // start only proceeds from idle, so a playing player is paused without notifying
            // listeners and a preparing one is released first; an idle player is left as it is.
            if (current != null && current.isActivelyPlaying()) {
                current.stopAndNotify(false);
            } else if (current != null && current.isPreparing()) {
                current.release();
            }

            QueuedSound curQueued = null;
            synchronized(this.queue) {
                // poll returns null on an empty queue, which ends the method with false.
                curQueued = (QueuedSound)this.queue.poll();
            }

            if (curQueued != null) {
                try {
                    if (current == null) {
                        current = new TrackPlayer();
                    }

                    // position is the fraction of the track to seek to once prepared; immediate
                    // becomes the player's urgent flag.
                    boolean started = current.start(curQueued.sound, this.dispatcher, curQueued.position, curQueued.immediate);
                    // Assigned even when start returned false, so a newly created player is kept
                    // for later calls.
                    this.player = current;
                    // The effect sounds for immediate entries whether or not start succeeded.
                    if (curQueued.immediate) {
                        this.playEffect(SoundEvent.AUTOPLAY_NEXT_TRACK);
                    }

                    return started;
                } catch (Throwable t) {
                    // IllegalStateException falls through to return false,
                    // IllegalArgumentException returns false at once, ExceptionInInitializerError
                    // is rethrown to the caller, and any other throwable is logged and returns
                    // false.
                    if (t instanceof IllegalStateException) {
                        Logger.info(TAG, "playAudio() - IllegalStateException: " + t.getMessage());
                    } else {
                        if (t instanceof IllegalArgumentException) {
                            Logger.info(TAG, "playAudio() - IllegalArgumentException: " + t.getMessage());
                            return false;
                        }

                        if (t instanceof ExceptionInInitializerError) {
                            Logger.error(TAG, "playAudio() - ExceptionInInitializerError", t);
                            throw (ExceptionInInitializerError)t;
                        }

                        Logger.error(TAG, "playAudio() - Throwable", t);
                    }
                }
            }

            return false;
        }
    }

    /**
     * The set keeps one entry per listener, so adding the same listener twice still gives one
     * callback per event.
     */
    public void addListener(AudioPlaybackListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Clears only suppressNext: completions advance again, while paused stays set and immediate
     * requests keep waiting.
     */
    public void resumeAutoAdvance() {
        synchronized(this.stateLock) {
            this.suppressNext = false;
        }
    }

    /**
     * Takes only the queue monitor and leaves the current track playing.
     */
    public void clearQueue() {
        synchronized(this.queue) {
            this.queue.clear();
        }
    }

    /**
     * Stops and drops the recorder, so a later stopRecording2 finds nothing and returns null.
     */
    public void cancelRecording() {
        synchronized(this.playerLock) {
            if (this.recorder != null) {
                this.recorder.cancel();
                this.recorder = null;
            }

        }
    }

    public VoiceRecorder getRecorder() {
        synchronized(this.playerLock) {
            return this.recorder;
        }
    }

    /**
     * Counts preparing as playing, so a track still loading reports true.
     */
    public boolean isPlaying() {
        synchronized(this.stateLock) {
            TrackPlayer current = this.player;
            return current != null && (current.isActivelyPlaying() || current.isPreparing());
        }
    }

    /**
     * A null uuid throws only when a track is playing or preparing, because matchesSource calls
     * equals on it; otherwise the result is false.
     */
    public boolean isPlayingSource(String uuid) {
        synchronized(this.stateLock) {
            TrackPlayer current = this.player;
            return current != null && (current.isActivelyPlaying() || current.isPreparing()) && current.matchesSource(uuid);
        }
    }

    /**
     * Pauses by saving the current track at the queue head with its progress so resume continues
     * it. Example: a track at 0.3 is queued as (track, 0.3, urgent); resume calls start, which
     * sees the same uuid, restarts the still-paused MediaPlayer through onPrepared and seeks to
     * 0.3 of the duration.
     */
    public void queueCurrentAndPause() {
        synchronized(this.stateLock) {
            TrackPlayer current = this.player;
            // The flags are set even when there is nothing to save, so the pause still applies to
            // later requests; isPlaying returning false short-circuits before a null player is
            // dereferenced.
            if (this.paused || !this.isPlaying() || current.currentTrack == null) {
                this.paused = true;
                this.suppressNext = true;
                return;
            }

            this.paused = true;
            this.suppressNext = true;
            float progress = current.getProgress();
            synchronized(this.queue) {
                this.queue.addFirst(new QueuedSound(current.currentTrack, progress, current.urgent));
            }

            // paused is already true, so skipCurrent pauses the player without advancing to the
            // entry just saved.
            this.skipCurrent(false);
        }
    }

    /**
     * Pauses a playing track or releases a preparing one, optionally empties the queue, and
     * advances only when a non-urgent track was actually playing and the manager is not paused.
     * Expects a player to exist, as the state switch reads it directly.
     */
    public void skipCurrent(boolean clear) {
        synchronized(this.stateLock) {
            TrackPlayer current = this.player;
            boolean wasPlaying = false;
            // Idle (0) matches no case, so an idle player is left alone and nothing advances.
            switch(current.state.get()) {
                case 1:
                    current.release();
                    break;
                case 2:
                    if (current.isActivelyPlaying()) {
                        current.pausePlayback();
                        wasPlaying = true;
                    }
            }

            if (clear) {
                synchronized(this.queue) {
                    this.queue.clear();
                }
            }

            // A skipped urgent track does not pull the next entry; the queue stays as it is until
            // a later play, resume or completion.
            if (wasPlaying && !current.urgent && !this.paused) {
                this.playNextFromQueue();
                // Reported even when playNextFromQueue started nothing, with whatever source the
                // player last held.
                this.player.onPlaybackStopped(this.player.currentSource);
            }

        }
    }

    /**
     * Plays the preloaded sample at full left and right volume, priority 1, no loop, normal rate;
     * every SoundEvent has an id, so unboxing the Integer does not meet null.
     */
    public void playEffect(SoundEvent event) {
        this.soundPool.play((Integer)this.soundIds.get(event), 1.0F, 1.0F, 1, 0, 1.0F);
    }

    /**
     * Removes only the first entry with a matching uuid and leaves the playing track alone; uuid
     * must be non-null.
     */
    public void removeFromQueue(String uuid) {
        synchronized(this.queue) {
            Iterator iterator = this.queue.iterator();

            while(iterator.hasNext()) {
                QueuedSound queued = (QueuedSound)iterator.next();
                AudioPlaybackInfo sound = queued.sound;
                if (uuid.equals(sound.getUuid())) {
                    iterator.remove();
                    return;
                }
            }

        }
    }

    public void removeListener(AudioPlaybackListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Does nothing unless paused; otherwise clears both flags and starts the queue head, normally
     * the entry queueCurrentAndPause saved unless the queue changed meanwhile.
     */
    public void resume() {
        synchronized(this.stateLock) {
            if (this.paused) {
                this.paused = false;
                this.suppressNext = false;
                if (this.playNextFromQueue()) {
                    this.player.onPlaybackStopped(this.player.currentSource);
                }
            }
        }
    }

    /**
     * position is a fraction of the duration, e.g. 0.5 on a 90000 ms track seeks to 45000 ms;
     * ignored unless actively playing, and read without stateLock.
     */
    public void seekTo(float position) {
        TrackPlayer current = this.player;
        if (current != null && current.isActivelyPlaying()) {
            current.seekPlayer(position);
        }

    }

    /**
     * Non-immediate requests go to the queue head and start now; immediate ones go to the tail and
     * start only when nothing is playing and the manager is not paused. hasSeekPosition is the
     * fraction of the track to start from.
     */
    public boolean play(AudioPlaybackInfo audio, float hasSeekPosition, boolean immediate) {
        synchronized(this.stateLock) {
            boolean result = false;
            synchronized(this.queue) {
                TrackPlayer current = this.player;
                if (!immediate) {
                    // While suppressNext is set, a non-immediate request is neither queued nor
                    // played and the call returns false.
                    if (!this.suppressNext) {
                        // Example: urgent A at 0.4 is playing when B arrives; the queue becomes B,
                        // A at 0.4, then the rest, so B plays now and A resumes from 0.4 when B
                        // completes. A non-urgent track playing here is not re-queued and is
                        // simply stopped.
                        if (current != null && (current.isActivelyPlaying() || current.isPreparing()) && current.urgent) {
                            float progress = current.getProgress();
                            this.queue.addFirst(new QueuedSound(current.currentTrack, progress, current.urgent));
                        }

                        this.queue.addFirst(new QueuedSound(audio, hasSeekPosition, immediate ));
                    }
                } else {
                    this.queue.add(new QueuedSound(audio, hasSeekPosition, immediate ));
                    // The entry stays queued and the call returns false; it plays when
                    // auto-advance reaches it.
                    if (current != null && (current.isActivelyPlaying() || current.isPreparing())) {
                        return false;
                    }
                }

                // Starts the queue head, which for an immediate request may be an older entry
                // rather than this audio.
                if (!this.suppressNext && !immediate || !this.paused && immediate) {
                    result = this.playNextFromQueue();
                }

                return result;
            }
        }
    }

    /**
     * Cancels any unfinished recording before replacing it, and returns the new recorder's start
     * result; the new recorder stays in the field even if start fails.
     */
    public boolean startRecording2(Context context, long timestamp, ContactableIdentifier identifier) {
        synchronized(this.playerLock) {
            if (this.recorder != null) {
                Logger.info(TAG, "startRecording() - Previous recording has not been finished.");
                this.recorder.cancel();
            }

            this.recorder = new VoiceRecorder(context, timestamp, identifier);
            return this.recorder.start(context);
        }
    }

    /**
     * Returns the uuid of the track it stopped, or null when nothing is actively playing,
     * including while a track is still preparing; stopping pauses the MediaPlayer and tells
     * listeners through onPlayerReady.
     */
    public String stopAndGetCurrentId() {
        synchronized(this.stateLock) {
            TrackPlayer current = this.player;
            String uuid = null;
            if (current != null && current.isActivelyPlaying()) {
                uuid = current.currentTrack.getUuid();
                current.stop2();
            }

            return uuid;
        }
    }

    /**
     * Order matters: stop3 clears mediaRecorder, and readRecording returns null while that field
     * is set. The recorder is kept, so a second call stops again, logs, and rereads the same file.
     */
    public byte[] stopRecording2 () {
        synchronized(this.playerLock) {
            byte[] body = null;
            if (this.recorder != null) {
                this.recorder.stop3();
                body = this.recorder.readRecording();
            } else {
                Logger.info(TAG, "stopRecording() - No recordind pending.");
            }

            return body;
        }
    }

    /**
     * A queued request: the track, the fraction to seek to once prepared, and whether it plays as
     * urgent.
     */
    private class QueuedSound {
        private AudioPlaybackInfo sound;
        private float position;
        private boolean immediate;

        QueuedSound(AudioPlaybackInfo audio, float hasSeekPosition, boolean immediate) {
            this.sound = audio;
            this.position = hasSeekPosition;
            this.immediate = immediate;
        }
    }

    /**
     * Drives one MediaPlayer through idle, preparing and playing: start moves idle to preparing
     * and loads the source asynchronously, onPrepared moves to playing and seeks, and onCompletion
     * or a stop returns to idle. A different track gets a new MediaPlayer, while starting the same
     * uuid again reuses the paused one. Events go to listener, which SoundManager sets to its
     * dispatcher.
     */
    private class TrackPlayer implements AudioPlaybackListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
        private AudioPlaybackInfo currentTrack;
        private SoundSource currentSource;
        /**
         * Fraction of the duration to seek to when preparation finishes; reset to 0 after use.
         */
        private float pendingSeek;
        private MediaPlayer mediaPlayer;
        private AudioPlaybackListener listener;
        /**
         * Atomic so start can claim the idle-to-preparing step with compareAndSet; every other
         * change also happens under stateLock.
         */
        private AtomicInteger state;
        private final int STATE_IDLE = 0;
        private final int STATE_PREPARING = 1;
        private final int STATE_PLAYING = 2;
        /**
         * Taken from the entry's immediate flag; an urgent track is re-queued when play pre-empts
         * it and does not trigger advance when skipped.
         */
        private boolean urgent;

        public TrackPlayer() {
            this.mediaPlayer = null;
            this.listener = null;
            this.state = new AtomicInteger();
        }

        /**
         * 16 ms between updates gives about 62 progress reports per second while playing.
         */
        private void scheduleProgressUpdate() {
            SoundManager.this.mainHandler.postDelayed(() -> {
                this.reportProgress();
            }, 16L);
        }

        /**
         * Reports progress and remaining time, then reschedules itself; once the MediaPlayer stops
         * playing the chain ends, and the next onPrepared starts a new one. An
         * IllegalStateException from the player ends it too.
         */
        private void reportProgress() {
            try {
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                    float progress =  this.getProgress();
                    long remaining =  this.getRemainingTime();
                    this.onProgressChanged(this.currentSource,progress, remaining);
                    this.scheduleProgressUpdate();
                    return;
                }
            } catch (IllegalStateException e) {
                Logger.warn(SoundManager.TAG, "mMediaPlayer not ready");
            }
        }

        private void setSource() throws IOException {
            // The track link is always passed to getProxyUrl with true as its second argument.
            String src = SoundManager.this.settings.getProxyUrl(this.currentTrack.getLink(), true);
            this.mediaPlayer.setDataSource(src);
        }

        /**
         * Releases any previous MediaPlayer, builds a new one with this object as its prepared,
         * buffering and completion listener, and calls prepareAsync, which returns at once;
         * onPrepared runs later. Any exception resets the state to idle and returns false.
         */
        private boolean startPreparing() {
            synchronized (SoundManager.this.stateLock) {
                try {
                    if (this.mediaPlayer != null) {
                        // stop is called only on a player that is really playing; release follows
                        // in every case.
                        if (this.state.get()== STATE_PLAYING && this.mediaPlayer.isPlaying()) {
                            this.mediaPlayer.stop();
                        }
                        this.mediaPlayer.release();
                    }
                    this.mediaPlayer = new MediaPlayer();
                    this.mediaPlayer.setOnPreparedListener(this);
                    this.mediaPlayer.setOnBufferingUpdateListener(this);
                    this.mediaPlayer.setOnCompletionListener(this);
                    this.setSource();
                    this.mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    this.state.set(0);
                    Logger.error(SoundManager.TAG, "IOEx", e);
                    return false;
                }

                return true;
            }
        }

        /**
         * Forwards to the listener, then runs the manager's auto-advance as onCompletion does.
         */
        @Override
        public void onPlayerReady(SoundSource source) {
            if (this.listener != null) {
                this.listener.onPlayerReady(source);
            }

            SoundManager.this.notifyFinishedPlaying2();
        }

        /**
         * Forwarded without a try block, unlike the started, stopped and speed callbacks, so a
         * listener's exception propagates to the caller.
         */
        public void onProgressChanged(SoundSource source, float progress, long remaining) {
            if (this.listener != null) {
                this.listener.onProgressChanged(source, progress, remaining);
            }

        }

        public void onVolumeChanged(SoundSource source, float value) {
            if (this.listener != null) {
                this.listener.onVolumeChanged(source, value);
            }

        }

        public void onSpeedChanged(SoundSource source, float value) {
            if (this.listener != null) {
                try {
                    this.listener.onSpeedChanged(source, value);
                } catch (Exception e) {
                    Logger.error(SoundManager.TAG, "Player.onFinishedPlaying", e);
                }
            }

        }

        /**
         * Releases the MediaPlayer, forgets the track and reports onPlayerReady; the state becomes
         * idle even when no player existed.
         */
        public void release() {
            synchronized (SoundManager.this.stateLock) {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.release();
                    this.currentTrack = null;
                    if (this.listener != null) {
                        this.listener.onPlayerReady(this.currentSource);
                    }
                }

                this.state.set(STATE_IDLE);
            }
        }

        /**
         * Fraction played, e.g. 30000 ms of 120000 ms gives 0.25; 0 outside the playing state. The
         * division is in float, so a duration of 0 yields NaN or infinity, not an exception.
         */
        public float getProgress() {
            if (this.state.get() == STATE_PLAYING) {
                int duration =  this.mediaPlayer.getDuration();
                int position =  this.mediaPlayer.getCurrentPosition();
                float progress = (float)position / (float)duration;
                return progress;
            } else {
                return 0.0F;
            }
        }

        public void onPlaybackStarted(SoundSource source) {
            if (this.listener != null) {
                try {
                    this.listener.onPlaybackStarted(source);
                } catch (Exception e) {
                    Logger.error(SoundManager.TAG, "Player.onFinishedPlaying", e);
                }
            }

        }

        /**
         * Milliseconds left, e.g. 120000 - 30000 = 90000; -1 when not playing or when there is no
         * player.
         */
        public long getRemainingTime() {
            if (this.state.get() == STATE_PLAYING &&  this.mediaPlayer != null) {
                return (long)(this.mediaPlayer.getDuration() - this.mediaPlayer.getCurrentPosition());
            } else {
                return -1L;
            }
        }

        /**
         * Both must hold: the state is playing and the MediaPlayer itself reports playing. Only
         * onPrepared sets the playing state, after startPreparing has created the player.
         */
        boolean isActivelyPlaying() {
            return this.state.get() == STATE_PLAYING &&  this.mediaPlayer.isPlaying();
        }

        /**
         * Buffering percent is passed on as a 0 to 1 fraction through onVolumeChanged, e.g. 45
         * becomes 0.45.
         */
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            this.onVolumeChanged(this.currentSource, (float)percent / 100.0F);
        }

        /**
         * Going idle first lets notifyFinishedPlaying2 call start on this same player, since start
         * only proceeds from idle; listener and advance failures are logged instead of reaching
         * MediaPlayer.
         */
        public void onCompletion(MediaPlayer mp) {
            synchronized (SoundManager.this.stateLock) {
                this.state.set(STATE_IDLE);
                Logger.debug(SoundManager.TAG, "onCompletion");

                try {
                    if (this.listener != null) {
                        try {
                            this.listener.onPlayerReady(this.currentSource);
                        } catch (Exception e) {
                            Logger.error(SoundManager.TAG, "Player.onFinishedPlaying", e);
                        }
                    }

                    SoundManager.this.notifyFinishedPlaying2();
                } catch (Exception e) {
                    Logger.error(SoundManager.TAG, "Player.onCompletion", e);
                }

            }
        }

        /**
         * Starts playback only if still preparing; if a stop or release changed the state
         * meanwhile, the prepared player is left unstarted. The playing state must be set before
         * seekPlayer, which ignores other states; e.g. pendingSeek 0.4 on a 50000 ms track seeks
         * to 20000 ms. For a newly loaded track listeners already got onPlaybackStarted once from
         * start.
         */
        public void onPrepared(MediaPlayer mp) {
            synchronized (SoundManager.this.stateLock) {
                if (this.state.get() == STATE_PREPARING) {
                    Logger.debug(SoundManager.TAG, "onPrepared");
                    mp.start();
                    this.state.set(STATE_PLAYING);
                    this.seekPlayer(this.pendingSeek);
                    this.pendingSeek = 0.0F;
                    this.scheduleProgressUpdate();
                    this.onPlaybackStarted(this.currentSource);
                } else {
                    this.state.set(STATE_IDLE);
                }
            }
        }

        public void onPlaybackStopped(SoundSource source) {
            if (this.listener != null) {
                try {
                    this.listener.onPlaybackStopped(source);
                } catch (Exception e) {
                    Logger.error(SoundManager.TAG, "Player.onFinishedPlaying", e);
                }
            }

        }

        public boolean isPreparing() {
            return this.state.get() == STATE_PREPARING;
        }

        /**
         * Both uuid and currentTrack must be non-null; isPlayingSource only calls this when the
         * player is busy.
         */
        boolean matchesSource(String uuid) {
            return uuid.equals(this.currentTrack.getUuid());
        }

        /**
         * Takes the progress before going idle, because getProgress returns 0 outside the playing
         * state, and passes that fraction to the listener's onSpeedChanged. The MediaPlayer is
         * paused, not released, so start can resume it for the same uuid.
         */
        public void pausePlayback() {
            synchronized (SoundManager.this.stateLock) {
                float position  = this.getProgress();
                int currentState = state.get();
                if (currentState == STATE_PLAYING) {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.pause();
                    }

                    state.set(STATE_IDLE);
                } else if (currentState == STATE_PREPARING) {
                    Logger.fatal(SoundManager.TAG, "Wrong state? got Preparing in pause()");
                    state.set(STATE_IDLE);
                    this.release();
                }

                try {
                    if (this.listener != null) {
                        this.listener.onSpeedChanged( currentSource, position);
                    }
                } catch (Exception e) {
                    Logger.error(SoundManager.TAG, "stop", e);
                }

            }
        }

        /**
         * Turns the fraction into milliseconds of the duration, e.g. 0.25 of 80000 is 20000; does
         * nothing unless playing.
         */
        public void seekPlayer(float position) {
            if (this.state.get() == STATE_PLAYING &&  this.mediaPlayer != null) {
                int duration =  this.mediaPlayer.getDuration();
                this.mediaPlayer.seekTo((int)((float)duration * position));
            }

        }

        /**
         * compareAndSet lets a start proceed only from idle; in any other state it logs and
         * returns false. The same uuid restarts the existing MediaPlayer through onPrepared; a
         * different one is loaded afresh.
         */
        public boolean start(AudioPlaybackInfo audio, AudioPlaybackListener listener, float position, boolean immediate) {
            synchronized (SoundManager.this.stateLock) {
                if (state.compareAndSet(STATE_IDLE, STATE_PREPARING)) {
                    this.pendingSeek = position;
                    this.urgent = immediate;
                    this.currentSource = new SoundSource(audio.getUuid(), audio.getTimestamp());
                    this.listener = listener;
                    // currentTrack survives a pause, so the same uuid matches after
                    // queueCurrentAndPause; after release, or after a completion with advance
                    // suppressed, it is null and the track reloads.
                    if (this.currentTrack != null && audio.getUuid().equals(this.currentTrack.getUuid())) {
                        // same track reposition, signal prepared to trigger seek, don't replay
                        this.onPrepared ( this.mediaPlayer);
                        return true;
                    } else {
                        this.currentTrack = audio;
                        this.onPlaybackStarted(this.currentSource);
                        // On failure startPreparing has already set the state to idle, so stop2
                        // only tells listeners through onPlayerReady.
                        boolean prepared = this.startPreparing();
                        if (!prepared) {
                            this.currentTrack = null;
                            stop2();
                            return false;
                        }
                        return true;
                    }
                }

                Logger.debug(SoundManager.TAG, "Player.start - Already playing.");
            }

            return false;
        }

        /**
         * Stop with listener notification, used by stopAndGetCurrentId and after a failed load.
         */
        public void stop2() {
            this.stopAndNotify(true);
        }

        /**
         * Pauses rather than stops the MediaPlayer, keeping it reusable, and releases a preparing
         * one. onPlayerReady goes out only when notify is true and a source exists, so
         * playNextFromQueue can switch tracks without it.
         */
        public void stopAndNotify(boolean notify) {
            synchronized (SoundManager.this.stateLock) {
                int currentState = state.get();
                if (currentState == STATE_PLAYING) {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.pause();
                    }

                    state.set(STATE_IDLE);
                } else if (currentState == STATE_PREPARING) {
                    Logger.fatal(SoundManager.TAG, "Wrong state? got Preparing in stop()");
                    state.set(STATE_IDLE);
                    this.release();
                }

                try {
                    if (this.listener != null && notify && this.currentSource != null) {
                        this.listener.onPlayerReady(this.currentSource);
                    }
                } catch (Exception e) {
                    Logger.error(SoundManager.TAG, "stop", e);
                }

            }
        }

    }

    /**
     * Records one take into a temporary file that MediaFileUtils creates from the timestamp and
     * identifier; mediaRecorder is non-null exactly while recording.
     */
    public static class VoiceRecorder {
        private MediaRecorder mediaRecorder = null;
        private File outputFile;

        VoiceRecorder(Context context, long timestamp, ContactableIdentifier identifier) {
            this.outputFile = MediaFileUtils.createTempAudioFile(context, timestamp, identifier);
        }
        /**
         * 0 when not recording; otherwise MediaRecorder.getMaxAmplitude, the peak since the
         * previous call.
         */
        public int getAmplitude(){
            if(mediaRecorder == null) {
                return  0;
            }else {
                return mediaRecorder.getMaxAmplitude();
            }
        }

        /**
         * Returns null while recording, since the file is only finished by stop3.
         */
        byte[] readRecording() {
            if (this.mediaRecorder != null) {
                Logger.fatal(SoundManager.TAG, "We are in the process of recording.");
                return null;
            } else {
                return MediaFileUtils.readFileBytes(this.outputFile);
            }
        }

        /**
         * Stops any recording and forgets the output file.
         */
        public void cancel() {
            this.stop3();
            this.outputFile = null;
        }

        /**
         * Returns true without restarting if already recording. Bitrate and sample rate come from
         * default shared preferences as strings, 24000 and 44100 when unset; a non-numeric value
         * makes parseInt throw before any MediaRecorder is built.
         */
        public boolean start(Context context) {
            if (this.mediaRecorder != null) {
                Logger.fatal(SoundManager.TAG, "Recorder.start() - Recording has already been started");
                return true;
            } else {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                int bitrate = Integer.parseInt(settings.getString("bitrate", "24000"));
                int samplerate = Integer.parseInt(settings.getString("samplerate", "44100"));
                MediaRecorder recorder = new MediaRecorder();
                // Setters follow the order MediaRecorder requires: source, then output format,
                // then encoder and its parameters, with prepare last.
                recorder.setAudioSource(1);
                recorder.setOutputFormat(2);
                recorder.setAudioEncoder(3);
                recorder.setAudioEncodingBitRate(bitrate);
                recorder.setAudioSamplingRate(samplerate);
                recorder.setAudioChannels(1);
                recorder.setOutputFile(this.outputFile.getPath());

                try {
                    recorder.prepare();
                    recorder.start();
                    // Stored only after start succeeds, so a non-null field always means a running
                    // recorder.
                    this.mediaRecorder = recorder;
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, StringResources.recordingFailed, Toast.LENGTH_LONG).show();
                    recorder.release();
                    // mediaRecorder is still null here, so stop3 only logs.
                    this.stop3();
                    return false;
                }
            }
        }

        /**
         * Clears the field before stopping, so readRecording works afterwards even if stop throws;
         * release runs either way.
         */
        public void stop3() {
            MediaRecorder recorder = this.mediaRecorder;
            this.mediaRecorder = null;
            if (recorder == null) {
                Logger.fatal(SoundManager.TAG, "Recorder.stop() - No recording currently pending.");
            } else {
                try {
                    // Finishes the file; throws when it was stopped before any audio was taken.
                    recorder.stop();
                } catch (RuntimeException e) {
                    Logger.warn(SoundManager.TAG, "Recorder.stop() - No audio recorded.");
                }
                recorder.release();
            }

        }
    }

    /**
     * Effect events passed to playEffect, each with a sample loaded in the constructor.
     */
    public static enum SoundEvent {
        AUTOPLAY_NEXT_TRACK,
        DELETE_VM,
        END_RECORDING,
        START_RECORDING;
    }
}
