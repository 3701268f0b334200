package com.norverex.android.sound;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import com.norverex.core.Log;
import com.norverex.core.util.PThread;

import org.talsalio.android.Compressor;
import org.talsalio.android.Constants;

/**
 * Audio recorder used to capture audio from the microphone.
 */
public class AudioRecorder {

    /**
     * Tag comes from the fully qualified class name, unlike the other storage classes, which use
     * the simple name.
     */
    private static final String TAG = AudioRecorder.class.getName();

    public static final int OUTPUT_FORMAT_PCM               = 0;
    public static final int OUTPUT_FORMAT_PCM_SPEEX         = 1;

    /**
     * The constructor accepts only formats in the range 0 to OUTPUT_FORMAT_INVALID, excluding the
     * upper bound.
     */
    private final int OUTPUT_FORMAT_INVALID                 = 3;    // upper bound for the output format check.

    private int mSampleRate                                 = 16000;
    private int mEncoding                                   = AudioFormat.ENCODING_PCM_16BIT;

    private SpeexRecorder mRecordingThread                  = null;
    private final int mOutFormat;
    private AudioRecorderListener mListener                 = null;

    /** Used as a callback for when recorded data is available. */
    public interface AudioRecorderListener  {
        /**
         * Called whenever new data is available from AudioRecorder.
         * Note (!) the listener must hande the data inside the callback
         * as the data buffer is recycled.
         * @param aData             Data buffer.
         * @param aDataLength       Data length in bytes.
         * @throws Exception        Any arbitrary exception that occurred during data proccessing.
         */
        void onDataAvailable(byte[] aData, int aDataLength) throws Exception;
    }

    /** Thread that does all the work of recording audio and passing it to the audio listener. */
    private class SpeexRecorder extends PThread {

        /**
         * Speex buffers hold at least this many encoder frames; larger buffers are rounded up to
         * whole frames.
         */
        private final int MIN_AUDIO_BUFFER_FRAMES_COUNT     = 10;       // minimum amount of frames that should be in the buffer.
        private AudioRecord mRecorder                       = null;
        private Compressor mSpeexCompressor                 = null;
        private int mFrameAlignedAudioBufferSz              = 0;

        /**
         * Constructor.
         * @param aThreadName Name of the thread.
         */
        public SpeexRecorder(final String aThreadName) {
            super(aThreadName);
        }

