package org.webrtc.audio;

import org.webrtc.CalledByNative;
import org.webrtc.JniCommon;

/**
 * Observer for receiving mixer input audio gain and buffer events.
 */
abstract public class WOLFJavaBufferMixerInputObserver {
  private final Object nativeLock = new Object();

  private long nativeMixerInputObserver;

  /**
   * Called when the audio gain level changes.
   */
  abstract public void onAudioGainChanged(double dB);

  /**
   * Called when the audio buffer becomes empty.
   */
  abstract public void onBufferBecameEmpty();

  /**
   * Entry points from native code that forward to the abstract callbacks.
   */
  @CalledByNative
  private void onEmptyBuffer() {
    this.onBufferBecameEmpty();
  }

  @CalledByNative
  private void onAudioLevelChange(double audioGain) {
    this.onAudioGainChanged(audioGain);
  }

  /**
   * Creates a native observer tied to this Java object on first use. The same pointer is returned
   * until release.
   */
  public long getNativePointer() {
    synchronized (nativeLock) {
      if (nativeMixerInputObserver == 0) {
        nativeMixerInputObserver = nativeCreateWOLFBufferMixerInputObserver(this);
      }
      return nativeMixerInputObserver;
    }
  }

  /**
   * Releases native resources.
   */
  public void release() {
    // After release, a later getNativePointer call creates a new native observer.
    synchronized (nativeLock) {
      if (nativeMixerInputObserver != 0) {
        JniCommon.nativeReleaseRef(nativeMixerInputObserver);
        nativeMixerInputObserver = 0;
      }
    }
  }

  private static native long nativeCreateWOLFBufferMixerInputObserver(
      WOLFJavaBufferMixerInputObserver observer);
}
