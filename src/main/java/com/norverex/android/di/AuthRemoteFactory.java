/*
 * Dagger factory that binds auth.TwitterAuth by giving a TwitterAuthImpl from its provider to the
 * module's provideTwitterAuth, which returns the interface type.
 */
package com.norverex.android.di;

import com.norverex.android.gui.authentication.remote.TwitterAuthImpl;

public final class AuthRemoteFactory implements dagger.internal.Factory<auth.TwitterAuth> {
  private final com.norverex.android.di.AppModule2 module;

  private final javax.inject.Provider<com.norverex.android.gui.authentication.remote.TwitterAuthImpl> remoteProvider;

  public AuthRemoteFactory(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<com.norverex.android.gui.authentication.remote.TwitterAuthImpl> remoteProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
  }

  public static AuthRemoteFactory create(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<com.norverex.android.gui.authentication.remote.TwitterAuthImpl> remoteProvider) {
    return new AuthRemoteFactory(module, remoteProvider);
  }

  /**
   * Static path for callers that already hold the module and a TwitterAuthImpl; the result is
   * null-checked, and a null from the module throws.
   */
  public static auth.TwitterAuth provideAuthRemote(com.norverex.android.di.AppModule2 instance,
      TwitterAuthImpl remote) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTwitterAuth(remote));
  }

  @Override
  public auth.TwitterAuth get() {
    // Each get() asks the provider for a TwitterAuthImpl and calls the module again; nothing is
    // kept.
    return provideAuthRemote(module, remoteProvider.get());
  }
}
