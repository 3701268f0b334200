package org.webrtc.audio;

import org.webrtc.JniCommon;

/**
 * Audio source for mixing PCM data from external sources.
 */
public class WOLFJavaBufferMixerInput {
  /**
   * Guards lazy creation, flushing and release of the native pointer.
   */
  private final Object nativeLock = new Object();

  private long nativeMixerInput;

  public void addSamples(short samples[], int sampleRate, int channelCount) {
    nativeAddSamples(this.getNativePointer(), samples, sampleRate, channelCount);
  }

  public void addTestSamples(){
    nativeAddTestSamples(this.getNativePointer());
  }

  /**
   * Clears any buffered audio samples.
   */
  public void flush() {
    synchronized (nativeLock) {
      // Flushing never creates the native object. Calling getNativePointer inside the lock is fine
      // because Java monitors are reentrant.
      if (nativeMixerInput != 0) nativeFlush(this.getNativePointer());
    }
  }

  /**
   * Creates the native object on first use. Later calls return the same pointer until release.
   */
  public long getNativePointer() {
    synchronized (nativeLock) {
      if (nativeMixerInput == 0) {
        nativeMixerInput = nativeCreateWOLFBufferMixerInput();
      }
      return nativeMixerInput;
    }
  }

  /**
   * Returns the native pointer if already created, otherwise returns 0.
   * Used for removal operations that don't need to create the native object.
   */
  public long getNativePointerIfExists() {
    // Reads the field without taking the lock and never allocates.
    return nativeMixerInput;
  }

  /**
   * Sets the gain multiplier for this mixer input.
   */
  public void setGain(float gain) {
    nativeSetGain(this.getNativePointer(), gain);
  }

  /**
   * Releases native resources. Call when done with this mixer input.
   * Automatically unregisters any attached observer.
   */
  public void release() {
    // Flush and detach the observer before dropping the reference, because both need the native
    // pointer. After release, any call that uses getNativePointer creates a new native object.
    flush();
    setObserver(null);
    synchronized (nativeLock) {
      if (nativeMixerInput != 0) {
        JniCommon.nativeReleaseRef(nativeMixerInput);
        nativeMixerInput = 0;
      }
    }
  }

  /**
   * Sets an observer for audio gain and buffer events.
   */
  public void setObserver(WOLFJavaBufferMixerInputObserver observer) {
    // Null unregisters only if a native object exists, so clearing never allocates one. A non-null
    // observer creates both native objects if needed.
    if (observer == null) {
      synchronized (nativeLock) {
        if (nativeMixerInput != 0) {
          nativeUnregisterObserver(this.getNativePointer());
        }
      }
    } else {
      nativeRegisterObserver(this.getNativePointer(), observer.getNativePointer());
    }
  }

  private static native long nativeCreateWOLFBufferMixerInput();

  private static native void nativeAddSamples(
      long nativeMixerInputPointer, short[] samples, int sampleRate, int channelCount);

  private static native void nativeAddTestSamples(long nativeMixerInputPointer);

  private static native void nativeFlush(long nativeMixerInputPointer);

  private static native void nativeSetGain(long nativeMixerInputPointer, float gain);

  private static native void nativeRegisterObserver(
      long nativeMixerInputPointer, long observerPointer);

  private static native void nativeUnregisterObserver(long nativeMixerInputPointer);
}
