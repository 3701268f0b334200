package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds GroupRoleRepoImpl from nine dependencies, with a new instance on every get() call. Any
 * sharing of the repo has to come from how this factory's results are held elsewhere.
 */
public final class GroupRoleManager_Factory implements Factory<GroupRoleRepoImpl> {
  private final a_2<GetGroupRoleInteractor> getGroupRoleInteractorProvider;

  private final a_2<GetGroupRoleProfilesInteractor> groupRoleProfilesInteractorProvider;

  private final a_2<GroupRoleLocalSource> groupRoleLocalSourceProvider;

  private final a_2<GroupRoleSubscriberSummaryFlowInteractor> groupRoleSubscriberSummaryFlowInteractorProvider;

  private final a_2<GroupRoleSubscriberAssignInteractor> groupRoleSubscriberAssignInteractorProvider;

  private final a_2<GroupRoleSubscriberUnassignInteractor> groupRoleSubscriberUnassignInteractorProvider;

  private final a_2<GetGroupRoleSubscriberSummaryInteractor> groupRoleSubscriberSummaryInteractorProvider;

  private final a_2<CoroutineScopeProvider> scopeProviderProvider;

  /**
   * The dispatcher keeps its i0_2 type and is passed through unchanged as the last constructor
   * argument.
   */
  private final a_2<i0_2> ioDispatcherProvider;

  public GroupRoleManager_Factory(
      a_2<GetGroupRoleInteractor> getGroupRoleInteractorProvider,
      a_2<GetGroupRoleProfilesInteractor> groupRoleProfilesInteractorProvider,
      a_2<GroupRoleLocalSource> groupRoleLocalSourceProvider,
      a_2<GroupRoleSubscriberSummaryFlowInteractor> groupRoleSubscriberSummaryFlowInteractorProvider,
      a_2<GroupRoleSubscriberAssignInteractor> groupRoleSubscriberAssignInteractorProvider,
      a_2<GroupRoleSubscriberUnassignInteractor> groupRoleSubscriberUnassignInteractorProvider,
      a_2<GetGroupRoleSubscriberSummaryInteractor> groupRoleSubscriberSummaryInteractorProvider,
      a_2<CoroutineScopeProvider> scopeProviderProvider,
      a_2<i0_2> ioDispatcherProvider) {
    this.getGroupRoleInteractorProvider = getGroupRoleInteractorProvider;
    this.groupRoleProfilesInteractorProvider = groupRoleProfilesInteractorProvider;
    this.groupRoleLocalSourceProvider = groupRoleLocalSourceProvider;
    this.groupRoleSubscriberSummaryFlowInteractorProvider = groupRoleSubscriberSummaryFlowInteractorProvider;
    this.groupRoleSubscriberAssignInteractorProvider = groupRoleSubscriberAssignInteractorProvider;
    this.groupRoleSubscriberUnassignInteractorProvider = groupRoleSubscriberUnassignInteractorProvider;
    this.groupRoleSubscriberSummaryInteractorProvider = groupRoleSubscriberSummaryInteractorProvider;
    this.scopeProviderProvider = scopeProviderProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public GroupRoleRepoImpl get() {
    // Reads each of the nine fields once, in GroupRoleRepoImpl's constructor order. The six
    // interactor types all differ, so the compiler catches a swap among them, but the order must
    // still follow the constructor.
    return newInstance(getGroupRoleInteractorProvider.get(), groupRoleProfilesInteractorProvider.get(), groupRoleLocalSourceProvider.get(), groupRoleSubscriberSummaryFlowInteractorProvider.get(), groupRoleSubscriberAssignInteractorProvider.get(), groupRoleSubscriberUnassignInteractorProvider.get(), groupRoleSubscriberSummaryInteractorProvider.get(), scopeProviderProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Only stores the nine fields. None is read until get() runs.
   */
  public static GroupRoleManager_Factory create(
      a_2<GetGroupRoleInteractor> getGroupRoleInteractorProvider,
      a_2<GetGroupRoleProfilesInteractor> groupRoleProfilesInteractorProvider,
      a_2<GroupRoleLocalSource> groupRoleLocalSourceProvider,
      a_2<GroupRoleSubscriberSummaryFlowInteractor> groupRoleSubscriberSummaryFlowInteractorProvider,
      a_2<GroupRoleSubscriberAssignInteractor> groupRoleSubscriberAssignInteractorProvider,
      a_2<GroupRoleSubscriberUnassignInteractor> groupRoleSubscriberUnassignInteractorProvider,
      a_2<GetGroupRoleSubscriberSummaryInteractor> groupRoleSubscriberSummaryInteractorProvider,
      a_2<CoroutineScopeProvider> scopeProviderProvider,
      a_2<i0_2> ioDispatcherProvider) {
    return new GroupRoleManager_Factory(getGroupRoleInteractorProvider, groupRoleProfilesInteractorProvider, groupRoleLocalSourceProvider, groupRoleSubscriberSummaryFlowInteractorProvider, groupRoleSubscriberAssignInteractorProvider, groupRoleSubscriberUnassignInteractorProvider, groupRoleSubscriberSummaryInteractorProvider, scopeProviderProvider, ioDispatcherProvider);
  }

  /**
   * Direct construction that bypasses the held fields. The caller must supply the local source,
   * the scope provider and the dispatcher as well as the six interactors.
   */
  public static GroupRoleRepoImpl newInstance(
      GetGroupRoleInteractor getGroupRoleInteractor,
      GetGroupRoleProfilesInteractor groupRoleProfilesInteractor,
      GroupRoleLocalSource groupRoleLocalSource,
      GroupRoleSubscriberSummaryFlowInteractor groupRoleSubscriberSummaryFlowInteractor,
      GroupRoleSubscriberAssignInteractor groupRoleSubscriberAssignInteractor,
      GroupRoleSubscriberUnassignInteractor groupRoleSubscriberUnassignInteractor,
      GetGroupRoleSubscriberSummaryInteractor groupRoleSubscriberSummaryInteractor,
      CoroutineScopeProvider scopeProvider, i0_2 ioDispatcher) {
    return new GroupRoleRepoImpl(getGroupRoleInteractor, groupRoleProfilesInteractor, groupRoleLocalSource, groupRoleSubscriberSummaryFlowInteractor, groupRoleSubscriberAssignInteractor, groupRoleSubscriberUnassignInteractor, groupRoleSubscriberSummaryInteractor, scopeProvider, ioDispatcher);
  }
}