        /**
         * Initialises the recorder.
         * @throws IllegalArgumentException Thrown in case any of the arguments are out of bounds.
         * @throws ExceptionInInitializerError Thrown in case encoder/decoder could not be initialised.
         */
        public void initialise() throws IllegalArgumentException, ExceptionInInitializerError {
            boolean bResult = false;
            try {

                // Get the minimum buffer size.
                int minInBufferSz = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, mEncoding);

                // Buffer size needs to be a multiple of frame size.
                if (mOutFormat == OUTPUT_FORMAT_PCM_SPEEX) {
                    // Create the compressor.
                    mSpeexCompressor = Compressor.create(Constants.SPEEX_MODEID_WB);
                    // A zero frame size is taken to mean the compressor failed to initialise.
                    int frameTotalSz = mSpeexCompressor.getFrameByteSize();
                    if (frameTotalSz != 0) {
                        // For example, 640-byte frames give a floor of 6400 bytes, and a platform
                        // minimum of 7000 rounds up to 7040, which is 11 frames.
                        int decoderMinBufferSize = frameTotalSz * MIN_AUDIO_BUFFER_FRAMES_COUNT;
                        // check the buffer, make sure it has appropriate size.
                        if (minInBufferSz < decoderMinBufferSize) {
                            minInBufferSz = decoderMinBufferSize;
                        } else {
                            // make sure it's a multiple of a frame size.
                            int remainder = minInBufferSz % frameTotalSz;
                            if (remainder != 0) {
                                minInBufferSz += frameTotalSz - remainder;
                            }
                        }
                    } else {
                        throw new ExceptionInInitializerError("Failed to initialize compressor.");
                    }
                }

                // In plain PCM mode the platform minimum buffer size is used as is, with no frame
                // rounding.
                mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                            mSampleRate,
                                            AudioFormat.CHANNEL_IN_MONO,
                                            mEncoding,
                                            minInBufferSz);
                // Set only after the AudioRecord exists, so any throw above, caught here or not,
                // reaches release() and closes the compressor.
                bResult = true;
                // Stays 0 on failure, which run() treats as not initialised.
                mFrameAlignedAudioBufferSz = minInBufferSz;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "initialise", e);
                throw e;
            } catch (ExceptionInInitializerError e) {
                Log.e(TAG, "initialise", e);
                throw e;
            } finally {
                if (!bResult) {
                    release();
                }
            }
        }

        /** Releases the recorder and all its native resources. */
        private void release() {
            // Safe to call repeatedly: each resource is released once and its field is then
            // nulled.
            final AudioRecord recorder = mRecorder;
            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }

                recorder.release();
                mRecorder = null;
                mFrameAlignedAudioBufferSz = 0;
            }

            final Compressor comressor = mSpeexCompressor;
            if (comressor != null) {
                comressor.close();
                mSpeexCompressor = null;
            }
        }

        @Override
        public void run() {

            // Fields are copied to locals once, so release() nulling them cannot change what this
            // loop uses.
            final AudioRecord recorder = mRecorder;
            final Compressor compressor = mSpeexCompressor;
            final AudioRecorderListener listener = mListener;
            final int bufferFrameAlignedSz = mFrameAlignedAudioBufferSz;

            if ((recorder == null) || (bufferFrameAlignedSz <= 0 || listener == null)) {
                Log.e(TAG, "Recorder has not been initialised.");
                return;
            }

            try {
                final byte[] audioData = new byte[bufferFrameAlignedSz];
                byte[] encodedAudioData = null;

                // if there's a compressor, we need to allocate the memory for the encoded audio.
                if (compressor != null) {
                    encodedAudioData = new byte[bufferFrameAlignedSz];
                }

                Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

                // Make sure the recorder is recording. (can only throw an IllegalStateException.)
                recorder.startRecording();

                while (!isBeingStopped()) {
                    // Each pass fills the whole frame-aligned buffer, so the compressor always
                    // gets complete frames. A stop request is only seen between full buffers.
                    int audioDataLeftToRead = bufferFrameAlignedSz;
                    int audioOffset = 0;

                    while (audioDataLeftToRead > 0) {
                        // read() can return fewer bytes than asked, so the loop advances the
                        // offset until the buffer is full. A negative value is an error code and
                        // ends recording.
                        int lastReadSize = recorder.read(audioData, audioOffset, audioDataLeftToRead);
                        if (lastReadSize < 0) {
                            throw new IllegalStateException("Failed to read data from the recorder.");
                        }
                        audioDataLeftToRead -= lastReadSize;
                        audioOffset += lastReadSize;
                    }

                    // Encode the data if there's a compressor.
                    byte[] outBytes;
                    int outLength;
                    if (encodedAudioData != null) {
                        outLength = compressor.compress(audioData, audioOffset, encodedAudioData);
                        outBytes = encodedAudioData;
                    } else {
                        // Raw PCM is passed on in full because the inner loop always fills the
                        // buffer.
                        outLength = audioData.length;
                        outBytes = audioData;
                    }

                    // A non-positive encoder result drops this buffer and recording carries on.
                    if (outLength <= 0) {
                        Log.e(TAG, "Failed to encode data of length:" + audioOffset);
                    } else {
                        try {
                            // Both buffers are reused on the next pass. The listener must copy or
                            // consume the data before it returns.
                            listener.onDataAvailable(outBytes, outLength);
                        } catch (Exception e) {
                            // A listener failure is only logged, so one bad callback does not stop
                            // recording.
                            Log.e(TAG, "run():", e);
                        }
                    }
                }
            } catch (IllegalStateException e) {
                // Read failures and startRecording() failures end the thread. The finally block
                // frees the native recorder and encoder either way.
                Log.e(TAG, "run():", e);
            } finally {
                release();
            }
        }
    }

    /**
     * Constructor
     * @param aOutFormat Output sound format.
     * @throws IllegalArgumentException Thrown in case of invalid arguments.
     */
    public AudioRecorder(final int aOutFormat) throws IllegalArgumentException {
        // Rejects negatives and anything at or above OUTPUT_FORMAT_INVALID.
        if (aOutFormat >= OUTPUT_FORMAT_INVALID || aOutFormat < 0) {
            throw new IllegalArgumentException();
        }

        mOutFormat = aOutFormat;
    }

    /**
     * Starts audio recording.
     * @throws IllegalStateException        Listener has not been set or recording thread is already running.
     * @throws ExceptionInInitializerError  If recorder could not be initialised.
     */
    public void start() throws IllegalStateException, ExceptionInInitializerError {
        // Validity checks.
        if (mListener == null) {
            throw new IllegalStateException("You need to set a listener.");
        }

        SpeexRecorder tmpThread = mRecordingThread;
        if (tmpThread != null) {
            throw new IllegalStateException("Recording has already been started.");
        }

        // Initialise the recorder.
        tmpThread = new SpeexRecorder("Speex recorder");
        // initialise() runs on the caller's thread, so its exceptions reach the caller of start().
        tmpThread.initialise();
        tmpThread.start();

        // Stored only after init and thread start succeed, so a failed start leaves no thread
        // recorded and start() can be retried.
        mRecordingThread = tmpThread;
    }

    public void stop() {
        SpeexRecorder tmpThread = mRecordingThread;
        if (tmpThread != null) {
            synchronized(tmpThread) {
                if (tmpThread.isAlive()) {
                    tmpThread.notifyAndJoin();
                }
                // Cleared under the thread's lock so a later start() can create a fresh recorder.
                mRecordingThread = null;
            }
        }
    }

    /** Specifies a listener that will be notified of new data. */
    public void setListener(final AudioRecorderListener aListener) {
        mListener = aListener;
    }
}
