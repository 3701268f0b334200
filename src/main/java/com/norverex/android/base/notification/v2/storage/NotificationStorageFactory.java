/*
 * Supplies NotificationPreferenceStore instances to the dependency graph, building each one from
 * whatever DataStoreFactory its provider returns at that moment.
 */
package com.norverex.android.base.notification.v2.storage;

import com.norverex.android.base.datastore.DataStoreFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the notification preference store: each get() builds a new one.
 */
public final class NotificationStorageFactory implements Factory<NotificationPreferenceStore> {
  /**
   * This field holds the provider rather than the factory itself, so the provider is consulted
   * again on every get().
   */
  private final Provider<DataStoreFactory> dataStoreWrapperFactoryProvider;

  public NotificationStorageFactory(Provider<DataStoreFactory> dataStoreWrapperFactoryProvider) {
    this.dataStoreWrapperFactoryProvider = dataStoreWrapperFactoryProvider;
  }

  public static NotificationStorageFactory create(Provider<DataStoreFactory> dataStoreWrapperFactoryProvider) {
    return new NotificationStorageFactory(dataStoreWrapperFactoryProvider);
  }

  @Override
  public NotificationPreferenceStore get() {
    // Whether successive stores share one DataStoreFactory depends on how that provider is scoped.
    return new NotificationPreferenceStore(dataStoreWrapperFactoryProvider.get());
  }
}
