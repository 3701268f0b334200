package com.norverex.android.di;

import android.content.Context;
import app.event.MyEventStoreFactory;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new MyEventStoreFactory over the context on every get(); nothing is cached here.
 */
public final class CameraPickerFactory implements Factory<MyEventStoreFactory> {
  private final Provider<Context> contextProvider;

  public CameraPickerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static CameraPickerFactory create(Provider<Context> contextProvider) {
    return new CameraPickerFactory(contextProvider);
  }

  @Override
  public MyEventStoreFactory get() {
    return new MyEventStoreFactory(contextProvider.get());
  }
}
