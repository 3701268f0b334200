/*
 * Produces a UserPermissionsInGroup from providers of a ProfileStateSource, a GroupRepo and a
 * GroupMemberListRepo. get() resolves the three providers left to right, and newInstance passes
 * their values to the constructor in the same order, so each call builds a new object.
 * ModifyGroupFactory takes this type as its last view model argument.
 */
package com.norverex.android.gui.group.event;

import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class GroupEventFactory implements Factory<UserPermissionsInGroup> {
  private final Provider<ProfileStateSource> profileProvider;

  private final Provider<GroupRepo> groupRepoProvider;

  private final Provider<GroupMemberListRepo> groupMemberListRepoProvider;

  public GroupEventFactory(Provider<ProfileStateSource> profileProvider,
      Provider<GroupRepo> groupRepoProvider,
      Provider<GroupMemberListRepo> groupMemberListRepoProvider) {
    this.profileProvider = profileProvider;
    this.groupRepoProvider = groupRepoProvider;
    this.groupMemberListRepoProvider = groupMemberListRepoProvider;
  }

  public static GroupEventFactory create(Provider<ProfileStateSource> profileProvider,
      Provider<GroupRepo> groupRepoProvider,
      Provider<GroupMemberListRepo> groupMemberListRepoProvider) {
    return new GroupEventFactory(profileProvider, groupRepoProvider, groupMemberListRepoProvider);
  }

  public static UserPermissionsInGroup newInstance(ProfileStateSource profile, GroupRepo groupRepo,
      GroupMemberListRepo groupMemberListRepo) {
    return new UserPermissionsInGroup(profile, groupRepo, groupMemberListRepo);
  }

  /**
   * A provider that throws ends the call before any UserPermissionsInGroup exists and before the
   * later providers are asked.
   */
  @Override
  public UserPermissionsInGroup get() {
    return newInstance(profileProvider.get(), groupRepoProvider.get(), groupMemberListRepoProvider.get());
  }
}
