/*
 * Builds a GroupCategoryDBInteractorImpl for the dependency graph, over the GroupCategoryDatabase
 * that its provider hands out at each get().
 */
package com.norverex.android.base.groupcategory;

import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the group categories' database access: each get() builds a new one.
 */
public final class GroupCategoryLocalStoreFactory implements Factory<GroupCategoryDBInteractorImpl> {
  private final Provider<GroupCategoryDatabase> groupCategoryDBProvider;

  public GroupCategoryLocalStoreFactory(Provider<GroupCategoryDatabase> groupCategoryDBProvider) {
    this.groupCategoryDBProvider = groupCategoryDBProvider;
  }

  public static GroupCategoryLocalStoreFactory create(Provider<GroupCategoryDatabase> groupCategoryDBProvider) {
    return new GroupCategoryLocalStoreFactory(groupCategoryDBProvider);
  }

  @Override
  public GroupCategoryDBInteractorImpl get() {
    // The database is fetched from the provider on every call, so whether interactors share one
    // database depends on how that provider is bound.
    return new GroupCategoryDBInteractorImpl(groupCategoryDBProvider.get());
  }
}
