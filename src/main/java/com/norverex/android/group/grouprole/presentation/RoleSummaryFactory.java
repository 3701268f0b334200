/*
 * Builds GroupRoleViewModel objects, which take no dependencies, through one shared factory
 * object.
 */
package com.norverex.android.group.grouprole.presentation;

import dagger.internal.Factory;

public final class RoleSummaryFactory implements Factory<GroupRoleViewModel> {
  @Override
  public GroupRoleViewModel get() {
    return newInstance();
  }

  public static RoleSummaryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GroupRoleViewModel newInstance() {
    return new GroupRoleViewModel();
  }

  /**
   * The holder defers creating INSTANCE until create() first touches it, and JVM class
   * initialization runs that step once even with concurrent callers.
   */
  private static final class InstanceHolder {
    private static final RoleSummaryFactory INSTANCE = new RoleSummaryFactory();
  }
}
