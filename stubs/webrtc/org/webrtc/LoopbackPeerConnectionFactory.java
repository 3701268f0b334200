package org.webrtc;

import java.util.List;

/**
 * Part of the WebRTC stand-in (see {@link WOLFPeerConnectionFactory}): makes the audio sources,
 * tracks and peer connections the stage's client asks for, with no native library behind them.
 */
public class LoopbackPeerConnectionFactory {
  /** An audio source; no microphone is opened (its handle is only a marker). */
  public static class LoopbackAudioSource extends AudioSource {
    LoopbackAudioSource() {
      super(1L);
    }

    @Override
    public void dispose() {
    }
  }

  /** An audio track with no native track behind it (its handle is only a marker); keeps its volume. */
  public static class LoopbackAudioTrack extends AudioTrack {
    private volatile double volume = 1.0;

    LoopbackAudioTrack() {
      super(1L);
    }

    @Override
    public void setVolume(double volume) {
      this.volume = volume;
    }

    @Override
    public void dispose() {
    }
  }

  public LoopbackAudioSource createAudioSource(MediaConstraints constraints) {
    return new LoopbackAudioSource();
  }

  public AudioTrack createAudioTrack(String id, LoopbackAudioSource source) {
    return new LoopbackAudioTrack();
  }

  public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
    return new LoopbackPeerConnection(observer);
  }
}
