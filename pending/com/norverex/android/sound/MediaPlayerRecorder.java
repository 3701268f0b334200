/*
 * Keeps one shared voice-message player and recorder: messages wait in playbackQueue,
 * startPlayback takes the head and hands it to a single reused Player, and Recorder captures
 * microphone audio to a file. Player plays speex data through SpeexPlayer or prepares a
 * MediaPlayer asynchronously and starts it in onPrepared once the conversation passes a stored id
 * check. When a track completes, notifyFinishedPlaying starts the next queued request unless
 * playback is suppressed, and otherwise clears the keep-screen-on flag. Every request names this
 * object as its listener, so Player callbacks come back here and fan out to the registered
 * listeners. playerLock guards the player and the paused/suppressed flags, playbackQueue is locked
 * only inside playerLock, and recordLock guards the recorder. initContext must run before
 * getInstance.
 */
package com.norverex.android.sound;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.norverex.android.Strings;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.gui.adapter.PlayableMessage;
import com.norverex.android.notification.NorverexSound;
import com.norverex.android.service.AppPreferences;
import com.norverex.android.sound.SpeexPlayer.PlaybackListener;
import com.norverex.android.util.AudioFiles;
import com.norverex.android.util.AudioUrls;
import com.norverex.android.util.PreferenceIdSets;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.model.message.MessageData;
import common.util.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays voice messages one at a time from a queue and records new ones.
 */
public class MediaPlayerRecorder implements PlaybackListener {
    /**
     * Used as the logging tag by the outer class and by the nested Player and Recorder.
     */
    private static final String TAG = MediaPlayerRecorder.class.getName();

    /**
     * Short sound cues; the constructor loads each into the SoundPool and playBeep looks up its
     * sample id here.
     */
    public enum Beep {
        AUTOPLAY_NEXT_TRACK, DELETE_VM, END_RECORDING, START_RECORDING
    }

    /**
     * Set by initContext and read by getInstance; a second initContext replaces the instance
     * together with its queue, listeners and sound pool.
     */
    private static MediaPlayerRecorder instance = null;

    private Recorder recorder = null;
    /**
     * recordLock guards recorder; playerLock guards player, paused, suppressed and the Player's
     * state. Wherever both are held, playerLock is taken before the playbackQueue monitor, and
     * that order must be kept to avoid lock-order deadlocks.
     */
    private final Object recordLock = new Object();
    private final Object playerLock = new Object();
    private Player player = null;

    /**
     * The head is the next request to play; immediate and resumed requests go in with addFirst,
     * autoplay requests are appended at the tail.
     */
    private final LinkedList<PlaybackRequest> playbackQueue = new LinkedList<>();
    /**
     * Not synchronized; add or remove listeners only when no dispatch loop is running, since
     * changing a HashSet while it is iterated can throw ConcurrentModificationException.
     */
    private HashSet<PlaybackListener> listeners = new HashSet<>();
    /**
     * Set by pausePlayback and cleared by resumePlayback; while true, autoplay requests are only
     * queued and stopCurrent does not move on to the next request.
     */
    private boolean paused = false;
    /**
     * Set by pausePlayback, cleared by resumePlayback or unsuppress; while true, playOrQueue drops
     * non-autoplay requests and notifyFinishedPlaying does not start the next one.
     */
    private boolean suppressed = false;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; every use checks for
     * null, finishing and destroyed first.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Posts to the main looper; Player uses it for the progress polling loop.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Up to four beeps can sound at once on the music stream.
     */
    private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    private HashMap<Beep, Integer> beepSoundIds = new HashMap<>();

    /**
     * SoundPool.load works asynchronously, so a beep requested right after construction may be
     * silent until its sample has finished loading.
     */
    private MediaPlayerRecorder(Context ctx) {
        beepSoundIds.put(Beep.AUTOPLAY_NEXT_TRACK, soundPool.load(ctx, NorverexSound.VOICE_AUTOPLAY_NEXT.getRawRes(), 1));
        beepSoundIds.put(Beep.DELETE_VM,           soundPool.load(ctx, NorverexSound.VOICE_DELETE.getRawRes(), 1));
        beepSoundIds.put(Beep.END_RECORDING,       soundPool.load(ctx, NorverexSound.VOICE_END_RECORDING.getRawRes(), 1));
        beepSoundIds.put(Beep.START_RECORDING,     soundPool.load(ctx, NorverexSound.VOICE_START_RECORDING.getRawRes(), 1));
    }

