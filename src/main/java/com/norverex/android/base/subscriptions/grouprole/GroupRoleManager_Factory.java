/*
 * Builds GroupRoleRepoImpl for Dagger from nine providers: the role and subscriber interactors,
 * the local role source, a coroutine scope provider and an IO dispatcher. The constructor and
 * create only store the providers, and get resolves all nine at call time and passes them to
 * newInstance, which calls the GroupRoleRepoImpl constructor. Every get therefore builds a new
 * repository, while each dependency is shared or fresh according to its own provider. The
 * parameter order is the same in the constructor, create, get and newInstance.
 */
package com.norverex.android.base.subscriptions.grouprole;

import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class GroupRoleManager_Factory implements Factory<GroupRoleRepoImpl> {
  /**
   * The interactor and local source providers come first and the scope provider and dispatcher
   * last; that order is repeated across the constructor, create, get and newInstance.
   */
  private final Provider<GetGroupRoleInteractor> getGroupRoleInteractorProvider;

  private final Provider<GetGroupRoleProfilesInteractor> groupRoleProfilesInteractorProvider;

  private final Provider<GroupRoleLocalSource> groupRoleLocalSourceProvider;

  /**
   * GroupRoleSubscriberSummaryFlowInteractor here and GetGroupRoleSubscriberSummaryInteractor
   * below have similar names but are different types, so mixing them up fails to compile.
   */
  private final Provider<GroupRoleSubscriberSummaryFlowInteractor> groupRoleSubscriberSummaryFlowInteractorProvider;

  private final Provider<GroupRoleSubscriberAssignInteractor> groupRoleSubscriberAssignInteractorProvider;

  private final Provider<GroupRoleSubscriberUnassignInteractor> groupRoleSubscriberUnassignInteractorProvider;

  private final Provider<GetGroupRoleSubscriberSummaryInteractor> groupRoleSubscriberSummaryInteractorProvider;

  private final Provider<CoroutineScopeProvider> scopeProviderProvider;

  /**
   * The dispatcher keeps its CoroutineDispatcher type and is passed through unchanged as the last constructor
   * argument.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores the providers; no dependency is created until get runs.
   */
  public GroupRoleManager_Factory(
      Provider<GetGroupRoleInteractor> getGroupRoleInteractorProvider,
      Provider<GetGroupRoleProfilesInteractor> groupRoleProfilesInteractorProvider,
      Provider<GroupRoleLocalSource> groupRoleLocalSourceProvider,
      Provider<GroupRoleSubscriberSummaryFlowInteractor> groupRoleSubscriberSummaryFlowInteractorProvider,
      Provider<GroupRoleSubscriberAssignInteractor> groupRoleSubscriberAssignInteractorProvider,
      Provider<GroupRoleSubscriberUnassignInteractor> groupRoleSubscriberUnassignInteractorProvider,
      Provider<GetGroupRoleSubscriberSummaryInteractor> groupRoleSubscriberSummaryInteractorProvider,
      Provider<CoroutineScopeProvider> scopeProviderProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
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
    // All nine providers are resolved on each call, in declaration order, and a new repository is
    // constructed from them.
    return newInstance(getGroupRoleInteractorProvider.get(), groupRoleProfilesInteractorProvider.get(), groupRoleLocalSourceProvider.get(), groupRoleSubscriberSummaryFlowInteractorProvider.get(), groupRoleSubscriberAssignInteractorProvider.get(), groupRoleSubscriberUnassignInteractorProvider.get(), groupRoleSubscriberSummaryInteractorProvider.get(), scopeProviderProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same nine providers in the same order.
   */
  public static GroupRoleManager_Factory create(
      Provider<GetGroupRoleInteractor> getGroupRoleInteractorProvider,
      Provider<GetGroupRoleProfilesInteractor> groupRoleProfilesInteractorProvider,
      Provider<GroupRoleLocalSource> groupRoleLocalSourceProvider,
      Provider<GroupRoleSubscriberSummaryFlowInteractor> groupRoleSubscriberSummaryFlowInteractorProvider,
      Provider<GroupRoleSubscriberAssignInteractor> groupRoleSubscriberAssignInteractorProvider,
      Provider<GroupRoleSubscriberUnassignInteractor> groupRoleSubscriberUnassignInteractorProvider,
      Provider<GetGroupRoleSubscriberSummaryInteractor> groupRoleSubscriberSummaryInteractorProvider,
      Provider<CoroutineScopeProvider> scopeProviderProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new GroupRoleManager_Factory(getGroupRoleInteractorProvider, groupRoleProfilesInteractorProvider, groupRoleLocalSourceProvider, groupRoleSubscriberSummaryFlowInteractorProvider, groupRoleSubscriberAssignInteractorProvider, groupRoleSubscriberUnassignInteractorProvider, groupRoleSubscriberSummaryInteractorProvider, scopeProviderProvider, ioDispatcherProvider);
  }

  /**
   * Builds the repository from already resolved dependencies, without any providers; get uses this
   * path too, so both build the object the same way.
   */
  public static GroupRoleRepoImpl newInstance(
      GetGroupRoleInteractor getGroupRoleInteractor,
      GetGroupRoleProfilesInteractor groupRoleProfilesInteractor,
      GroupRoleLocalSource groupRoleLocalSource,
      GroupRoleSubscriberSummaryFlowInteractor groupRoleSubscriberSummaryFlowInteractor,
      GroupRoleSubscriberAssignInteractor groupRoleSubscriberAssignInteractor,
      GroupRoleSubscriberUnassignInteractor groupRoleSubscriberUnassignInteractor,
      GetGroupRoleSubscriberSummaryInteractor groupRoleSubscriberSummaryInteractor,
      CoroutineScopeProvider scopeProvider, CoroutineDispatcher ioDispatcher) {
    return new GroupRoleRepoImpl(getGroupRoleInteractor, groupRoleProfilesInteractor, groupRoleLocalSource, groupRoleSubscriberSummaryFlowInteractor, groupRoleSubscriberAssignInteractor, groupRoleSubscriberUnassignInteractor, groupRoleSubscriberSummaryInteractor, scopeProvider, ioDispatcher);
  }
}
