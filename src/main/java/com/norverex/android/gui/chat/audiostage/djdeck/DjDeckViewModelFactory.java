/*
 * Builds StageThemeSelectionViewModelImpl objects from six providers that are held since
 * construction. The constructor and create() only store the providers, so nothing is resolved
 * until get() runs. get() then asks each provider for one value and hands all six to newInstance,
 * which calls the view model constructor.
 */
package com.norverex.android.gui.chat.audiostage.djdeck;

import android.app.Application;

import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.deck.DjDeckViewModelImpl;
import com.norverex.android.gui.group.change.stages.AvailableStages;
import com.norverex.android.gui.util.GlobalToast;

import audio.AudioCommands;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DjDeckViewModelFactory implements Factory<StageThemeSelectionViewModelImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<AvailableStages> groupStagesProvider;

  /**
   * Supplies the AudioCommands value, which is passed third to the view model.
   */
  private final Provider<AudioCommands> profileProvider;

  /**
   * Supplies the GlobalToast value, which is passed fourth to the view model.
   */
  private final Provider<GlobalToast> audioUtilProvider;

  private final Provider<GroupAudioRepository> profileStorageProvider;

  private final Provider<DjDeckViewModelImpl> deckServiceProvider;

  public DjDeckViewModelFactory(Provider<Application> applicationProvider,
      Provider<AvailableStages> groupStagesProvider, Provider<AudioCommands> profileProvider,
      Provider<GlobalToast> audioUtilProvider, Provider<GroupAudioRepository> profileStorageProvider,
      Provider<DjDeckViewModelImpl> deckServiceProvider) {
    this.applicationProvider = applicationProvider;
    this.groupStagesProvider = groupStagesProvider;
    this.profileProvider = profileProvider;
    this.audioUtilProvider = audioUtilProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.deckServiceProvider = deckServiceProvider;
  }

  public static DjDeckViewModelFactory create(Provider<Application> applicationProvider,
      Provider<AvailableStages> groupStagesProvider, Provider<AudioCommands> profileProvider,
      Provider<GlobalToast> audioUtilProvider, Provider<GroupAudioRepository> profileStorageProvider,
      Provider<DjDeckViewModelImpl> deckServiceProvider) {
    return new DjDeckViewModelFactory(applicationProvider, groupStagesProvider, profileProvider, audioUtilProvider, profileStorageProvider, deckServiceProvider);
  }

  /**
   * Calls the constructor with new and checks nothing, so a null argument reaches the view model
   * unchanged.
   */
  public static StageThemeSelectionViewModelImpl newInstance(Application app,
      AvailableStages availableStages, AudioCommands profile, GlobalToast audioU,
      GroupAudioRepository profileStorage, DjDeckViewModelImpl deckService) {
    return new StageThemeSelectionViewModelImpl(app, availableStages, profile, audioU, profileStorage, deckService);
  }

  @Override
  public StageThemeSelectionViewModelImpl get() {
    // Arguments are evaluated left to right, so the providers are called in field order; if one
    // throws, the later ones are not called and no view model is built. Each call constructs a new
    // view model, while whether the six dependencies are shared between calls depends on the
    // providers.
    return newInstance(applicationProvider.get(), groupStagesProvider.get(), profileProvider.get(), audioUtilProvider.get(), profileStorageProvider.get(), deckServiceProvider.get());
  }
}
