/*
 * Builds a GroupCreateViewModel from eight dependency providers. The constructor or create stores
 * the providers. Each get() call resolves one value from every provider and hands the values to
 * newInstance, so each call yields a new view model whose shared parts depend only on what the
 * providers return.
 */
package com.norverex.android.gui.group.change.create;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.gui.group.change.stages.AvailableStages;
import com.norverex.core.controller.group.GroupService;

import app.analytics.InfoSheetCallbacks;

import dagger.internal.Factory;

import audio.AudioCommands;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class CreateGroupFactory implements Factory<GroupCreateViewModel> {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<GroupRepo> groupRepoProvider;

  private final Provider<ProfileStateSource> profileStateProvider;

  private final Provider<AudioCommands> audioCommandsProvider;

  /**
   * Despite its name, this supplies the GroupListRepo, which newInstance receives as its language
   * parameter and passes fifth.
   */
  private final Provider<GroupListRepo> languageProvider;

  private final Provider<GroupService> groupServiceProvider;

  private final Provider<AvailableStages> availableStagesProvider;

  /**
   * Supplies InfoSheetCallbacks, the last constructor argument. ModifyGroupFactory has no such
   * provider and takes a GroupAudioRepository and a UserPermissionsInGroup instead.
   */
  private final Provider<InfoSheetCallbacks> infoSheetCallbacksProvider;

  public CreateGroupFactory(Provider<NorverexApplication> applicationProvider,
      Provider<GroupRepo> groupRepoProvider, Provider<ProfileStateSource> profileStateProvider,
      Provider<AudioCommands> audioCommandsProvider, Provider<GroupListRepo> languageProvider,
      Provider<GroupService> groupServiceProvider,
      Provider<AvailableStages> availableStagesProvider,
      Provider<InfoSheetCallbacks> infoSheetCallbacksProvider) {
    // Only stores the providers. None is called or null-checked here, so a missing dependency
    // first shows up at the first get().
    this.applicationProvider = applicationProvider;
    this.groupRepoProvider = groupRepoProvider;
    this.profileStateProvider = profileStateProvider;
    this.audioCommandsProvider = audioCommandsProvider;
    this.languageProvider = languageProvider;
    this.groupServiceProvider = groupServiceProvider;
    this.availableStagesProvider = availableStagesProvider;
    this.infoSheetCallbacksProvider = infoSheetCallbacksProvider;
  }

  /**
   * Static alternative to the constructor, with the same parameter order and no other work.
   */
  public static CreateGroupFactory create(Provider<NorverexApplication> applicationProvider,
      Provider<GroupRepo> groupRepoProvider, Provider<ProfileStateSource> profileStateProvider,
      Provider<AudioCommands> audioCommandsProvider, Provider<GroupListRepo> languageProvider,
      Provider<GroupService> groupServiceProvider,
      Provider<AvailableStages> availableStagesProvider,
      Provider<InfoSheetCallbacks> infoSheetCallbacksProvider) {
    return new CreateGroupFactory(applicationProvider, groupRepoProvider, profileStateProvider, audioCommandsProvider, languageProvider, groupServiceProvider, availableStagesProvider, infoSheetCallbacksProvider);
  }

  /**
   * Arguments are passed by position, so these eight parameters must keep the GroupCreateViewModel
   * constructor order. Here AudioCommands comes before GroupListRepo.
   */
  public static GroupCreateViewModel newInstance(NorverexApplication application,
      GroupRepo groupRepo, ProfileStateSource profileState, AudioCommands audioCommands,
      GroupListRepo language, GroupService groupService, AvailableStages availableStages,
      InfoSheetCallbacks infoSheetCallbacks) {
    return new GroupCreateViewModel(application, groupRepo, profileState, audioCommands, language, groupService, availableStages, infoSheetCallbacks);
  }

  @Override
  public GroupCreateViewModel get() {
    // Providers are called left to right in constructor order, so audioCommandsProvider is asked
    // before languageProvider. If any provider throws, no view model is built and the later
    // providers are not called.
    return newInstance(applicationProvider.get(), groupRepoProvider.get(), profileStateProvider.get(), audioCommandsProvider.get(), languageProvider.get(), groupServiceProvider.get(), availableStagesProvider.get(), infoSheetCallbacksProvider.get());
  }
}
