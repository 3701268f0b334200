package com.norverex.android.di;

import java.util.Locale;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Locale from AppModule2. No result is kept, so each get() calls provideLocale again.
 */
public final class LocaleFactory implements Factory<Locale> {
  private final AppModule2 appModule;

  public LocaleFactory(AppModule2 appModule) {
    this.appModule = appModule;
  }

  public static LocaleFactory create(AppModule2 appModule) {
    return new LocaleFactory(appModule);
  }

  public static Locale provideLocale(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocale());
  }

  @Override
  public Locale get() {
    return provideLocale(appModule);
  }
}
