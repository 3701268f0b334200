/*
 * Builds MembersScreenViewModel objects, which take no arguments, from a single shared factory
 * instance.
 */
package com.norverex.android.group.members.presentation;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class MembersEmptyStateFactory implements Factory<MembersScreenViewModel> {
  @Override
  public MembersScreenViewModel get() {
    return newInstance();
  }

  public static MembersEmptyStateFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MembersScreenViewModel newInstance() {
    return new MembersScreenViewModel();
  }

  /**
   * INSTANCE is created lazily, the first time create() loads this holder, and class
   * initialization makes that happen only once.
   */
  private static final class InstanceHolder {
    private static final MembersEmptyStateFactory INSTANCE = new MembersEmptyStateFactory();
  }
}
