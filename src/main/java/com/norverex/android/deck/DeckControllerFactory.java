/*
 * Builds DjDeckViewModel from ten injected dependencies. They cover the application, stage data
 * and session, the track picker repo, volume control and coroutine support. Dagger creates the
 * factory through create() or the constructor, which only record the providers. Each get() pulls
 * one value from every provider and passes them through newInstance into the DjDeckViewModel
 * constructor, so the view model receives whatever instances the providers hand out at that
 * moment. DeckManagerFactory takes the same ten types in the same order but builds
 * StageDeckViewModel.
 */
package com.norverex.android.deck;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.repos.audiostage.DjDeckTrackPickerRepoImpl;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.datastore.StageDataStore;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.ui.deck.VolumeController;
import com.norverex.android.util.CachingProxyHelper;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeckControllerFactory implements Factory<DjDeckViewModel> {
  private final javax.inject.Provider<NorverexApplication> applicationProvider;

  private final javax.inject.Provider<StageDataStore> dataStoreProvider;

  /**
   * The VolumeController is injected under the name deckUi and handed third to the constructor.
   */
  private final javax.inject.Provider<VolumeController> deckUiProvider;

  private final javax.inject.Provider<StageSessionOwner> audioStageProvider;

  /**
   * Typed to DjDeckTrackPickerRepoImpl, which differs from the DjDeckTrackPickerRepo type that
   * AudioStageDeckFactory injects, so the graph needs a binding for this exact type.
   */
  private final javax.inject.Provider<DjDeckTrackPickerRepoImpl> audioStageRepoProvider;

  private final javax.inject.Provider<CachingProxyHelper> audioStageUtilProvider;

  private final javax.inject.Provider<AudioStageInternal> audioStageControllerProvider;

  private final javax.inject.Provider<InfoSheetCallbacks> settingsProvider;

  /**
   * The CoroutineScopeProvider source; get() passes it ninth, just before the dispatcher.
   */
  private final javax.inject.Provider<CoroutineScopeProvider> utilProvider;

  /**
   * The CoroutineDispatcher source, read last in get().
   */
  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  public DeckControllerFactory(
      javax.inject.Provider<NorverexApplication> applicationProvider,
      javax.inject.Provider<StageDataStore> dataStoreProvider,
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<DjDeckTrackPickerRepoImpl> audioStageRepoProvider,
      javax.inject.Provider<CachingProxyHelper> audioStageUtilProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider,
      javax.inject.Provider<CoroutineScopeProvider> utilProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider) {
    // Assignments only. No provider is called during construction, so building the factory does
    // not trigger creation of any dependency.
    this.applicationProvider = applicationProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.deckUiProvider = deckUiProvider;
    this.audioStageProvider = audioStageProvider;
    this.audioStageRepoProvider = audioStageRepoProvider;
    this.audioStageUtilProvider = audioStageUtilProvider;
    this.audioStageControllerProvider = audioStageControllerProvider;
    this.settingsProvider = settingsProvider;
    this.utilProvider = utilProvider;
    this.scopeProvider = scopeProvider;
  }

  public static DeckControllerFactory create(
      javax.inject.Provider<NorverexApplication> applicationProvider,
      javax.inject.Provider<StageDataStore> dataStoreProvider,
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<StageSessionOwner> audioStageProvider,
      javax.inject.Provider<DjDeckTrackPickerRepoImpl> audioStageRepoProvider,
      javax.inject.Provider<CachingProxyHelper> audioStageUtilProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider,
      javax.inject.Provider<CoroutineScopeProvider> utilProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider) {
    // Same effect as the constructor; nothing is resolved yet.
    return new DeckControllerFactory(applicationProvider, dataStoreProvider, deckUiProvider, audioStageProvider, audioStageRepoProvider, audioStageUtilProvider, audioStageControllerProvider, settingsProvider, utilProvider, scopeProvider);
  }

  /**
   * Two arguments relate to coroutines: the CoroutineScopeProvider, named util, and the CoroutineDispatcher,
   * named scope. They are different types, so swapping them fails to compile.
   */
  public static DjDeckViewModel newInstance(NorverexApplication application,
      StageDataStore dataStore, VolumeController deckUi, StageSessionOwner stage,
      DjDeckTrackPickerRepoImpl audioStageRepo, CachingProxyHelper audioStageUtil,
      AudioStageInternal audioStageController, InfoSheetCallbacks settings,
      CoroutineScopeProvider util, CoroutineDispatcher scope) {
    return new DjDeckViewModel(application, dataStore, deckUi, stage, audioStageRepo, audioStageUtil, audioStageController, settings, util, scope);
  }

  @Override
  public DjDeckViewModel get() {
    // The ten provider reads run left to right in argument order, and each value serves this call
    // only. The returned DjDeckViewModel is always a new object, while its dependencies may be
    // shared if the providers return shared instances.
    return newInstance(applicationProvider.get(), dataStoreProvider.get(), deckUiProvider.get(), audioStageProvider.get(), audioStageRepoProvider.get(), audioStageUtilProvider.get(), audioStageControllerProvider.get(), settingsProvider.get(), utilProvider.get(), scopeProvider.get());
  }
}
