/*
 * Extends the Java audio device module with a native mixer that several buffer inputs can feed.
 * The static factory runs a private Builder that creates the record and track objects and then the
 * module. Each mixer and gain method passes this module's native pointer, plus an input's native
 * pointer where needed, to a static native method and returns its result. Adding an input creates
 * that input's native object if it has none yet, while removing uses only an existing one, so
 * removal never creates a native object.
 */
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;

import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.ContextUtils;

/**
 * Extends JavaAudioDeviceModule with mixing capabilities for multi-source audio.
 */
public class WOLFJavaAudioDeviceModule extends JavaAudioDeviceModule {

  /**
   * Private, so instances come only from the Builder through the static factory.
   */
  private WOLFJavaAudioDeviceModule(Context context, AudioManager audioManager,
      WebRtcAudioRecord audioInput, WebRtcAudioTrack audioOutput, int inputSampleRate,
      int outputSampleRate, boolean useStereoInput, boolean useStereoOutput) {
    super(context, audioManager, audioInput, audioOutput, inputSampleRate,
        outputSampleRate, useStereoInput, useStereoOutput);
  }

  /**
   * Uses the application context from ContextUtils and the Builder's defaults, because no setter
   * is called between construction and build.
   */
  public static WOLFJavaAudioDeviceModule createWolfJavaAudioDeviceModule() {
    return new WOLFJavaAudioDeviceModule.Builder(ContextUtils.getApplicationContext())
        .createWOLFJavaAudioDeviceModule();
  }

  /**
   * Builder for constructing WOLFJavaAudioDeviceModule instances.
   */
  private static class Builder {
    private final Context context;
    private final AudioManager audioManager;
    private int inputSampleRate;
    private int outputSampleRate;
    private boolean useStereoInput;
    private boolean useStereoOutput;
    private boolean useLowLatency;
    private boolean useHardwareAcousticEchoCanceler;
    private boolean useHardwareNoiseSuppressor;
    private JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback;
    private JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback;
    private JavaAudioDeviceModule.SamplesReadyCallback samplesReadyCallback;
    private JavaAudioDeviceModule.AudioRecordStateCallback audioRecordStateCallback;
    private JavaAudioDeviceModule.AudioTrackStateCallback audioTrackStateCallback;
    /**
     * Null unless set, in which case the build step makes a default scheduler from
     * WebRtcAudioRecord.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Audio source configuration for recording.
     */
    private int audioSource = android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    /**
     * Together with audioSource, passed unchanged to the WebRtcAudioRecord constructor.
     */
    private int audioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
    private AudioAttributes audioAttributes;

    /**
     * Both sample rates come from the same query on the system audio manager, so input and output
     * start at the same rate. Hardware echo cancelling and noise suppression are on only when the
     * built-in effect is reported as supported.
     */
    private Builder(Context context) {
      this.context = context;
      this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      this.inputSampleRate = WebRtcAudioManager.getSampleRate(audioManager);
      this.outputSampleRate = WebRtcAudioManager.getSampleRate(audioManager);
      this.useStereoInput = false;
      this.useStereoOutput = false;
      this.useLowLatency = false;
      this.useHardwareAcousticEchoCanceler = isBuiltInAcousticEchoCancelerSupported();
      this.useHardwareNoiseSuppressor = isBuiltInNoiseSuppressorSupported();
    }

    /**
     * Builds the recorder first, then the track, then wraps both in the module; callbacks and
     * audioAttributes go in as their current field values.
     */
    public WOLFJavaAudioDeviceModule createWOLFJavaAudioDeviceModule() {
      ScheduledExecutorService scheduler =
          this.scheduler != null ? this.scheduler : WebRtcAudioRecord.newDefaultScheduler();
      WebRtcAudioRecord audioInput =
          new WebRtcAudioRecord(context, scheduler, audioManager, audioSource, audioFormat,
              audioRecordErrorCallback, audioRecordStateCallback, samplesReadyCallback,
              useHardwareAcousticEchoCanceler, useHardwareNoiseSuppressor);
      WebRtcAudioTrack audioOutput =
          new WebRtcAudioTrack(context, audioManager, audioAttributes, audioTrackErrorCallback,
              audioTrackStateCallback, useLowLatency, true);
      return new WOLFJavaAudioDeviceModule(context, audioManager, audioInput, audioOutput,
          inputSampleRate, outputSampleRate, useStereoInput, useStereoOutput);

    }


  }

  /**
   * Adds an audio input to the internal mixer.
   */
  public boolean addMixerInput(WOLFJavaBufferMixerInput bufferMixerInput) {
    // getNativePointer creates the input's native object on first use, so adding always hands the
    // native mixer a non-zero pointer. A null input throws NullPointerException here.
    return nativeAddMixerInput(this.getNativeAudioDeviceModulePointer(), bufferMixerInput.getNativePointer());
  }

  /**
   * Removes an audio input from the internal mixer.
   * @return false if the input is null or has no native object
   */
  public boolean removeMixerInput(WOLFJavaBufferMixerInput bufferMixerInput) {
    // Returns false without any native call for a null input or one whose native object was never
    // created or was already released.
    if (bufferMixerInput == null) return false;
    long pointer = bufferMixerInput.getNativePointerIfExists();
    if (pointer == 0) return false;
    return nativeRemoveMixerInput(this.getNativeAudioDeviceModulePointer(), pointer);
  }

  /**
   * Sets the base gain.
   */
  public void setBaseGain(float gain) {
    // The gain value is forwarded as given, with no range check in Java.
    nativeSetBaseGain(this.getNativeAudioDeviceModulePointer(), gain);
  }

  /**
   * Sets the master output gain.
   */
  public void setMasterGain(float gain) {
    // Like setBaseGain, this passes the value straight to native code.
    nativeSetMasterGain(this.getNativeAudioDeviceModulePointer(), gain);
  }

  private static native boolean nativeAddMixerInput(
      long nativeAudioDeviceModulePointer, long nativeMixerInputPointer);

  private static native boolean nativeRemoveMixerInput(
      long nativeAudioDeviceModulePointer, long nativeMixerInputPointer);

  private static native void nativeSetBaseGain(
      long nativeAudioDeviceModulePointer, float baseGain);

  private static native void nativeSetMasterGain(
      long nativeAudioDeviceModulePointer, float masterGain);
}
