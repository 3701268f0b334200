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
 * Takes the same ten dependencies as DeckControllerFactory, in the same order, but builds
 * StageDeckViewModel. Adding a dependency to one view model leaves the other factory untouched.
 */
public final class DeckManagerFactory implements Factory<StageDeckViewModel> {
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
   * The repo must be the concrete DjDeckTrackPickerRepoImpl. The field named
   * audioStageUtilProvider holds a CachingProxyHelper.
   */
  public DeckManagerFactory(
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

  public static DeckManagerFactory create(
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
    return new DeckManagerFactory(applicationProvider, dataStoreProvider, deckUiProvider, audioStageProvider, audioStageRepoProvider, audioStageUtilProvider, audioStageControllerProvider, settingsProvider, utilProvider, scopeProvider);
  }

  /**
   * Arguments are positional: application, StageDataStore, volume controller, stage owner, repo,
   * proxy helper, stage internal, callbacks, CoroutineScopeProvider, then i0_2 last. Every type
   * differs, so misordering is caught at compile time.
   */
  public static StageDeckViewModel newInstance(NorverexApplication application,
      StageDataStore dataStore, VolumeController deckUi, StageSessionOwner stage,
      DjDeckTrackPickerRepoImpl audioStageRepo, CachingProxyHelper audioStageUtil,
      AudioStageInternal audioStageController, InfoSheetCallbacks settings,
      CoroutineScopeProvider util, i0_2 scope) {
    return new StageDeckViewModel(application, dataStore, deckUi, stage, audioStageRepo, audioStageUtil, audioStageController, settings, util, scope);
  }

  /**
   * Each call builds a new StageDeckViewModel, with the providers read left to right.
   */
  @Override
  public StageDeckViewModel get() {
    return newInstance(applicationProvider.get(), dataStoreProvider.get(), deckUiProvider.get(), audioStageProvider.get(), audioStageRepoProvider.get(), audioStageUtilProvider.get(), audioStageControllerProvider.get(), settingsProvider.get(), utilProvider.get(), scopeProvider.get());
  }
}
