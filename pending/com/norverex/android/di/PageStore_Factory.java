package com.norverex.android.di;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.pages.PageDatabase;
import com.norverex.android.base.pages.PageRemoteSource;
import com.norverex.android.base.pages.PagesFlowProvider;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Yields PagesFlowProvider through providePageController; argument order is login controller,
 * database, then remote source, matching the field order.
 */
public final class PageStore_Factory implements e_2<PagesFlowProvider> {
  private final ApplicationModule module;

  private final q8.a_2<LoginController> loginProvider;

  private final q8.a_2<PageDatabase> databaseProvider;

  private final q8.a_2<PageRemoteSource> pagesProvider;

  public PageStore_Factory(ApplicationModule module, q8.a_2<LoginController> loginProvider,
      q8.a_2<PageDatabase> databaseProvider, q8.a_2<PageRemoteSource> pagesProvider) {
    this.module = module;
    this.loginProvider = loginProvider;
    this.databaseProvider = databaseProvider;
    this.pagesProvider = pagesProvider;
  }

  @Override
  public PagesFlowProvider get() {
    // Each get() reads all three providers afresh, so this factory holds no page state of its own.
    return newInstance(module, loginProvider.get(), databaseProvider.get(), pagesProvider.get());
  }

  public static PageStore_Factory create(ApplicationModule module,
      q8.a_2 loginProvider, q8.a_2 databaseProvider,
      q8.a_2 pagesProvider) {
    return new PageStore_Factory(module, loginProvider, databaseProvider, pagesProvider);
  }

  public static PagesFlowProvider newInstance(ApplicationModule module,
      LoginController loginController, PageDatabase database, PageRemoteSource pageRemoteSource) {
    return h_2.f(module.providePageController(loginController, database, pageRemoteSource));
  }
}
