package com.norverex.android

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.webrtc.PeerConnectionFactory

/**
 * The host has no WebRTC native library: the graph's stage (WebRtcModule) initialises WebRTC before it builds its peer
 * connection factory, the stand-in's (stubs/webrtc), and here that initialisation loads nothing.
 */
@Implements(PeerConnectionFactory::class)
class NoWebRtcNatives {
    companion object {
        @JvmStatic @Implementation fun initialize(options: PeerConnectionFactory.InitializationOptions) {}
    }
}
