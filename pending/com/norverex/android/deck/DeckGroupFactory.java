package com.norverex.android.deck;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.group.event.UserPermissionsInGroup;
import com.norverex.android.ui.deck.VolumeController;

import app.analytics.InfoSheetCallbacks;

import com.norverex.core.sources.VenueThemeSource;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

/**
 * Eight dependencies feed MasterRowViewModel. This is the only deck factory that takes the group
 * repo, the group permissions and the venue theme source. Each get() makes a new instance.
 */
public final class DeckGroupFactory implements Factory<MasterRowViewModel> {
  private final q8.a_2<NorverexApplication> applicationProvider;

  private final q8.a_2<GroupRepo> profileStorageProvider;

  private final q8.a_2<VolumeController> deckUiProvider;

  private final q8.a_2<UserPermissionsInGroup> groupEventProvider;

  private final q8.a_2<AudioStageInternal> audioStageControllerProvider;

  private final q8.a_2<InfoSheetCallbacks> settingsProvider;

  private final q8.a_2<VenueThemeSource> sourcesProvider;

  private final q8.a_2<i0_2> scopeProvider;

  public DeckGroupFactory(
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<GroupRepo> profileStorageProvider,
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<UserPermissionsInGroup> groupEventProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider,
      q8.a_2<VenueThemeSource> sourcesProvider,
      q8.a_2<i0_2> scopeProvider) {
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
      q8.a_2<NorverexApplication> applicationProvider,
      q8.a_2<GroupRepo> profileStorageProvider,
      q8.a_2<VolumeController> deckUiProvider,
      q8.a_2<UserPermissionsInGroup> groupEventProvider,
      q8.a_2<AudioStageInternal> audioStageControllerProvider,
      q8.a_2<InfoSheetCallbacks> settingsProvider,
      q8.a_2<VenueThemeSource> sourcesProvider,
      q8.a_2<i0_2> scopeProvider) {
    return new DeckGroupFactory(applicationProvider, profileStorageProvider, deckUiProvider, groupEventProvider, audioStageControllerProvider, settingsProvider, sourcesProvider, scopeProvider);
  }

  /**
   * The i0_2 argument comes last here, after the theme source, while several sibling factories
   * take it in the middle. This order has to stay in step with the MasterRowViewModel constructor.
   */
  public static MasterRowViewModel newInstance(NorverexApplication application,
      GroupRepo profileStorage, VolumeController ui,
      UserPermissionsInGroup groupEvent, AudioStageInternal audioStageController,
      InfoSheetCallbacks settings, VenueThemeSource sources, i0_2 scope) {
    return new MasterRowViewModel(application, profileStorage, ui, groupEvent, audioStageController, settings, sources, scope);
  }

  /**
   * All eight providers are resolved on every call, left to right, before the view model is
   * constructed.
   */
  @Override
  public MasterRowViewModel get() {
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), deckUiProvider.get(), groupEventProvider.get(), audioStageControllerProvider.get(), settingsProvider.get(), sourcesProvider.get(), scopeProvider.get());
  }
}
