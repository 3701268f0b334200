/*
 * Builds UrlBlacklistViewModelImpl instances from the UrlBlacklistRepo supplied by the stored
 * Provider. Each get call fetches the repo again and returns a new instance, and provideStore does
 * the same for a repo passed in directly.
 */
package com.norverex.android.preferences.dialogs;

import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WallpaperStoreFactory implements Factory<UrlBlacklistViewModelImpl> { private final Provider storageProvider;

  public WallpaperStoreFactory(Provider<UrlBlacklistRepo> storageProvider2) { storageProvider = storageProvider2; }

  public static WallpaperStoreFactory create(Provider storageProvider2) { return new WallpaperStoreFactory(storageProvider2); }

  public static UrlBlacklistViewModelImpl provideStore(UrlBlacklistRepo storage) { return new UrlBlacklistViewModelImpl(storage); }

  /**
   * The Provider's value is cast to UrlBlacklistRepo on each call, at get time rather than at
   * construction.
   */
  public UrlBlacklistViewModelImpl get() { return provideStore((UrlBlacklistRepo) storageProvider.get()); } }
