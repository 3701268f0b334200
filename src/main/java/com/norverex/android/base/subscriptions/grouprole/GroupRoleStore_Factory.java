package com.norverex.android.base.subscriptions.grouprole;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Wraps the supplied GroupRoleDatabase in a new GroupRoleLocalSourceImpl on every get() call. The
 * database itself comes from the held field.
 */
public final class GroupRoleStore_Factory implements
    Factory<GroupRoleLocalSourceImpl> {

  private final Provider<GroupRoleDatabase> groupRoleDatabaseProvider;

  public GroupRoleStore_Factory(Provider<GroupRoleDatabase> groupRoleDatabaseProvider) {
    this.groupRoleDatabaseProvider = groupRoleDatabaseProvider;
  }

  @Override
  public GroupRoleLocalSourceImpl get() {
    return newInstance(groupRoleDatabaseProvider.get());
  }

  public static GroupRoleStore_Factory create(
      Provider<GroupRoleDatabase> groupRoleDatabaseProvider) {
    return new GroupRoleStore_Factory(groupRoleDatabaseProvider);
  }

  public static GroupRoleLocalSourceImpl newInstance(GroupRoleDatabase groupRoleDatabase) {
    return new GroupRoleLocalSourceImpl(groupRoleDatabase);
  }
}
