/*
 * Each get() takes the Application from its provider and passes it to provideStringResolver on the
 * module, returning the resolver once it passes Dagger's null check.
 */
package com.norverex.android.di;

import android.app.Application;
import com.norverex.android.gui.chat.StringResolver;

/**
 * Supplies a StringResolver built from the plain Android Application, not NorverexApplication.
 * Nothing is cached.
 */
public final class ChatV2Factory implements dagger.internal.Factory<StringResolver> {
  private final com.norverex.android.di.AppModule2 module;

  private final javax.inject.Provider<android.app.Application> applicationProvider;

  public ChatV2Factory(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<android.app.Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ChatV2Factory create(com.norverex.android.di.AppModule2 module,
      javax.inject.Provider<android.app.Application> applicationProvider) {
    return new ChatV2Factory(module, applicationProvider);
  }

  /**
   * Static form that skips the Provider wrapper; the module method it calls is
   * provideStringResolver, so search for that name when tracing the binding.
   */
  public static StringResolver provideChatV2(com.norverex.android.di.AppModule2 instance,
      Application application) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideStringResolver(application));
  }

  @Override
  public StringResolver get() {
    // The Application is pulled fresh on every call.
    return provideChatV2(module, applicationProvider.get());
  }
}
