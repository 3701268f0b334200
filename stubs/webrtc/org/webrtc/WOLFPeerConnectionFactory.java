package org.webrtc;

import org.webrtc.audio.LoopbackAudioDeviceModule;

/**
 * Stand-in for the custom WebRTC build's WOLFPeerConnectionFactory: the served
 * io.github.webrtc-sdk:android lacks it, and no native WebRTC library loads in the JVM. It hands out a
 * {@link LoopbackPeerConnectionFactory}, whose peer connections negotiate SDP text and report ICE as
 * connected but carry no audio, and a {@link LoopbackAudioDeviceModule} that keeps the mixer inputs and
 * gains it is given. Only the members the project calls.
 */
public class WOLFPeerConnectionFactory {
  private final LoopbackPeerConnectionFactory peerConnectionFactory = new LoopbackPeerConnectionFactory();
  private final LoopbackAudioDeviceModule audioDeviceModule = new LoopbackAudioDeviceModule();

  public static Builder builder() {
    return new Builder();
  }

  public LoopbackPeerConnectionFactory getPeerConnectionFactory() {
    return peerConnectionFactory;
  }

  public LoopbackAudioDeviceModule getWolfJavaAudioDeviceModule() {
    return audioDeviceModule;
  }

  public static class Builder {
    public Builder setOptions(PeerConnectionFactory.Options options) {
      return this;
    }

    public WOLFPeerConnectionFactory createWOLFPeerConnectionFactory() {
      return new WOLFPeerConnectionFactory();
    }
  }
}
