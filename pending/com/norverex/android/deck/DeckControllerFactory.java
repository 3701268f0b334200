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

import kotlinx.coroutines.i0_2;

/**
 * Builds DjDeckViewModel from ten dependencies. DeckManagerFactory takes the identical list in the
 * identical order but builds StageDeckViewModel. The two lists are declared separately, so
 * changing one does not change the other.
 */
public final class DeckControllerFactory implements Factory<DjDeckViewModel> {
  private final q8.a_2<NorverexApplication> applicationProvider;

  private final q8.a_2<StageDataStore> dataStoreProvider;

  private final q8.a_2<VolumeController> deckUiProvider;

  private final q8.a_2<StageSessionOwner> audioStageProvider;

  private final q8.a_2<DjDeckTrackPickerRepoImpl> audioStageRepoProvider;

  private final q8.a_2<CachingProxyHelper> audioStageUtilProvider;

  private final q8.a_2<AudioStageInternal> audioStageControllerProvider;

  private final q8.a_2<InfoSheetCallbacks> settingsProvider;

  private final q8.a_2<CoroutineScopeProvider> utilProvider;

  private final q8.a_2<i0_2> scopeProvider;

  /**
   * Requires the concrete DjDeckTrackPickerRepoImpl, not the DjDeckTrackPickerRepo type that
   * AudioStageDeckFactory accepts.
   */
  public DeckControllerFactory(
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<StageDataStore> dataStoreProvider,
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<DjDeckTrackPickerRepoImpl> audioStageRepoProvider,
      q8.a_2<CachingProxyHelper> audioStageUtilProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider,
      q8.a_2<i0_2> scopeProvider) {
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
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<StageDataStore> dataStoreProvider,
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<StageSessionOwner> audioStageProvider,
      q8.a_2<DjDeckTrackPickerRepoImpl> audioStageRepoProvider,
      q8.a_2<CachingProxyHelper> audioStageUtilProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider,
      q8.a_2<CoroutineScopeProvider> utilProvider,
      q8.a_2<i0_2> scopeProvider) {
    return new DeckControllerFactory(applicationProvider, dataStoreProvider, deckUiProvider, audioStageProvider, audioStageRepoProvider, audioStageUtilProvider, audioStageControllerProvider, settingsProvider, utilProvider, scopeProvider);
  }

  /**
   * Two arguments relate to coroutines: the CoroutineScopeProvider, named util, and the i0_2,
   * named scope. They are different types, so swapping them fails to compile.
   */
  public static DjDeckViewModel newInstance(NorverexApplication application,
      StageDataStore dataStore, VolumeController deckUi, StageSessionOwner stage,
      DjDeckTrackPickerRepoImpl audioStageRepo, CachingProxyHelper audioStageUtil,
      AudioStageInternal audioStageController, InfoSheetCallbacks settings,
      CoroutineScopeProvider util, i0_2 scope) {
    return new DjDeckViewModel(application, dataStore, deckUi, stage, audioStageRepo, audioStageUtil, audioStageController, settings, util, scope);
  }

  /**
   * Each call resolves all ten providers, left to right, and returns a new view model. Nothing is
   * cached.
   */
  @Override
  public DjDeckViewModel get() {
    return newInstance(applicationProvider.get(), dataStoreProvider.get(), deckUiProvider.get(), audioStageProvider.get(), audioStageRepoProvider.get(), audioStageUtilProvider.get(), audioStageControllerProvider.get(), settingsProvider.get(), utilProvider.get(), scopeProvider.get());
  }
}
