/*
 * Assembles a FragmentGroupModifyViewModelImpl from nine providers. The constructor or create
 * stores them, get() takes one value from each, and newInstance passes those values to the view
 * model constructor. One of its inputs, UserPermissionsInGroup, is the type that GroupEventFactory
 * in this document constructs.
 */
package com.norverex.android.gui.group.change.modify;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.gui.group.change.stages.AvailableStages;
import com.norverex.android.gui.group.event.UserPermissionsInGroup;
import com.norverex.core.controller.group.GroupService;

import dagger.internal.Factory;

import audio.AudioCommands;

import javax.inject.Provider;

/**
 * This builds a new FragmentGroupModifyViewModelImpl on every get() and caches nothing. Whether
 * dependencies are shared is up to the providers.
 */
@SuppressWarnings("WeakerAccess")
public final class ModifyGroupFactory implements Factory<FragmentGroupModifyViewModelImpl> {
  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<GroupRepo> groupRepoProvider;

  private final Provider<ProfileStateSource> profileStateProvider;

  /**
   * Named for a language but typed GroupListRepo. newInstance receives it as language and passes
   * it fourth.
   */
  private final Provider<GroupListRepo> languageProvider;

  /**
   * Its value arrives in newInstance as audioRepository, the fifth argument, just before
   * AudioCommands.
   */
  private final Provider<GroupAudioRepository> groupAudioRepositoryProvider;

  private final Provider<AudioCommands> audioCommandsProvider;

  private final Provider<GroupService> groupServiceProvider;

  private final Provider<AvailableStages> availableStagesProvider;

  /**
   * Supplies the UserPermissionsInGroup, the last argument. GroupEventFactory constructs this type
   * from a ProfileStateSource, a GroupRepo and a GroupMemberListRepo.
   */
  private final Provider<UserPermissionsInGroup> userPermissionsProvider;

  public ModifyGroupFactory(Provider<NorverexApplication> applicationProvider,
      Provider<GroupRepo> groupRepoProvider, Provider<ProfileStateSource> profileStateProvider,
      Provider<GroupListRepo> languageProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<AudioCommands> audioCommandsProvider, Provider<GroupService> groupServiceProvider,
      Provider<AvailableStages> availableStagesProvider,
      Provider<UserPermissionsInGroup> userPermissionsProvider) {
    // The providers are stored, not called, so building this factory resolves no dependency, and a
    // null provider fails only in get().
    this.applicationProvider = applicationProvider;
    this.groupRepoProvider = groupRepoProvider;
    this.profileStateProvider = profileStateProvider;
    this.languageProvider = languageProvider;
    this.groupAudioRepositoryProvider = groupAudioRepositoryProvider;
    this.audioCommandsProvider = audioCommandsProvider;
    this.groupServiceProvider = groupServiceProvider;
    this.availableStagesProvider = availableStagesProvider;
    this.userPermissionsProvider = userPermissionsProvider;
  }

  /**
   * Static alternative to the constructor, taking the providers in the same order.
   */
  public static ModifyGroupFactory create(Provider<NorverexApplication> applicationProvider,
      Provider<GroupRepo> groupRepoProvider, Provider<ProfileStateSource> profileStateProvider,
      Provider<GroupListRepo> languageProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<AudioCommands> audioCommandsProvider, Provider<GroupService> groupServiceProvider,
      Provider<AvailableStages> availableStagesProvider,
      Provider<UserPermissionsInGroup> userPermissionsProvider) {
    return new ModifyGroupFactory(applicationProvider, groupRepoProvider, profileStateProvider, languageProvider, groupAudioRepositoryProvider, audioCommandsProvider, groupServiceProvider, availableStagesProvider, userPermissionsProvider);
  }

  /**
   * Arguments are passed by position, so these nine parameters must keep the
   * FragmentGroupModifyViewModelImpl constructor order. Here GroupListRepo comes before GroupAudioRepository
   * and AudioCommands, which is not the order CreateGroupFactory uses.
   */
  public static FragmentGroupModifyViewModelImpl newInstance(NorverexApplication application,
      GroupRepo groupRepo, ProfileStateSource profileState, GroupListRepo language,
      GroupAudioRepository audioRepository, AudioCommands audioCommands,
      GroupService groupService, AvailableStages availableStages,
      UserPermissionsInGroup userPermissions) {
    return new FragmentGroupModifyViewModelImpl(application, groupRepo, profileState, language, audioRepository, audioCommands, groupService, availableStages, userPermissions);
  }

  @Override
  public FragmentGroupModifyViewModelImpl get() {
    // Each provider is called once per get(), left to right in the
    // FragmentGroupModifyViewModelImpl constructor order, so languageProvider runs before
    // groupAudioRepositoryProvider and audioCommandsProvider. A provider that throws stops the
    // build before the later providers are called.
    return newInstance(applicationProvider.get(), groupRepoProvider.get(), profileStateProvider.get(), languageProvider.get(), groupAudioRepositoryProvider.get(), audioCommandsProvider.get(), groupServiceProvider.get(), availableStagesProvider.get(), userPermissionsProvider.get());
  }
}
