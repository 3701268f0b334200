/*
 * Builds StageDeckViewModel with the same ten dependencies, in the same order, that
 * DeckControllerFactory uses for DjDeckViewModel. The factory is created through create() or the
 * constructor, which only record the providers, so nothing is resolved until get(). Each get()
 * reads every provider once and passes the values through newInstance into the StageDeckViewModel
 * constructor. Both factories ask for Provider<StageDataStore>, Provider<StageSessionOwner> and
 * the other shared types. Whether the two view models see the same instances depends on how those
 * providers are bound, not on this class.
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

public final class DeckManagerFactory implements Factory<StageDeckViewModel> {
  private final javax.inject.Provider<NorverexApplication> applicationProvider;

  /**
   * The StageDataStore source; this is the type DataStoreSettingsFactory produces.
   */
  private final javax.inject.Provider<StageDataStore> dataStoreProvider;

  private final javax.inject.Provider<VolumeController> deckUiProvider;

  private final javax.inject.Provider<StageSessionOwner> audioStageProvider;

  /**
   * Typed to DjDeckTrackPickerRepoImpl, so the graph must bind that exact type for this factory to
   * resolve.
   */
  private final javax.inject.Provider<DjDeckTrackPickerRepoImpl> audioStageRepoProvider;

  /**
   * The CachingProxyHelper source, passed sixth under the name audioStageUtil.
   */
  private final javax.inject.Provider<CachingProxyHelper> audioStageUtilProvider;

  /**
   * The AudioStageInternal source, passed seventh; the StageSessionOwner comes separately from
   * audioStageProvider.
   */
  private final javax.inject.Provider<AudioStageInternal> audioStageControllerProvider;

  private final javax.inject.Provider<InfoSheetCallbacks> settingsProvider;

  /**
   * The CoroutineScopeProvider source, under the name utilProvider.
   */
  private final javax.inject.Provider<CoroutineScopeProvider> utilProvider;

  /**
   * The CoroutineDispatcher source, under the name scopeProvider. The coroutine fields' names do
   * not reflect their types, so go by the declared type when wiring.
   */
  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  public DeckManagerFactory(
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
    // Assignments only, so creating the factory requests nothing from the graph.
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

  public static DeckManagerFactory create(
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
    // Same effect as the constructor.
    return new DeckManagerFactory(applicationProvider, dataStoreProvider, deckUiProvider, audioStageProvider, audioStageRepoProvider, audioStageUtilProvider, audioStageControllerProvider, settingsProvider, utilProvider, scopeProvider);
  }

  /**
   * Arguments are positional: application, StageDataStore, volume controller, stage owner, repo,
   * proxy helper, stage internal, callbacks, CoroutineScopeProvider, then CoroutineDispatcher last. Every type
   * differs, so misordering is caught at compile time.
   */
  public static StageDeckViewModel newInstance(NorverexApplication application,
      StageDataStore dataStore, VolumeController deckUi, StageSessionOwner stage,
      DjDeckTrackPickerRepoImpl audioStageRepo, CachingProxyHelper audioStageUtil,
      AudioStageInternal audioStageController, InfoSheetCallbacks settings,
      CoroutineScopeProvider util, CoroutineDispatcher scope) {
    return new StageDeckViewModel(application, dataStore, deckUi, stage, audioStageRepo, audioStageUtil, audioStageController, settings, util, scope);
  }

  @Override
  public StageDeckViewModel get() {
    // Ten reads, left to right, feed a new StageDeckViewModel; calling get() twice yields two view
    // models.
    return newInstance(applicationProvider.get(), dataStoreProvider.get(), deckUiProvider.get(), audioStageProvider.get(), audioStageRepoProvider.get(), audioStageUtilProvider.get(), audioStageControllerProvider.get(), settingsProvider.get(), utilProvider.get(), scopeProvider.get());
  }
}
