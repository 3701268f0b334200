package com.norverex.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.PeerConnectionFactory;

/**
 * WebRTC's native library can't load in the JVM (see stubs/webrtc): its global initialization does
 * nothing here, so that the graph's audio stage (which the main screen's and the chat's view models
 * take) is made on the stand-in factory. Tests that open such screens take it with
 * {@code @Config(shadows = ShadowPeerConnectionFactory.class, instrumentedPackages = "org.webrtc")}.
 */
@Implements(PeerConnectionFactory.class)
public class ShadowPeerConnectionFactory {
    @Implementation
    protected static void initialize(PeerConnectionFactory.InitializationOptions options) {
    }
}
