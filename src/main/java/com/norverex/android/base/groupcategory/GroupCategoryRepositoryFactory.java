/*
 * Builds a GetGroupCategoriesInteractorImpl for the dependency graph, over the SocketClient that
 * its provider hands out at each get().
 */
package com.norverex.android.base.groupcategory;

import com.norverex.connection.SocketClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the group categories' server request: each get() builds a new one.
 */
public final class GroupCategoryRepositoryFactory implements Factory<GetGroupCategoriesInteractorImpl> {
  private final Provider<SocketClient> websocketProvider;

  public GroupCategoryRepositoryFactory(Provider<SocketClient> websocketProvider) {
    this.websocketProvider = websocketProvider;
  }

  public static GroupCategoryRepositoryFactory create(Provider<SocketClient> websocketProvider) {
    return new GroupCategoryRepositoryFactory(websocketProvider);
  }

  @Override
  public GetGroupCategoriesInteractorImpl get() {
    // The socket client comes from the provider on each call; whether interactors share one client
    // depends on that provider's binding.
    return new GetGroupCategoriesInteractorImpl(websocketProvider.get());
  }
}
