package org.webrtc;

import java.util.List;

/**
 * Part of the WebRTC stand-in (see {@link WOLFPeerConnectionFactory}): makes the audio sources,
 * tracks and peer connections the stage's client asks for, with no native library behind them.
 */
public class LoopbackPeerConnectionFactory {
  /** An audio source: the constraints it was made with; no microphone is opened. */
  public static class LoopbackAudioSource {
    public final MediaConstraints constraints;

    LoopbackAudioSource(MediaConstraints constraints) {
      this.constraints = constraints;
    }
  }

  /** An audio track with no native track behind it (its handle is only a marker); keeps its volume. */
  public static class LoopbackAudioTrack extends AudioTrack {
    private final String trackId;
    private volatile double volume = 1.0;

    LoopbackAudioTrack(String trackId) {
      super(1L);
      this.trackId = trackId;
    }

    @Override
    public String id() {
      return trackId;
    }

    @Override
    public void setVolume(double volume) {
      this.volume = volume;
    }

    public double getVolume() {
      return volume;
    }

    @Override
    public void dispose() {
    }
  }

  public LoopbackAudioSource createAudioSource(MediaConstraints constraints) {
    return new LoopbackAudioSource(constraints);
  }

  public AudioTrack createAudioTrack(String id, LoopbackAudioSource source) {
    return new LoopbackAudioTrack(id);
  }

  public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
    return new LoopbackPeerConnection(observer);
  }
}
