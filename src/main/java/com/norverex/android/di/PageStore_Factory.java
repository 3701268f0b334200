/*
 * Constructs a PagesFlowProvider from a LoginController, a PageDatabase and a PageRemoteSource by
 * calling ApplicationModule.providePageController. The three providers are resolved in that order
 * on every get() call. newInstance makes the module call and does the null check that get() and
 * direct callers share.
 */
package com.norverex.android.di;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.pages.PageDatabase;
import com.norverex.android.base.pages.PageRemoteSource;
import com.norverex.android.base.pages.PagesFlowProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PageStore_Factory implements Factory<PagesFlowProvider> {
  private final ApplicationModule module;

  private final Provider<LoginController> loginProvider;

  private final Provider<PageDatabase> databaseProvider;

  private final Provider<PageRemoteSource> pagesProvider;

  public PageStore_Factory(ApplicationModule module, Provider<LoginController> loginProvider,
      Provider<PageDatabase> databaseProvider, Provider<PageRemoteSource> pagesProvider) {
    this.module = module;
    this.loginProvider = loginProvider;
    this.databaseProvider = databaseProvider;
    this.pagesProvider = pagesProvider;
  }

  @Override
  public PagesFlowProvider get() {
    return newInstance(module, loginProvider.get(), databaseProvider.get(), pagesProvider.get());
  }

  public static PageStore_Factory create(ApplicationModule module,
      Provider loginProvider, Provider databaseProvider,
      Provider pagesProvider) {
    // Raw providers are accepted without type checks. Each must supply the type of its matching
    // field, or get() fails with a ClassCastException.
    return new PageStore_Factory(module, loginProvider, databaseProvider, pagesProvider);
  }

  public static PagesFlowProvider newInstance(ApplicationModule module,
      LoginController loginController, PageDatabase database, PageRemoteSource pageRemoteSource) {
    // A null result from providePageController throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.providePageController(loginController, database, pageRemoteSource));
  }
}
