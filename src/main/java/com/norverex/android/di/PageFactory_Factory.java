/*
 * Builds a PageCacheStore from a PageRemoteSource by calling
 * ApplicationModule.providePageSectionFlattener. The source is resolved from its provider on every
 * get() call and passed to newInstance.
 */
package com.norverex.android.di;

import com.norverex.android.base.pages.PageCacheStore;
import com.norverex.android.base.pages.PageRemoteSource;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PageFactory_Factory implements Factory<PageCacheStore> {
  private final ApplicationModule module;

  private final Provider<PageRemoteSource> pagesProvider;

  public PageFactory_Factory(ApplicationModule module,
      Provider<PageRemoteSource> pagesProvider) {
    this.module = module;
    this.pagesProvider = pagesProvider;
  }

  @Override
  public PageCacheStore get() {
    return newInstance(module, pagesProvider.get());
  }

  public static PageFactory_Factory create(ApplicationModule module,
      Provider pagesProvider) {
    return new PageFactory_Factory(module, pagesProvider);
  }

  public static PageCacheStore newInstance(ApplicationModule module,
      PageRemoteSource pageRemoteSource) {
    // providePageSectionFlattener is the binding that returns a PageCacheStore. If it returns
    // null, a NullPointerException is thrown.
    return Preconditions.checkNotNullFromProvides(module.providePageSectionFlattener(pageRemoteSource));
  }
}
