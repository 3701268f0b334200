/*
 * Dagger factory for AmLegitMemberInteractorImpl. It keeps a single GroupListRepo provider, and
 * each get() resolves it at call time and builds a new interactor.
 */
package com.norverex.android.gui.group.profile;

import com.norverex.android.base.subscriptions.GroupListRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionsViewModel_Factory implements Factory<AmLegitMemberInteractorImpl> {
  private final Provider<GroupListRepo> groupListRepoProvider;

  public SubscriptionsViewModel_Factory(Provider<GroupListRepo> groupListRepoProvider) {
    this.groupListRepoProvider = groupListRepoProvider;
  }

  public static SubscriptionsViewModel_Factory create(
      Provider<GroupListRepo> groupListRepoProvider) {
    return new SubscriptionsViewModel_Factory(groupListRepoProvider);
  }

  /**
   * Builds the interactor directly from a repo that is already resolved.
   */
  public static AmLegitMemberInteractorImpl newInstance(GroupListRepo groupListRepo) {
    return new AmLegitMemberInteractorImpl(groupListRepo);
  }

  @Override
  public AmLegitMemberInteractorImpl get() {
    return newInstance(groupListRepoProvider.get());
  }
}
