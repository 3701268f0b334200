package com.norverex.android.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.norverex.core.Log;
import com.norverex.core.model.message.MessageData;

import java.util.Arrays;

import org.talsalio.android.Constants;
import org.talsalio.android.Decompressor;

/**
 * Audio player for pcm or pcm_speex data
 * Data is delivered as a byte array
 */
public class AudioPlayer {
    
	/**
	 * Called on the worker thread once playback ends, whether it ended normally, was stopped or
	 * failed; exceptions it throws are logged and dropped.
	 */
	public static interface AudioPlayerListener {
		
		/**
		 * Notification that playing finished
		 * @param id
		 * @throws Exception
		 */
		void onFinishedPlaying(long id)
			throws Exception;
	}
	
	private static final String TAG = AudioPlayer.class.getName();
	
	/**
	 * The constructor accepts formats from INPUT_FORMAT_PCM up to this value, exclusive.
	 */
	private final int INPUT_FORMAT_INVALID = 3;
	
	public static final int INPUT_FORMAT_PCM = 0;
	public static final int INPUT_FORMAT_PCM_SPEEX = 1;
	/**
	 * The speex track buffer is this many frame-aligned minimum buffers.
	 */
	private static final int AUDIO_TRACK_MIN_BUFFER_COUNT = 3; //Minimum buffer count for AudioTrack.
	
	private final int mInFormat; //Input format. Should be one of the INPUT_FORMAT_* value.
	private int mAudioSampleRate = 16000;
	private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
	
	private MessageData mMessage;

	/**
	 * Speex decoder thread
	 */
	private SpeexPlayer mPlayerThread = null;
	
	private AudioPlayerListener mListener = null;

	/**
	 * Creates an AudioPlayer which can play different formats. Which format it plays is determined by aInFormat
	 * @param aInFormat Input sound data format hint for this player
	 * @throws IllegalArgumentException
	 */
	public AudioPlayer(int aInFormat) throws IllegalArgumentException {
		if (aInFormat >= INPUT_FORMAT_INVALID || aInFormat < INPUT_FORMAT_PCM) {
			throw new IllegalArgumentException();
		}
		mInFormat = aInFormat;
	}

	public void setListener(AudioPlayerListener aListener)  {
		mListener = aListener;
	}
	
	/**
	 * Starts playing the given audioData on a separate thread
	 * @param aAudioData the data to play. Depending on the input format specified on constructing the player, the data might be in encoded format
	 * @throws IllegalArgumentException
	 * @throws ExceptionInInitializerError Can be thrown if there is a problem starting the player
	 */
	public void play(MessageData message, byte[] aAudioData) throws IllegalArgumentException, ExceptionInInitializerError  {
		if (aAudioData == null || aAudioData.length == 0) {
			throw new IllegalArgumentException();
		}

		// A player runs only one playback at a time; further calls are logged and ignored until
		// stop() clears the thread.
		if (mPlayerThread != null) {
			Log.w(TAG, "We are currently playing.");
		} else {
            // Set before initialise, so it stays set even if initialise throws and no thread is
            // kept.
            mMessage = message;
			SpeexPlayer lvSpeexPlayer = new SpeexPlayer("Speex player");
			lvSpeexPlayer.initialise();
			lvSpeexPlayer.play(message, aAudioData);
			mPlayerThread = lvSpeexPlayer;
		}
	}
	
	/**
	 * Stops the playing
	 * Has no effect if the playing was already stopped, or was not started.
	 */
	public void stop() {
		if (mPlayerThread != null) {
			// Clearing the reference lets the next play() create a fresh thread, since a Thread
			// can only be started once.
			synchronized (mPlayerThread) {
				mPlayerThread.stopPlaying();
				mPlayerThread = null;
			}
		}
	}

    public MessageData getCurrentMessage() {
        return mMessage;
    }
	
