/*
 * Builds the WebRTC peer connection factory and a provider that creates audio clients from it.
 * createPeerConnectionFactory first runs WebRTC's global initialization with the application
 * context, then builds the factory. createCallFactory captures the scope provider and that
 * factory, so every client it creates shares both.
 */
package com.norverex.android.webrtc.di

import com.norverex.android.NorverexApplication
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.webrtc.AudioLevelListener
import com.norverex.android.webrtc.GroupAudioClient
import com.norverex.android.webrtc.WebRtcClient
import com.norverex.android.webrtc.WebRtcClientProvider
import org.webrtc.PeerConnectionFactory
import org.webrtc.WOLFPeerConnectionFactory

class WebRtcModule {

    fun createPeerConnectionFactory(application: NorverexApplication): WOLFPeerConnectionFactory {
        val initialization = PeerConnectionFactory.InitializationOptions
            .builder(application)
            .setFieldTrials("Enabled/")
            .createInitializationOptions()

        // WebRTC's global initialization has to run before any peer connection factory is built.
        PeerConnectionFactory.initialize(initialization)

        val options = PeerConnectionFactory.Options()

        return WOLFPeerConnectionFactory.builder()
            .setOptions(options)
            .createWOLFPeerConnectionFactory()
    }

    fun createCallFactory(
        scopeProvider: CoroutineScopeProvider,
        peerConnectionFactory: WOLFPeerConnectionFactory
    ): WebRtcClientProvider =
        object : WebRtcClientProvider {
            override fun createClient(
                slotId: Int,
                broadcast: Boolean,
                audioInputLevelListener: AudioLevelListener?,
                initialGain: Double
            ): WebRtcClient {
                // Each call returns a new GroupAudioClient; the slot, broadcast flag, listener and
                // gain pass through unchanged.
                return GroupAudioClient(
                    scopeProvider,
                    slotId,
                    broadcast,
                    peerConnectionFactory,
                    audioInputLevelListener,
                    initialGain
                )
            }

        }
}
