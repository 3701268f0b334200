/*
 * Each get() takes the NorverexApplication from its provider and calls the ApplicationModule's
 * provideMessageDatabase with it, so any reuse of one database object is decided by that module
 * method.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.message.storage.MessageDatabase;

/**
 * Supplies the MessageDatabase from the NorverexApplication. This class caches nothing, so each
 * get() asks the module again.
 */
public final class MessageDatabaseFactory implements dagger.internal.Factory<MessageDatabase> {
  private final com.norverex.android.di.ApplicationModule module;

  private final javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider;

  public MessageDatabaseFactory(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static MessageDatabaseFactory create(com.norverex.android.di.ApplicationModule module,
      javax.inject.Provider<com.norverex.android.NorverexApplication> applicationProvider) {
    return new MessageDatabaseFactory(module, applicationProvider);
  }

  /**
   * Static route for callers that hold the module and application directly; it applies the same
   * null check that get() relies on.
   */
  public static MessageDatabase provideMessageDatabase(
      com.norverex.android.di.ApplicationModule instance, NorverexApplication application) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMessageDatabase(application));
  }

  @Override
  public MessageDatabase get() {
    // Provider and module are both consulted on every call.
    return provideMessageDatabase(module, applicationProvider.get());
  }
}
