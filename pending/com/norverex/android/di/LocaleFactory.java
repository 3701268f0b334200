package com.norverex.android.di;

import java.util.Locale;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Locale from AppModule. No result is kept, so each get() calls provideLocale again.
 */
public final class LocaleFactory implements Factory<Locale> {
  private final AppModule appModule;

  public LocaleFactory(AppModule appModule) {
    this.appModule = appModule;
  }

  public static LocaleFactory create(AppModule appModule) {
    return new LocaleFactory(appModule);
  }

  public static Locale provideLocale(AppModule instance) {
    return Preconditions.f(instance.provideLocale());
  }

  @Override
  public Locale get() {
    return provideLocale(appModule);
  }
}