	/**
	 * Worker thread that plays the audio data
	 */
	private class SpeexPlayer 
		extends Thread {
		
		volatile boolean mbRunning = false;
		private Decompressor mDecompressor = null;
		private AudioTrack mPlayer = null;
		private int mPlayerBufferSz = 0;
		private int mNextPlayDataOffset = 0;
		private byte[] mPlayData;
		private byte[] mDecompressedData = null;
		private Object mLock = new Object();
		private long mMessageId;
		
		public SpeexPlayer(String aName) {
			super(aName);
		}
		
		/**
		 * Plays the next frame
		 * @return The number of bytes written to the AudioTrack
		 * Zero or a negative number indicates that there is nothing more to write to the track.
		 * 
		 * Note: not thread-safe!
		 */
		private int playNextFrame() {
			// Works on local copies and stores the offset back only when rc > 0, so a failed write
			// or decode leaves the position unchanged.
			int rc = -1;
			
			final Decompressor lvDecompressor = mDecompressor;
			final AudioTrack lvPlayer = mPlayer;
			final int lvInFormat = mInFormat;
			final byte[] lvPlayData = mPlayData;
			int lvNextPlayDataOffset = mNextPlayDataOffset;
			final int lvPlayerBufferSz = mPlayerBufferSz;
			final byte[] lvDecompressedData = mDecompressedData;
			
			int lvTemp;
			int lvTemp2;
			
			if (lvPlayer == null || lvPlayData == null) {
				Log.e(TAG, "playNextFrame() - Player/data is not ready.");
				
			} else if (lvNextPlayDataOffset >= lvPlayData.length - 3) {
				Log.d(TAG, "playNextFrame() - End of data reached.");
				rc = 0;
				
			} else  {
				switch (lvInFormat) {
					case INPUT_FORMAT_PCM:
						// Only whole buffers are written; a shorter trailing chunk is not played
						// and -2 ends the loop.
						if (lvNextPlayDataOffset + lvPlayerBufferSz <= lvPlayData.length) {
							rc = lvPlayer.write(lvPlayData, lvNextPlayDataOffset, lvPlayerBufferSz);
							lvNextPlayDataOffset += lvPlayerBufferSz; //lvPlayerBufferSz contains the size of the audio data written
						
						} else {
							Log.d(TAG, "playNextFrame() - No more data");
							rc = -2;
						}
						break;
						
					case INPUT_FORMAT_PCM_SPEEX:
						if (lvDecompressor == null) {
							Log.e(TAG, "playNextFrame() - Decompressor is not ready.");
							
						} else {
							final int lvFrameSz = lvDecompressor.getFrameByteSize();

							lvTemp2 = 0;
							// Each packet is prefixed with a two-byte little-endian length
							while (lvTemp2 < lvDecompressedData.length && lvNextPlayDataOffset < lvPlayData.length - 2) {
								lvTemp = lvPlayData[lvNextPlayDataOffset++] & 0xFF;
								lvTemp |= (lvPlayData[lvNextPlayDataOffset++] & 0xFF) << 8;

								if (lvNextPlayDataOffset + lvTemp > lvPlayData.length) {
									break;
								}
							
								rc = lvDecompressor.decomress(lvPlayData, lvNextPlayDataOffset, lvTemp, lvDecompressedData, lvTemp2);
								if (rc < 0) {
									break;
								}
								lvNextPlayDataOffset += lvTemp;
								
								// Each decoded frame fills exactly one frame size of output; the
								// buffer is a multiple of that size, so frames never straddle the
								// end.
								lvTemp2 += lvFrameSz;
							}
							
							// rc stays -1 if no packet was decoded, which ends playback. Unfilled
							// space is zeroed, which is silence in 16-bit PCM.
							if (rc > 0) {
								if (lvTemp2 < lvDecompressedData.length) {
									Log.d(TAG, "playNextFrame() - padding with 0");
									Arrays.fill(lvDecompressedData, lvTemp2, lvDecompressedData.length, (byte)0);
								}
							
								rc = lvPlayer.write(lvDecompressedData, 0, lvDecompressedData.length);
							}
						}
						break;
						
					default:
						Log.e(TAG, "playNextFrame() = Invalid play format specified.");
						break;
                }
            }
				
			if (rc > 0) {
				//Only update the offset if the write succeeded...
				mNextPlayDataOffset = lvNextPlayDataOffset;
			}

            return rc;
		}
		
		/**
		 * Initialise the player with the settings specified in this class
		 * @throws IllegalArgumentException
		 * @throws ExceptionInInitializerError
		 */
		public void initialise() 
			throws IllegalArgumentException, ExceptionInInitializerError {
			boolean rc = false;
			
			try {
				final int lvMinBufferSize = AudioTrack.getMinBufferSize(
						mAudioSampleRate,
						AudioFormat.CHANNEL_OUT_MONO,
						mAudioFormat);
				
				int lvBufferSize = lvMinBufferSize;
				
				//2. create a decompressor if needed
				if (mInFormat == INPUT_FORMAT_PCM_SPEEX) {
					mDecompressor = Decompressor.create(Constants.SPEEX_MODEID_WB);
					
					if (mDecompressor == null) {
						throw new ExceptionInInitializerError("Failed to initialize decompressor.");
						
					} else {
						final int lvFrameSz = mDecompressor.getFrameByteSize();
						
						if (lvFrameSz != 0) {
							// Rounds up to a whole number of frames, then triples it: a minimum of
							// 4000 with 640-byte frames gives 4480, then 13440.
							int lvTemp = lvMinBufferSize % lvFrameSz;
							
							if (lvTemp != 0) {
								lvBufferSize += (lvFrameSz - lvTemp);
							}
							
							lvBufferSize *= AUDIO_TRACK_MIN_BUFFER_COUNT;
							mDecompressedData = new byte[lvBufferSize];
						
						} else {
							throw new ExceptionInInitializerError("Failed to initialize decompressor.");
						}
					}
				}
				
				//3. initialize the player
				mPlayer = new AudioTrack(
							AudioManager.STREAM_MUSIC,
							mAudioSampleRate,
							AudioFormat.CHANNEL_OUT_MONO,
							mAudioFormat,
							lvBufferSize,
							AudioTrack.MODE_STREAM);


                mPlayer.setStereoVolume(1.0f, 1.0f);
				
				mPlayerBufferSz = lvBufferSize;
				rc = true;
				Log.d(TAG, "initialised" + " - current thread ID:" + Thread.currentThread().getId());
				
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "initialise", e);
				throw e;
				
			} catch (ExceptionInInitializerError e) {
				Log.e(TAG, "initialise", e);
				throw e;
				
			} finally {
				// Releases the track and decoder whenever initialise did not finish, including on
				// exceptions.
				if (!rc) {
					release();
				}
			}
		}
		
