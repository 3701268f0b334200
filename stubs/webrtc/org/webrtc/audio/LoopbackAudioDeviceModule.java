package org.webrtc.audio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the WebRTC stand-in (see {@link org.webrtc.WOLFPeerConnectionFactory}): the custom build's
 * mixing audio device module, as the factory hands it out. It opens no audio device; it keeps the mixer
 * inputs added to it and the gains set on it (the base gain is the microphone's: 0 mutes it).
 */
public class LoopbackAudioDeviceModule {
  private final List<WOLFJavaBufferMixerInput> mixerInputs = new CopyOnWriteArrayList<>();
  private volatile float baseGain = 1f;
  private volatile float masterGain = 1f;

  public boolean addMixerInput(WOLFJavaBufferMixerInput input) {
    return !mixerInputs.contains(input) && mixerInputs.add(input);
  }

  public boolean removeMixerInput(WOLFJavaBufferMixerInput input) {
    return mixerInputs.remove(input);
  }

  public void setBaseGain(float gain) {
    baseGain = gain;
  }

  public float getBaseGain() {
    return baseGain;
  }

  public void setMasterGain(float gain) {
    masterGain = gain;
  }
}
