/*
 * Supplies GroupEventStoreFactory from a Context provider; building this factory stores the
 * provider and touches no context.
 */
package com.norverex.android.di;

import android.content.Context;
import app.event.GroupEventStoreFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new GroupEventStoreFactory over the context on every get(); nothing is cached here.
 */
public final class GalleryPickerFactory implements Factory<GroupEventStoreFactory> {
  private final Provider<Context> contextProvider;

  public GalleryPickerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static GalleryPickerFactory create(Provider<Context> contextProvider) {
    return new GalleryPickerFactory(contextProvider);
  }

  @Override
  public GroupEventStoreFactory get() {
    // The context is fetched only here, once for each object built, so every call asks the
    // provider again.
    return new GroupEventStoreFactory(contextProvider.get());
  }
}
