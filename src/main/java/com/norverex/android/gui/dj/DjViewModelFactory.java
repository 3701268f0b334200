/*
 * A Dagger Factory that builds ModuleConfigurationViewModelImpl from six providers: the
 * application, StageDataStore, ModuleOrderRepo, InfoSheetCallbacks, a CoroutineScopeProvider and a
 * CoroutineDispatcher. The constructor and create only store the providers. get resolves all six
 * on every call and hands them to newInstance, which calls the view model constructor with the
 * values in the same order.
 */
package com.norverex.android.gui.dj;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.datastore.StageDataStore;
import com.norverex.android.deck.ModuleOrderRepo;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class DjViewModelFactory implements Factory<ModuleConfigurationViewModelImpl> {
  private final Provider applicationProvider;

  private final Provider datastoreProvider;

  private final Provider deckProvider;

  private final Provider dataProvider;

  private final Provider utilsProvider;

  private final Provider scopeProvider;

  /**
   * utilsProvider supplies CoroutineScopeProvider, while scopeProvider supplies CoroutineDispatcher. Both reach
   * the view model as separate arguments, so keep them in this order.
   */
  public DjViewModelFactory(Provider<NorverexApplication> applicationProvider,
      Provider<StageDataStore> datastoreProvider, Provider<ModuleOrderRepo> deckProvider,
      Provider<InfoSheetCallbacks> dataProvider, Provider<CoroutineScopeProvider> utilsProvider,
      Provider<CoroutineDispatcher> scopeProvider) {
    this.applicationProvider = applicationProvider;
    this.datastoreProvider = datastoreProvider;
    this.deckProvider = deckProvider;
    this.dataProvider = dataProvider;
    this.utilsProvider = utilsProvider;
    this.scopeProvider = scopeProvider;
  }

  /**
   * Raw Provider parameters skip compile-time type checks. Passing utilsProvider and scopeProvider
   * the wrong way round would compile, and fail only at the casts in get.
   */
  public static DjViewModelFactory create(Provider applicationProvider,
      Provider datastoreProvider, Provider deckProvider,
      Provider dataProvider, Provider utilsProvider,
      Provider scopeProvider) {
    return new DjViewModelFactory(applicationProvider, datastoreProvider, deckProvider, dataProvider, utilsProvider, scopeProvider);
  }

  /**
   * The parameter order matches the ModuleConfigurationViewModelImpl constructor: the
   * CoroutineScopeProvider comes fifth and the CoroutineDispatcher sixth.
   */
  public static ModuleConfigurationViewModelImpl newInstance(NorverexApplication application,
      StageDataStore datastore, ModuleOrderRepo deck, InfoSheetCallbacks data,
      CoroutineScopeProvider utils, CoroutineDispatcher scope) {
    return new ModuleConfigurationViewModelImpl(application, datastore, deck, data, utils, scope);
  }

  @Override
  public ModuleConfigurationViewModelImpl get() {
    // A new view model on every call; each value is cast from its raw provider in constructor
    // order.
    return newInstance((NorverexApplication) applicationProvider.get(), (StageDataStore) datastoreProvider.get(), (ModuleOrderRepo) deckProvider.get(), (InfoSheetCallbacks) dataProvider.get(), (CoroutineScopeProvider) utilsProvider.get(), (CoroutineDispatcher) scopeProvider.get());
  }
}
