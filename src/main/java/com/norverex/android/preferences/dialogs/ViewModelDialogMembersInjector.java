/*
 * Static methods set UrlBlacklistDialogFragment's urlBlacklistRepository and viewModelFactory
 * fields directly. The constructor takes the factory provider first and the storage provider
 * second, and only stores them.
 */
package com.norverex.android.preferences.dialogs;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;

import javax.inject.Provider;

public final class ViewModelDialogMembersInjector { public static void injectStorage(UrlBlacklistDialogFragment dialog, UrlBlacklistRepo storage) { dialog.urlBlacklistRepository = storage; }

  public static void injectViewModelFactory(UrlBlacklistDialogFragment dialog, ViewModelProvider.Factory factory) { dialog.viewModelFactory = factory; } private final Provider storageProvider; private final Provider viewModelFactoryProvider;

  public ViewModelDialogMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider2, Provider<UrlBlacklistRepo> storageProvider2) { viewModelFactoryProvider = viewModelFactoryProvider2; storageProvider = storageProvider2; }
}
