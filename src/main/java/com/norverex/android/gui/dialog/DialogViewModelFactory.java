/*
 * Builds MessageTipDetailDialogFragmentViewModelImpl instances from five dependencies: the
 * application, a TipService, a CharmRepo, a PresenceProfileStorage and a LoadingViewModel. get()
 * resolves each provider in that order and passes the values to newInstance, which calls the view
 * model constructor. create wraps a set of providers into a factory. Each get() call produces a
 * new view model, so any reuse across calls must come from the caller.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.gui.util.mvvm.LoadingViewModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialogViewModelFactory implements Factory<MessageTipDetailDialogFragmentViewModelImpl> {
  private final Provider applicationProvider;

  private final Provider tipProvider;

  private final Provider charmStorageProvider;

  private final Provider profileStorageProvider;

  private final Provider mvvmProvider;

  /**
   * The providers are kept unresolved so that get() can ask them for current values on each call.
   */
  public DialogViewModelFactory(Provider<NorverexApplication> applicationProvider,
      Provider<TipService> tipProvider, Provider<CharmRepo> charmStorageProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<LoadingViewModel> mvvmProvider) {
    this.applicationProvider = applicationProvider;

    this.tipProvider = tipProvider;

    this.charmStorageProvider = charmStorageProvider;

    this.profileStorageProvider = profileStorageProvider;

    this.mvvmProvider = mvvmProvider;

  }

  @Override
    public final MessageTipDetailDialogFragmentViewModelImpl get() {
    // Resolves all five providers on every call. The casts restore the types that the raw Provider
    // fields lose.
    return newInstance(((NorverexApplication) applicationProvider.get()), ((TipService) tipProvider.get()), ((CharmRepo) charmStorageProvider.get()), ((PresenceProfileStorage) profileStorageProvider.get()), ((LoadingViewModel) mvvmProvider.get()));
  }

  public static final DialogViewModelFactory create(final Provider applicationProvider,
      final Provider tipProvider, final Provider charmStorageProvider,
      final Provider profileStorageProvider, final Provider mvvmProvider) {
    return new DialogViewModelFactory(applicationProvider, tipProvider, charmStorageProvider, profileStorageProvider, mvvmProvider);
  }

  /**
   * The parameter order must match the view model constructor, since all values are passed by
   * position.
   */
  public static final MessageTipDetailDialogFragmentViewModelImpl newInstance(
      final NorverexApplication application, final TipService tipService,
      final CharmRepo charmRepo, final PresenceProfileStorage profileStorage,
      final LoadingViewModel loadingViewModel) {
    return new MessageTipDetailDialogFragmentViewModelImpl(application, tipService, charmRepo, profileStorage, loadingViewModel);
  }
}
