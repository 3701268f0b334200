package com.norverex.android.di;

import com.norverex.android.base.pages.PageCacheStore;
import com.norverex.android.base.pages.PageRemoteSource;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Yields a PageCacheStore from providePageSectionFlattener, fed by the PageRemoteSource from
 * pagesProvider; each get() calls the module again.
 */
public final class PageFactory_Factory implements e_2<PageCacheStore> {
  private final ApplicationModule module;

  private final q8.a_2<PageRemoteSource> pagesProvider;

  public PageFactory_Factory(ApplicationModule module,
      q8.a_2<PageRemoteSource> pagesProvider) {
    this.module = module;
    this.pagesProvider = pagesProvider;
  }

  @Override
  public PageCacheStore get() {
    return newInstance(module, pagesProvider.get());
  }

  public static PageFactory_Factory create(ApplicationModule module,
      q8.a_2 pagesProvider) {
    return new PageFactory_Factory(module, pagesProvider);
  }

  public static PageCacheStore newInstance(ApplicationModule module,
      PageRemoteSource pageRemoteSource) {
    return h_2.f(module.providePageSectionFlattener(pageRemoteSource));
  }
}