		private void release() {
			if (mPlayer != null) {
				if (mPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					mPlayer.stop();
				}
				
				mPlayer.release();
				mPlayer = null;
				mPlayerBufferSz = 0;
			}
			
			if (mDecompressor != null) {
				mDecompressor.close();
				mDecompressor = null;
			}
		}
		
		private void releaseBuffers() {
			this.mPlayData = null;
			this.mDecompressedData = null;
		}
		
		private void notifyListener() {
			try {
				AudioPlayerListener lsts = mListener;
				if (lsts != null) {
					lsts.onFinishedPlaying(mMessageId);
				}
				
			} catch (Exception e) {
				Log.e(TAG, "notifyListener()", e);
			}
		}
		
		/**
		 * Plays the data in chunks
		 */
		@Override
		public void run() {
			try {
				//Use the default thread priority
				Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
				
				//Start the player
				mPlayer.play();
				
				// Ends when stopPlaying clears the flag or a frame returns 0 or less.
				while (mbRunning) {
					int lvRc = this.playNextFrame();
					if (lvRc > 0) {
						//Keep looping
						
					} else {
						//Finished playing / there was an unrecoverable error
						break;
					}
				}
			} catch (Throwable t) {
				Log.e(TAG, "run", t);
				
			} finally {
				// The listener runs before the track is released, and always runs, even after an
				// error or a stop.
				synchronized (mLock) {
					mbRunning = false;
				}
				
				notifyListener();
				
				release();
				releaseBuffers();
			}
		}
		
		/**
		 * Plays the specified data on this thread
		 * Do not call this twice without calling the stopPlaying() method first!!
		 * @throws ExceptionInInitializerError Can be thrown on start up, when the player is not initialized properly
		 */
		public void play(MessageData message, byte[] aData)
			throws ExceptionInInitializerError {
			
			if (aData == null || aData.length == 0 || mPlayer == null) {
				throw new IllegalArgumentException("Cannot play specified data.");
			}
			
			if (isAlive()) {
				Log.w(TAG, "Already started");
				
			} else {
				synchronized (mLock) {
					// Data and flag are set under the lock before start(), so run() sees them on
					// its first iteration.
					mPlayData = aData;
					mbRunning = true;
				}
				
				this.start();
			}
		}
		
		/**
		 * Stops the player
		 */
		public void stopPlaying() {
			if (!isAlive()) {
				Log.w(TAG, "Already stopped");
			
			} else {
				// The interrupt plus the cleared flag end the loop at its next check; the track is
				// released by run(), not here.
				interrupt();
				
				synchronized (mLock) {
					mbRunning = false;
				}
			}
		}		
	}
}
