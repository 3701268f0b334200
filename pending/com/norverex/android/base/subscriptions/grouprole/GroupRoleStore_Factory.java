package com.norverex.android.base.subscriptions.grouprole;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Wraps the supplied GroupRoleDatabase in a new GroupRoleLocalSourceImpl on every get() call. The
 * database itself comes from the held field.
 */
public final class GroupRoleStore_Factory implements
    Factory<GroupRoleLocalSourceImpl> {

  private final a_2<GroupRoleDatabase> groupRoleDatabaseProvider;

  public GroupRoleStore_Factory(a_2<GroupRoleDatabase> groupRoleDatabaseProvider) {
    this.groupRoleDatabaseProvider = groupRoleDatabaseProvider;
  }

  @Override
  public GroupRoleLocalSourceImpl get() {
    return newInstance(groupRoleDatabaseProvider.get());
  }

  public static GroupRoleStore_Factory create(
      a_2<GroupRoleDatabase> groupRoleDatabaseProvider) {
    return new GroupRoleStore_Factory(groupRoleDatabaseProvider);
  }

  public static GroupRoleLocalSourceImpl newInstance(GroupRoleDatabase groupRoleDatabase) {
    return new GroupRoleLocalSourceImpl(groupRoleDatabase);
  }
}
