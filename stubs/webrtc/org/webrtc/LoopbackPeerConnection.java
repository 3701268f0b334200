package org.webrtc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Part of the WebRTC stand-in (see {@link WOLFPeerConnectionFactory}): a peer connection that
 * negotiates in SDP text only. Its offer asks for one audio line, sending or receiving as the
 * constraints say; a remote answer is taken when it is an answer to that offer, and ICE then checks
 * the host candidates the answer names (its ice-ufrag sent to each over UDP) and reports itself
 * connected. No audio flows: the stats report an audio level of 0. Callbacks come on the
 * connection's own thread, as the library's signalling thread brings them.
 */
public class LoopbackPeerConnection extends PeerConnection {
  private final Observer observer;
  private final ExecutorService signalling = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "loopback-webrtc-signalling");
    thread.setDaemon(true);
    return thread;
  });
  private final List<MediaStreamTrack> tracks = new ArrayList<>();
  private volatile SessionDescription localDescription;
  private volatile boolean disposed;

  LoopbackPeerConnection(Observer observer) {
    super(0L);
    this.observer = observer;
  }

  private static boolean wants(MediaConstraints constraints, String key) {
    for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
      if (pair.getKey().equals(key)) return "true".equals(pair.getValue());
    }
    return false;
  }

  @Override
  public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
    boolean send = wants(constraints, "OfferToSendAudio") || !tracks.isEmpty();
    boolean receive = wants(constraints, "OfferToReceiveAudio");
    String direction = send && receive ? "sendrecv" : send ? "sendonly" : receive ? "recvonly" : "inactive";
    String sdp = "v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
        + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=" + direction + "\r\n"
        + "a=rtpmap:111 opus/48000/2\r\n";
    post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp)));
  }

  @Override
  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
    post(() -> {
      if (disposed) {
        sdpObserver.onSetFailure("connection closed");
        return;
      }
      localDescription = description;
      sdpObserver.onSetSuccess();
      observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
    });
  }

  @Override
  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
    post(() -> {
      SessionDescription offer = localDescription;
      if (disposed) {
        sdpObserver.onSetFailure("connection closed");
      } else if (description == null || description.description == null) {
        sdpObserver.onSetFailure("SessionDescription is NULL.");
      } else if (offer == null || description.type != SessionDescription.Type.ANSWER) {
        sdpObserver.onSetFailure("Failed to set remote answer sdp: Called in wrong state: stable");
      } else if (!description.description.contains("m=audio")) {
        sdpObserver.onSetFailure("Failed to set remote answer sdp: no audio section");
      } else {
        sdpObserver.onSetSuccess();
        observer.onSignalingChange(SignalingState.STABLE);
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(check(description.description) ? IceConnectionState.CONNECTED : IceConnectionState.FAILED);
      }
    });
  }

  /** The ICE check: the answer's ufrag to each host candidate it names; false when one can't be sent. */
  private static boolean check(String answer) {
    String ufrag = null;
    List<InetSocketAddress> candidates = new ArrayList<>();
    for (String line : answer.split("\r?\n")) {
      String[] fields = line.split(" ");
      if (line.startsWith("a=ice-ufrag:")) ufrag = line.substring("a=ice-ufrag:".length());
      else if (line.startsWith("a=candidate:") && fields.length >= 8 && fields[7].equals("host")) {
        candidates.add(new InetSocketAddress(fields[4], Integer.parseInt(fields[5])));
      }
    }
    if (ufrag == null) return true;
    byte[] bytes = ufrag.getBytes(StandardCharsets.UTF_8);
    try (DatagramSocket socket = new DatagramSocket()) {
      for (InetSocketAddress candidate : candidates) socket.send(new DatagramPacket(bytes, bytes.length, candidate));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
    tracks.add(track);
    return null;
  }

  @Override
  public void getStats(RTCStatsCollectorCallback callback) {
    if (disposed) throw new IllegalStateException("PeerConnection was disposed");
    long now = System.currentTimeMillis() * 1000;
    String type = tracks.isEmpty() ? "inbound-rtp" : "media-source";
    Map<String, Object> members = Collections.singletonMap("audioLevel", 0.0);
    RTCStats stats = new RTCStats(now, type, "audio0", members);
    post(() -> callback.onStatsDelivered(new RTCStatsReport(now, Collections.singletonMap("audio0", stats))));
  }

  /** Callbacks after the connection is disposed are dropped, as the library stops calling back. */
  private void post(Runnable callback) {
    try {
      signalling.execute(callback);
    } catch (RejectedExecutionException disposedMeanwhile) {
    }
  }

  @Override
  public void dispose() {
    disposed = true;
    signalling.shutdown();
  }
}
