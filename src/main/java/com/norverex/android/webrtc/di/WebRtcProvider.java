/*
 * Supplies a WebRtcClientProvider for dependency injection. get() resolves a
 * CoroutineScopeProvider and a WOLFPeerConnectionFactory, then passes them to the stored
 * WebRtcModule's createCallFactory. A null result is rejected by
 * Preconditions.checkNotNullFromProvides.
 */
package com.norverex.android.webrtc.di;

import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.webrtc.WebRtcClientProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.webrtc.WOLFPeerConnectionFactory;

public final class WebRtcProvider implements Factory<WebRtcClientProvider> {
  private final WebRtcModule module;
  private final Provider<CoroutineScopeProvider> utilProvider;
  /**
   * Every get() pulls a peer connection factory from this provider, so wiring it to a binding like
   * PeerConnectionFactoryProvider makes each call build another one unless that binding is scoped.
   */
  private final Provider<WOLFPeerConnectionFactory> factoryProvider;

  public WebRtcProvider(
      WebRtcModule module,
      Provider<CoroutineScopeProvider> utilProvider,
      Provider<WOLFPeerConnectionFactory> factoryProvider) {
    this.module = module;
    this.utilProvider = utilProvider;
    this.factoryProvider = factoryProvider;
  }

  public static WebRtcProvider create(
      WebRtcModule module,
      Provider<CoroutineScopeProvider> utilProvider,
      Provider<WOLFPeerConnectionFactory> factoryProvider) {
    return new WebRtcProvider(module, utilProvider, factoryProvider);
  }

  public static WebRtcClientProvider provideWebRtc(WebRtcModule instance,
      CoroutineScopeProvider util, WOLFPeerConnectionFactory factory) {
    // The scope provider goes first and the peer connection factory second, matching
    // createCallFactory's parameter order.
    return Preconditions.checkNotNullFromProvides(instance.createCallFactory(util, factory));
  }

  @Override
  public WebRtcClientProvider get() {
    return provideWebRtc(module, utilProvider.get(), factoryProvider.get());
  }
}