    /**
     * Creates the singleton instance.
     * @param ctx - Application context
     */
    public static void initContext(Context ctx) {
        instance = new MediaPlayerRecorder(ctx);
    }

    /**
     * Reads the field once into a local so the null check and the return see the same value.
     */
    public static MediaPlayerRecorder getInstance() {
        MediaPlayerRecorder inst = instance;
        if (inst == null) {
            throw new IllegalStateException("Have you called initContext(Context)?");
        }
        return inst;
    }

    /**
     * Returns null both when no Player exists and when the Player is idle, since Player.getMessage
     * returns null in STATE_IDLE.
     */
    public MessageData getPlayingMessage() {
        synchronized (playerLock) {
            Player p = player;
            if (p != null) {
                return p.getMessage();
            }
        }
        return null;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    /**
     * A Player still waiting for its asynchronous prepare counts as playing, so callers treat it
     * as busy.
     */
    public boolean isPlaying() {
        synchronized (playerLock) {
            Player p = player;
            return p != null && (p.isPlayingNow() || p.isPreparing());
        }
    }

    /**
     * Pause playback, keeping the current position queued for resuming
     */
    public void pausePlayback() {
        // If a non-speex message is playing, its progress fraction is pushed to the queue head as
        // the new request's start position, and stopCurrent(false) pauses without clearing the
        // queue. Example: paused at 0.4 of a 30000 ms message, resume queues 0.4 and onPrepared
        // later seeks to 12000 ms. Because paused is already true, stopCurrent does not advance.
        // The else branch sets the same flags, so pausing while idle still holds back autoplay and
        // new requests until resumePlayback.
        synchronized (playerLock) {
            Player p = player;
            if (!paused && isPlaying() && p.message != null) {
                paused = true;
                suppressed = true;
                float progress = p.getProgress();
                // speex messages are not requeued
                if (!p.message.getMimeType().equals("audio/x-speex")) {
                    synchronized (playbackQueue) {
                        playbackQueue.addFirst(new PlaybackRequest(p.message, this, progress, p.continuous));
                    }
                }
                stopCurrent(false);
            } else {
                paused = true;
                suppressed = true;

            }
        }
    }

    /** Resume the previous action */
    public void resumePlayback() {
        // Acts only when paused; the flags are cleared first so startPlayback and later
        // completions behave normally. If the activity is gone the flags stay cleared and nothing
        // starts until the next playOrQueue.
        synchronized (playerLock) {
            if (paused) {
                paused = false;
                suppressed = false;
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (startPlayback(activity)) {
                        onPlaybackEnded(player.playable);
                    }
                }
            }
        }
    }

    /** Stop player and clear activity flags */
    public void stopPlayer() {
        // Only a player that is actually playing is stopped; a preparing one is left alone.
        // stopAndClearFlags reports onPlayableFinished and clears the screen flag but neither
        // clears the queue nor advances it.
        synchronized (playerLock) {
            Player p = player;
            if (p != null) {
                if (p.isPlayingNow()) {
                    p.stopAndClearFlags();
                }
            }
        }
    }

