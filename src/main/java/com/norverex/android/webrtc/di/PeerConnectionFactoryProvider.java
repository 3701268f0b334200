/*
 * Supplies a WOLFPeerConnectionFactory for dependency injection. It keeps a WebRtcModule and a
 * provider of the application, and on get() it asks the module's createPeerConnectionFactory to
 * build one for that application. A null result is rejected by
 * Preconditions.checkNotNullFromProvides.
 */
package com.norverex.android.webrtc.di;

import com.norverex.android.NorverexApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.webrtc.WOLFPeerConnectionFactory;

public final class PeerConnectionFactoryProvider implements Factory<WOLFPeerConnectionFactory> {
  /**
   * Held directly rather than through a provider, so every get() calls the same module object.
   */
  private final WebRtcModule module;
  private final Provider<NorverexApplication> applicationProvider;

  public PeerConnectionFactoryProvider(
      WebRtcModule module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static PeerConnectionFactoryProvider create(
      WebRtcModule module,
      Provider<NorverexApplication> applicationProvider) {
    return new PeerConnectionFactoryProvider(module, applicationProvider);
  }

  /**
   * Static form for callers that already hold the module and the application. The module's result
   * passes through Preconditions.checkNotNullFromProvides and is then cast.
   */
  public static WOLFPeerConnectionFactory providePeerConnectionFactory(
      WebRtcModule instance,
      NorverexApplication app) {
    return Preconditions.checkNotNullFromProvides(instance.createPeerConnectionFactory(app));
  }

  @Override
  public WOLFPeerConnectionFactory get() {
    // Each call resolves the application again and asks the module anew; any reuse of the peer
    // connection factory has to come from the module or from a scoped binding.
    return providePeerConnectionFactory(module, applicationProvider.get());
  }
}
