/*
 * Builds a GroupCategoryRepoImpl from the server interactor, the database interactor and an I/O
 * dispatcher, each pulled from its provider at every get(). create() is a static route to the same
 * constructor for the graph to call.
 */
package com.norverex.android.base.groupcategory;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the group category repository over the server and the database: each get() builds a new one.
 */
public final class GroupCategoryUseCaseFactory implements Factory<GroupCategoryRepoImpl> {
  private final Provider<GetGroupCategoriesInteractor> groupCategoryInteractorProvider;
  private final Provider<GroupCategoryDBInteractor> groupCategoryDBInteractorProvider;
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public GroupCategoryUseCaseFactory(
      Provider<GetGroupCategoriesInteractor> groupCategoryInteractorProvider,
      Provider<GroupCategoryDBInteractor> groupCategoryDBInteractorProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.groupCategoryInteractorProvider = groupCategoryInteractorProvider;
    this.groupCategoryDBInteractorProvider = groupCategoryDBInteractorProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  public static GroupCategoryUseCaseFactory create(
      Provider<GetGroupCategoriesInteractor> groupCategoryInteractorProvider,
      Provider<GroupCategoryDBInteractor> groupCategoryDBInteractorProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new GroupCategoryUseCaseFactory(groupCategoryInteractorProvider, groupCategoryDBInteractorProvider, ioDispatcherProvider);
  }

  @Override
  public GroupCategoryRepoImpl get() {
    // Each provider is asked once per call, in the constructor's argument order, so whether a new
    // repository shares its parts with earlier ones depends on the providers' bindings.
    return new GroupCategoryRepoImpl(groupCategoryInteractorProvider.get(), groupCategoryDBInteractorProvider.get(), ioDispatcherProvider.get());
  }
}
