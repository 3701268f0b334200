/*
 * Supplies MasterRowViewModel to Dagger from eight providers. They cover the application, group
 * storage, volume control, group permissions, stage internals, info sheet callbacks, a venue theme
 * source and a CoroutineDispatcher. The constructor and create() only store the providers. Each
 * get() reads every provider and passes the values through newInstance to the MasterRowViewModel
 * constructor. Unlike the stage factories, it needs no StageSessionOwner or StageDataStore and
 * draws instead on GroupRepo, UserPermissionsInGroup and VenueThemeSource.
 */
package com.norverex.android.deck;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.group.event.UserPermissionsInGroup;
import com.norverex.android.ui.deck.VolumeController;

import app.analytics.InfoSheetCallbacks;

import com.norverex.core.sources.VenueThemeSource;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DeckGroupFactory implements Factory<MasterRowViewModel> {
  private final javax.inject.Provider<NorverexApplication> applicationProvider;

  /**
   * The GroupRepo source, kept under the name profileStorageProvider and passed second.
   */
  private final javax.inject.Provider<GroupRepo> profileStorageProvider;

  private final javax.inject.Provider<VolumeController> deckUiProvider;

  /**
   * Supplies UserPermissionsInGroup, passed fourth as groupEvent.
   */
  private final javax.inject.Provider<UserPermissionsInGroup> groupEventProvider;

  private final javax.inject.Provider<AudioStageInternal> audioStageControllerProvider;

  private final javax.inject.Provider<InfoSheetCallbacks> settingsProvider;

  /**
   * Supplies the VenueThemeSource, passed seventh, just before the dispatcher.
   */
  private final javax.inject.Provider<VenueThemeSource> sourcesProvider;

  /**
   * The CoroutineDispatcher source, read last.
   */
  private final javax.inject.Provider<CoroutineDispatcher> scopeProvider;

  public DeckGroupFactory(
      javax.inject.Provider<NorverexApplication> applicationProvider,
      javax.inject.Provider<GroupRepo> profileStorageProvider,
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<UserPermissionsInGroup> groupEventProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider,
      javax.inject.Provider<VenueThemeSource> sourcesProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider) {
    // Only assignments here. No dependency is resolved until get(), and a null provider would fail
    // there with a NullPointerException.
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.deckUiProvider = deckUiProvider;
    this.groupEventProvider = groupEventProvider;
    this.audioStageControllerProvider = audioStageControllerProvider;
    this.settingsProvider = settingsProvider;
    this.sourcesProvider = sourcesProvider;
    this.scopeProvider = scopeProvider;
  }

  public static DeckGroupFactory create(
      javax.inject.Provider<NorverexApplication> applicationProvider,
      javax.inject.Provider<GroupRepo> profileStorageProvider,
      javax.inject.Provider<VolumeController> deckUiProvider,
      javax.inject.Provider<UserPermissionsInGroup> groupEventProvider,
      javax.inject.Provider<AudioStageInternal> audioStageControllerProvider,
      javax.inject.Provider<InfoSheetCallbacks> settingsProvider,
      javax.inject.Provider<VenueThemeSource> sourcesProvider,
      javax.inject.Provider<CoroutineDispatcher> scopeProvider) {
    // Same effect as the constructor; nothing is resolved yet.
    return new DeckGroupFactory(applicationProvider, profileStorageProvider, deckUiProvider, groupEventProvider, audioStageControllerProvider, settingsProvider, sourcesProvider, scopeProvider);
  }

  /**
   * The CoroutineDispatcher argument comes last here, after the theme source, while several sibling factories
   * take it in the middle. This order has to stay in step with the MasterRowViewModel constructor.
   */
  public static MasterRowViewModel newInstance(NorverexApplication application,
      GroupRepo profileStorage, VolumeController ui,
      UserPermissionsInGroup groupEvent, AudioStageInternal audioStageController,
      InfoSheetCallbacks settings, VenueThemeSource sources, CoroutineDispatcher scope) {
    return new MasterRowViewModel(application, profileStorage, ui, groupEvent, audioStageController, settings, sources, scope);
  }

  @Override
  public MasterRowViewModel get() {
    // Each of the eight providers is called exactly once per get(), in the constructor's order,
    // and the result is a newly constructed MasterRowViewModel.
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), deckUiProvider.get(), groupEventProvider.get(), audioStageControllerProvider.get(), settingsProvider.get(), sourcesProvider.get(), scopeProvider.get());
  }
}