    /**
     * release must come before readRecording, because readRecording returns null while a
     * MediaRecorder is still held. The recorder field is kept afterwards, so getRecorder still
     * returns it until the next startRecording or cancelRecording. Returns null when nothing was
     * recorded.
     */
    public byte[] stopRecording() {
        synchronized (recordLock) {
            byte[] result = null;
            if (recorder != null) {
                recorder.release();
                result = recorder.readRecording();
            } else {
                Logger.warn(TAG, "stopRecording() - No recordind pending.");
            }
            return result;
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops pending requests only; the current track keeps playing.
     */
    public void clearQueue() {
        synchronized (playbackQueue) {
            playbackQueue.clear();
        }
    }

    /**
     * Releases the MediaRecorder and forgets the output file; with the field cleared, a later
     * stopRecording logs and returns null.
     */
    public void cancelRecording() {
        synchronized (recordLock) {
            if (recorder != null) {
                recorder.discard();
                recorder = null;
            }
        }
    }

    /**
     * Every PlaybackRequest is built with this object as its listener, so Player callbacks arrive
     * here and are passed to each registered listener.
     */
    @Override
    public void onPlayableFinished(PlayableMessage playable, boolean playingNext) {
        for (PlaybackListener pl : listeners) {
            pl.onPlayableFinished(playable, playingNext);
        }
    }

    /**
     * Plays at full left and right volume, priority 1, no loop, normal rate.
     */
    public void playBeep(Beep beep) {
        soundPool.play(beepSoundIds.get(beep), 1, 1, 1, 0, 1);
    }

    /**
     * volume is a start position as a fraction of the duration (it becomes Player.startVolume and
     * feeds seekTo), and autoplayNext becomes Player.continuous.
     */
    private class PlaybackRequest {
        private MessageData message;
        private PlaybackListener listener;
        private float volume;
        private boolean autoplayNext;

        PlaybackRequest(MessageData message, PlaybackListener listener, float volume, boolean autoplayNext) {
            this.message = message;
            this.listener = listener;
            this.volume = volume;
            this.autoplayNext = autoplayNext;
        }

        PlaybackListener getListener() {
            return listener;
        }
    }

    /**
     * Stops the current player and starts the next queued request, if any
     */
    private boolean startPlayback(Activity activity) {
        // A playing previous Player is stopped with stop2(false), which does not report finish; a
        // preparing one is released. The same Player object is reused so its remembered message
        // can be matched by uuid in Player.start and resumed without re-preparing. Returns
        // Player.start's result, and false when the queue is empty or start threw; only
        // ExceptionInInitializerError is rethrown, other throwables are logged. The autoplay beep
        // plays only after the request has been accepted without an exception.
        synchronized (playerLock) {
            Player prevPlayer = this.player;
            if (prevPlayer != null && prevPlayer.isPlayingNow()) {
                prevPlayer.stop2(false);
            } else if (prevPlayer != null && prevPlayer.isPreparing()) {
                prevPlayer.release();
            }

            PlaybackRequest request;
            synchronized (playbackQueue) {
                request = playbackQueue.poll();
            }

            if (request != null) {
                try {
                    Player player = (prevPlayer == null) ? new Player() : prevPlayer;
                    boolean started = player.start(request.message, request.getListener(), request.volume, request.autoplayNext, activity);
                    this.player = player;
                    if (request.autoplayNext) {
                        playBeep(Beep.AUTOPLAY_NEXT_TRACK);
                    }
                    return started;
                } catch (Throwable t) {
                    if (t instanceof IllegalStateException) {
                        Logger.warn(TAG, "playAudio() - IllegalStateException: " + t.getMessage());
                    } else if (t instanceof IllegalArgumentException) {
                        Logger.warn(TAG, "playAudio() - IllegalArgumentException: " + t.getMessage());
                    } else if (t instanceof ExceptionInInitializerError) {
                        Logger.debug(TAG, "playAudio() - ExceptionInInitializerError", t);
                        throw (ExceptionInInitializerError) t;
                    } else {
                        Logger.debug(TAG, "playAudio() - Throwable", t);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Reached from Player.onCompletion and from Player.onPlayableFinished when speex playback
     * ends. The short-circuit means a suppressed player never advances the queue. When nothing
     * more starts, the message is forgotten so the next Player.start prepares afresh, and the
     * screen flag is cleared on the UI thread after checking the activity again, since it may have
     * finished before the runnable runs.
     */
    private void notifyFinishedPlaying() {
        Activity activity;
        try {
            if (activityRef != null) {
                activity = activityRef.get();
                if (activity != null &&
                        !activity.isFinishing() &&
                        !activity.isDestroyed()) {
                    if (suppressed || !startPlayback(activity)) {
                        player.message = null;
                        if (activityRef != null) {
                            activity.runOnUiThread(() -> {
                                Activity activity1 = activityRef.get();
                                if (activity1 != null &&
                                        !activity1.isFinishing() &&
                                        !activity1.isDestroyed()) {
                                    activity1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            });
                        }
                    } else {
                        player.onPlaybackEnded(player.playable);
                    }
                }
            }
        } catch (ExceptionInInitializerError e) {
            Logger.warn(TAG, "notifyFinishedPlaying() - ExceptionInInitializerError");
        }
    }

    /**
     * An unfinished recording is discarded without returning its bytes. The new Recorder stays in
     * the field even when start fails; the result is Recorder.start's.
     */
    public boolean startRecording(Context ctx, ContactableIdentifier destination) {
        synchronized (recordLock) {
            if (recorder != null) {
                Logger.warn(TAG, "startRecording() - Previous recording has not been finished.");
                recorder.discard();

            }
            recorder = new Recorder(ctx, destination);
            return recorder.start(ctx);
        }
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    /**
     * Replaces the weak reference; playOrQueue and Player.start also replace it.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPlaybackStarted(PlayableMessage playable, boolean playingNext) {
        for (PlaybackListener pl : listeners) {
            pl.onPlaybackStarted(playable, playingNext);
        }
    }

    @Override
    public void onPlaybackProgress(PlayableMessage playable, float progress, long remaining) {
        for (PlaybackListener pl : listeners) {
            pl.onPlaybackProgress(playable, progress, remaining);
        }
    }

    /**
     * Buffer updates before any message has been started carry a null playable and are dropped.
     */
    @Override
    public void onBufferProgress(PlayableMessage playable, float progress) {
        if (playable != null) {
            for (PlaybackListener pl : listeners) {
                pl.onBufferProgress(playable, progress);
            }
        }
    }

    @Override
    public void onPlaybackEnded(PlayableMessage playable) {
        for (PlaybackListener pl : listeners) {
            pl.onPlaybackEnded(playable);
        }
    }

    @Override
    public void onPlaybackPaused(PlayableMessage playable, float progress, boolean playingNext) {
        for (PlaybackListener pl : listeners) {
            pl.onPlaybackPaused(playable, progress, playingNext);
        }
    }

    /**
     * Return true if playback is instant
     */
    public boolean playOrQueue(MessageData message, float volume, boolean autoplayNext, Activity activity) {
        synchronized (playerLock) {
            synchronized (playbackQueue) {
                Player player = this.player;
                if (autoplayNext) {
                    playbackQueue.add(new PlaybackRequest(message, this, volume, autoplayNext));
                    if (player != null && (player.isPlayingNow() || player.isPreparing())) {
                        return false;
                    }
                } else if (!suppressed) {
                    // requeue the current message behind the new one
                    if (player != null && (player.isPlayingNow() || player.isPreparing()) && player.continuous) {
                        float progress = player.getProgress();
                        // speex messages are not requeued
                        if (!player.message.getMimeType().equals("audio/x-speex")) {
                            playbackQueue.addFirst(new PlaybackRequest(player.message, this, progress, player.continuous));
                        }
                    }
                    playbackQueue.addFirst(new PlaybackRequest(message, this, volume, autoplayNext));
                }
                if ((!suppressed && !autoplayNext) || (!paused && autoplayNext)) {
                    activityRef = new WeakReference<>(activity);
                    PowerManager powerManager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
                    if (powerManager != null && powerManager.isInteractive() && activity.hasWindowFocus()) {
                        return startPlayback(activity);
                    }
                }
                return false;
            }
        }
    }

    /**
     * Clears only suppressed, so manual requests play again while autoplay requests still wait
     * until paused is cleared.
     */
    public void unsuppress() {
        synchronized (playerLock) {
            suppressed = false;
        }
    }

    /**
     * Normalized seek function, 0<= volume <= 1 if valid
     */
    public void seekTo(float volume) {
        Player player = this.player;
        if (player != null && player.isPlayingNow()) {
            player.seekTo(volume);
        }
    }

    /**
     * Stops current playback; if resetFlags, also clears the queue
     */
    public void stopCurrent(boolean resetFlags) {
        synchronized (playerLock) {
            Player player = this.player;
            boolean continuous = player.continuous;
            boolean isPlaying = false;
            if (player.state.get() == player.STATE_PREPARING) {
                player.release();
            } else if (player.isPlayingNow()) {
                isPlaying = true;
                if (player.state.get() == player.STATE_SPEEX) {
                    player.stopAndClearFlags();
                } else {
                    player.pause2();
                }
            }

            if (resetFlags) {
                synchronized (playbackQueue) {
                    playbackQueue.clear();
                }
            }

            if (isPlaying && !continuous && !paused) {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (startPlayback(activity)) {
                        this.player.onPlaybackEnded(this.player.playable);
                    }
                }
            }
        }
    }

    /**
     * States go IDLE to PREPARING in start, then to PLAYING in onPrepared or straight to SPEEX,
     * and back to IDLE on pause, stop, completion, release or a failed prepare. state is atomic so
     * start can claim an idle Player with compareAndSet. The message is kept across pauses so a
     * restart of the same uuid reuses the already prepared MediaPlayer.
     */
    private class Player implements PlaybackListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
        private final int STATE_IDLE = 0;
        private final int STATE_PREPARING = 1;
        private final int STATE_PLAYING = 2;
        private final int STATE_SPEEX = 3;

        private SpeexPlayer speexPlayer = null;
        private MediaPlayer mediaPlayer = null;
        private MessageData message;
        private AtomicInteger state = new AtomicInteger();
        private PlaybackListener listener = null;
        private PlayableMessage playable;
        /**
         * Copied from the request's autoplayNext; decides whether stopCurrent advances and whether
         * playOrQueue requeues this track.
         */
        private boolean continuous;
        /**
         * Start position fraction passed to seekTo in onPrepared and reset to 0 right after use.
         */
        private float startVolume;
        private final SharedPreferences sharedPreferences;

        public Player() {
            sharedPreferences = AppPreferences.getPreferences();
        }

        /**
         * Links are streamed from their URL; other types write the message bytes to a file when
         * present and play the file path. With no file, the data source stays unset, and
         * prepareAsync then throws IllegalStateException, which prepareMediaPlayer turns into
         * false.
         */
        private void setDataSource() throws IOException {
            String mimeType = message.getMimeType();
            File audioFile;
            switch (mimeType) {
                case "text/voice_link":
                    // Play from link
                    String audioUrl = AudioUrls.getUrl(message);
                    mediaPlayer.setDataSource(audioUrl);
                    break;
                case "audio/aac-internal":
                case "audio/aac":
                    // write audio data to the file if present
                    audioFile = AudioFiles.getFile(message);
                    if (audioFile != null) {
                        if (message.getData() != null) {
                            AudioFiles.write(audioFile, message.getData());
                        }
                        mediaPlayer.setDataSource(audioFile.getPath());
                    } else {
                        Logger.error(TAG, "Cannot create audio file: " + message.getFlightId());
                    }
                    break;
                default:
                    audioFile = AudioFiles.getFile(message);
                    if (audioFile != null) {
                        if (message.getData() != null) {
                            AudioFiles.write(audioFile, message.getData());
                        }
                        mediaPlayer.setDataSource(audioFile.getPath());
                    } else {
                        Logger.error(TAG, "Cannot create audio file: " + message.getFlightId());
                    }
            }
        }

        /**
         * The old MediaPlayer is stopped if playing and released before a new one is made.
         * Listeners are attached before prepareAsync so the onPrepared callback cannot be missed.
         * True means preparation has begun, not that sound is playing; on any exception the state
         * returns to IDLE.
         */
        private boolean prepareMediaPlayer() {
            synchronized (playerLock) {
                try {
                    if (mediaPlayer != null) {
                        if (state.get() == STATE_PLAYING && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    setDataSource();
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    state.set(STATE_IDLE);
                    Logger.debug(TAG, "IOEx", e);
                    return false;
                }

                return true; // Waiting for onPrepareListener callback...
            }
        }

        /**
         * The whole message is played from memory; with this Player as listener, the end of speex
         * playback reaches onPlayableFinished and then notifyFinishedPlaying.
         */
        private boolean startSpeexPlayback() {
            state.set(STATE_SPEEX);
            byte[] data = message.getData();
            speexPlayer = new SpeexPlayer(1);
            speexPlayer.setListener(this);
            speexPlayer.play(message, data);
            return true;
        }

        /**
         * Reposts itself every 16 ms on the main looper while the MediaPlayer plays, and stops
         * once it does not; IllegalStateException from a player released between posts is caught.
         * Each onPrepared begins a new chain.
         */
        private void scheduleProgressUpdates(){
            handler.postDelayed(() -> {
                try{
                    if(mediaPlayer != null && mediaPlayer.isPlaying()){
                        float progress = getProgress();
                        long remainingTime = getRemainingTime();
                        onPlaybackProgress(playable, progress, remainingTime);
                        scheduleProgressUpdates();
                    }
                }catch (IllegalStateException e){
                    Logger.info(TAG, "mMediaPlayer not ready");
                }
            }, 16);
        }

        /**
         * Speex counts as playing for as long as the state is SPEEX; in PLAYING the MediaPlayer is
         * asked, so a completed or paused MediaPlayer reads false even before the state changes.
         */
        boolean isPlayingNow() {
            int currentState = state.get();
            if (currentState == STATE_SPEEX) {
                return true;
            } else if (currentState == STATE_PLAYING) {
                return mediaPlayer.isPlaying();
            }
            return false;
        }

        public boolean isPreparing() {
            return state.get() == STATE_PREPARING;
        }

        /**
         * Pause playback and notify the listener
         */
        public void pause2() {
            synchronized (playerLock) {
                float progress = getProgress();
                int currentState = state.get();
                if (currentState == STATE_SPEEX) {
                    SpeexPlayer speexPlayer = this.speexPlayer;
                    this.speexPlayer = null;
                    if (speexPlayer != null) {
                        speexPlayer.stop();
                    }
                    state.set(STATE_IDLE);
                } else if (currentState == STATE_PLAYING) {
                    MediaPlayer player = mediaPlayer;
                    if (player != null) {
                        player.pause();
                    }
                    state.set(STATE_IDLE);
                } else if (currentState == STATE_PREPARING) {
                    // unexpected state, release the player
                    Logger.error(TAG, "Wrong state? got Preparing in pause()");
                    state.set(STATE_IDLE);
                    release();
                }

                try {
                    if (listener != null) {
                        listener.onPlaybackPaused(playable, progress, false);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "stop", e);
                }
            }
        }

        /**
         * stop2(true) reports the track as finished; the screen flag is cleared on the UI thread.
         */
        public void stopAndClearFlags() {
            stop2(true);
            Activity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(() -> {
                    Activity activity1 = activityRef.get();
                    if (activity1 != null) {
                        Window wnd = activity1.getWindow();
                        if (wnd != null) {
                            wnd.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                });
            }
        }

        /**
         * The MediaPlayer reports whole percent; 45 becomes 0.45.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
            float progress = i / 100.f;
            onBufferProgress(playable, progress);
        }

        /**
         * The state is set to IDLE first so that startPlayback, reached through
         * notifyFinishedPlaying, sees an idle Player it can restart. Exceptions are logged and not
         * rethrown.
         */
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            synchronized (playerLock) {
                state.set(STATE_IDLE);
                Logger.debug(TAG, "onCompletion");
                try{
                    if(listener != null) {
                        try {
                            listener.onPlayableFinished(playable, false);
                        } catch (Exception e) {
                            Logger.debug(TAG, "Player.onFinishedPlaying", e);
                        }
                    }
                    notifyFinishedPlaying();
                }catch(Exception e){
                    Logger.debug(TAG, "Player.onCompletion", e);
                }
            }
        }

        /**
         * Called by the MediaPlayer and directly by start when resuming. If the state is no longer
         * PREPARING, the Player was stopped or released meanwhile and just goes idle. For groups
         * the recipient id is checked against the stored group ids; otherwise against contact ids,
         * using the conversation contact's id when the recipient is the current user.
         */
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            synchronized (playerLock) {
                if (state.get() != STATE_PREPARING) {
                    // this state got pre-empted by others
                    state.set(STATE_IDLE);
                    return;
                }
                long recipientId;
                Set<Long> allowedIds;
                if (message.getRecipient().isGroup()) {
                    allowedIds = PreferenceIdSets.getGroupIds(sharedPreferences);
                    recipientId = message.getRecipient().getId();
                } else {
                    MyAccountController accountController = SingletonProvider.get(AccountController.class);
                    allowedIds = PreferenceIdSets.getContactIds(sharedPreferences);
                    recipientId = (accountController.getUserId() == message.getRecipient().getId())
                            ? message.getConversationContact().getId()
                            : message.getRecipient().getId();
                }

                // play only if the conversation id is in the stored set
                if (allowedIds.contains(recipientId)) {
                    Logger.debug(TAG, "onPrepared");
                    mediaPlayer.start();
                    // PLAYING must be set before seekTo, which does nothing in other states.
                    // Example: startVolume 0.4 on a 30000 ms message seeks to 12000 ms.
                    state.set(STATE_PLAYING);
                    seekTo(startVolume);
                    startVolume = 0;
                    scheduleProgressUpdates();
                    onPlaybackStarted(playable, false);
                }
            }
        }

        MessageData getMessage() {
            if (state.get() != STATE_IDLE) {
                return message;
            }

            return null;
        }

        /**
         * Example: position 15000 of 60000 ms gives 0.25; speex and idle return 0.
         */
        public float getProgress(){
            if (state.get() == STATE_PLAYING) { // speex play is fully downloaded
                int duration = mediaPlayer.getDuration();
                return (float)mediaPlayer.getCurrentPosition() / (float)duration;
            }

            return 0;
        }

        /**
         * Milliseconds left on the MediaPlayer, or -1 when it is not in STATE_PLAYING.
         */
        public long getRemainingTime(){
            if (state.get() == STATE_PLAYING && mediaPlayer != null) { // speex play is fully downloaded
                return mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
            }

            return -1;
        }

        /**
         * Only an idle Player accepts a request; otherwise false. A new uuid or any speex message
         * is prepared from scratch; the same non-speex uuid goes straight to onPrepared and
         * restarts the kept MediaPlayer, then seeks to startVolume. onPlaybackStarted fires here
         * at once, and for MediaPlayer again from onPrepared.
         */
        public boolean start(MessageData message, PlaybackListener listener, float startVolume, boolean continuous, Activity activity) {
            synchronized (playerLock) {
                if (state.compareAndSet(STATE_IDLE, STATE_PREPARING)) {
                    activityRef = new WeakReference<>(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = activityRef.get();
                            if (activity != null &&
                                    !activity.isDestroyed() &&
                                    !activity.isFinishing()) {
                                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    });
                    this.startVolume = startVolume;
                    this.continuous = continuous;
                    playable = new PlayableMessage(message);
                    this.listener = listener;
                    String mimeType = message.getMimeType();
                    boolean isSpeex = mimeType.equals("audio/x-speex");
                    if (this.message == null || !message.getUuid().equals(this.message.getUuid()) || isSpeex) { // for SPEEX, we always start playing, do not resume
                        this.message = message;
                        onPlaybackStarted(playable, isSpeex);
                        if (isSpeex) {
                            if (!startSpeexPlayback()) {
                                stopAndClearFlags();
                                return false;
                            }
                        } else if (mimeType.equals("text/voice_link") || mimeType.startsWith("audio/")) {
                            if (!prepareMediaPlayer()) {
                                stopAndClearFlags();
                                return false;
                            }
                        } else {
                            Logger.error(TAG, "Not starting to play audio: mimeType=" + mimeType);
                        }
                    } else {
                        onPrepared(mediaPlayer);
                    }
                    return true;
                }
                Logger.debug(TAG, "Player.start - Already playing.");
            }

            return false;
        }

        // PlaybackListener impl --------------------------

        @Override
        public void onPlayableFinished(PlayableMessage playable, boolean playingNext) {
            if (listener != null) {
                listener.onPlayableFinished(playable, playingNext);
            }
            notifyFinishedPlaying();
        }

        /**
         * error decides whether finish is reported: startPlayback passes false when replacing a
         * track, stopAndClearFlags passes true. wasSpeex is taken before the state is reset and
         * becomes the playingNext value.
         */
        public void stop2(boolean error){
            synchronized (playerLock) {
                int currentState = state.get();
                boolean wasSpeex = currentState == STATE_SPEEX;
                if (currentState == STATE_SPEEX) {
                    SpeexPlayer speexPlayer = this.speexPlayer;
                    this.speexPlayer = null;
                    if (speexPlayer != null) {
                        speexPlayer.stop();
                    }
                    state.set(STATE_IDLE);
                } else if (currentState == STATE_PLAYING) {
                    MediaPlayer player = mediaPlayer;
                    if (player != null) {
                        player.pause();
                    }
                    state.set(STATE_IDLE);
                } else if (currentState == STATE_PREPARING) {
                    // unexpected state, release the player
                    Logger.error(TAG, "Wrong state? got Preparing in stop()");
                    state.set(STATE_IDLE);
                    release();
                }

                try {
                    if (listener != null && error && playable != null) {
                        listener.onPlayableFinished(playable, wasSpeex);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "stop", e);
                }
            }
        }

        @Override
        public void onPlaybackStarted(PlayableMessage playable, boolean playingNext) {
            if (listener != null) {
                try {
                    listener.onPlaybackStarted(playable, playingNext);
                } catch (Exception e) {
                    Logger.debug(TAG, "Player.onFinishedPlaying", e);
                }
            }
        }

        @Override
        public void onPlaybackEnded(PlayableMessage playable) {
            if (listener != null) {
                try {
                    listener.onPlaybackEnded(playable);
                } catch (Exception e) {
                    Logger.debug(TAG, "Player.onFinishedPlaying", e);
                }
            }
        }

        @Override
        public void onPlaybackPaused(PlayableMessage playable, float progress, boolean playingNext) {
            if (listener != null) {
                try {
                    listener.onPlaybackPaused(playable, progress, playingNext);
                } catch (Exception e) {
                    Logger.debug(TAG, "Player.onFinishedPlaying", e);
                }
            }
        }

        @Override
        public void onPlaybackProgress(PlayableMessage playable, float progress, long remainingTime) {
            if (listener != null) {
                listener.onPlaybackProgress(playable, progress, remainingTime);
            }
        }

        @Override
        public void onBufferProgress(PlayableMessage playable, float progress) {
            if (listener != null) {
                listener.onBufferProgress(playable, progress);
            }
        }

        /**
         * Forgets the message so the next start prepares anew; finish is reported only when a
         * MediaPlayer had existed.
         */
        public void release() {
            synchronized (playerLock) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    message = null;
                    if (listener != null) {
                        listener.onPlayableFinished(playable, false);
                    }
                }
                state.set(STATE_IDLE);
            }
        }

        /**
         * Example: 0.75 on a 40000 ms message seeks to 30000 ms; ignored outside STATE_PLAYING.
         */
        public void seekTo(float volume){
            if (state.get() == STATE_PLAYING) {
                if (mediaPlayer != null) {
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.seekTo((int) (duration * volume));
                }
            }
        }

	}

    /**
     * Records mono AAC in an MPEG-4 container from the microphone into a file created for the
     * current account and destination. Use start, then release to end recording, then
     * readRecording for the bytes.
     */
    public static class Recorder {
        private File outputFile;
        private MediaRecorder recorder = null;

        Recorder(Context ctx, ContactableIdentifier destination) {
            outputFile = AudioFiles.createRecordingFile(ctx, SingletonProvider.get(AccountController.class).getAccount(), destination);
        }

        /**
         * A second start while recording returns true without a new recorder. Bitrate and sample
         * rate are stored as strings (defaults 24000 bps and 44100 Hz); a non-numeric value throws
         * NumberFormatException before any recorder exists. The setters follow MediaRecorder's
         * required order: source, format, encoder settings, output file, prepare, start. The field
         * is set only after start succeeds.
         */
        public boolean start(Context context) {
            if (recorder != null) {
                Logger.error(TAG, "Recorder.start() - Recording has already been started");
                return true;
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            int bitrate = Integer.parseInt(sp.getString("bitrate", "24000"));
            int samplerate = Integer.parseInt(sp.getString("samplerate", "44100"));

            MediaRecorder recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(bitrate);
            recorder.setAudioSamplingRate(samplerate);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(outputFile.getPath());

            try {
                recorder.prepare();
                recorder.start();
                this.recorder = recorder;
                return true;
            } catch (Exception e) {
                Toast.makeText(context, Strings.vm_error, Toast.LENGTH_LONG).show();
                recorder.release();
                release();
            }
            return false;
        }

        /**
         * Refuses while still recording, then reads the whole output file.
         */
        byte[] readRecording() {
            if (recorder != null) {
                Logger.error(TAG, "We are in the process of recording.");
                return null;
            }
            return AudioFiles.read(outputFile);
        }

        public File getOutputFile() {
            return outputFile;
        }

        /**
         * After this the Recorder has no file, so it cannot be started or read again.
         */
        public void discard() {
            release();
            outputFile = null;
        }

        /**
         * The field is cleared before releasing, so a second call only logs.
         */
        public void release() {
            MediaRecorder recorder = this.recorder;
            this.recorder = null;
            if (recorder == null) {
                Logger.error(TAG, "Recorder.stop() - No recording currently pending.");
                return;
            }
            recorder.release();
        }

        /**
         * Returns 0 when not recording; otherwise the MediaRecorder's peak amplitude since the
         * previous call.
         */
        public int getMaxAmplitude() {
            MediaRecorder recorder = this.recorder;
            if (recorder == null) {
                return 0;
            }
            return recorder.getMaxAmplitude();
        }
    }
}
