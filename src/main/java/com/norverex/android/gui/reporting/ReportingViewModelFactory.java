/*
 * Supplies ReportContactableViewModelImpl instances through Dagger's Factory interface from six
 * held providers, covering the application, presence and group storage, report storage, a
 * CoroutineDispatcher and a GlobalToast. get() resolves the six in order, and newInstance forwards
 * them to the view model constructor, which builds a new view model on each call. The factory
 * keeps no state beyond the providers.
 */
package com.norverex.android.gui.reporting;

import android.app.Application;

import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.reporting.ReportRepository;
import com.norverex.android.gui.util.GlobalToast;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class ReportingViewModelFactory implements dagger.internal.Factory<ReportContactableViewModelImpl> {
  /**
   * This is typed as android.app.Application rather than NorverexApplication as in the leaderboard
   * factories, so any Application binding satisfies it.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<PresenceProfileStorage> profileStorageProvider;

  private final Provider<GroupRepo> profileRepositoryProvider;

  private final Provider<ReportRepository> reportStorageProvider;

  /**
   * The dispatcher comes fifth here, before the GlobalToast, rather than last as in the
   * leaderboard factories. get(), create and newInstance all keep this order.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<GlobalToast> utilProvider;

  public ReportingViewModelFactory(Provider<Application> applicationProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<GroupRepo> profileRepositoryProvider, Provider<ReportRepository> reportStorageProvider,
      Provider<CoroutineDispatcher> dispatcherProvider, Provider<GlobalToast> utilProvider) {
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.reportStorageProvider = reportStorageProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.utilProvider = utilProvider;
  }

  @Override
  public ReportContactableViewModelImpl get() {
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), profileRepositoryProvider.get(), reportStorageProvider.get(), dispatcherProvider.get(), utilProvider.get());
  }

  public static ReportingViewModelFactory create(Provider<Application> applicationProvider,
      Provider<PresenceProfileStorage> profileStorageProvider,
      Provider<GroupRepo> profileRepositoryProvider, Provider<ReportRepository> reportStorageProvider,
      Provider<CoroutineDispatcher> dispatcherProvider, Provider<GlobalToast> utilProvider) {
    return new ReportingViewModelFactory(applicationProvider, profileStorageProvider, profileRepositoryProvider, reportStorageProvider, dispatcherProvider, utilProvider);
  }

  /**
   * Accepts values already built and bypasses the providers. All six are handed on unchanged with
   * no null checks.
   */
  public static ReportContactableViewModelImpl newInstance(Application application,
      PresenceProfileStorage profileStorage, GroupRepo profileRepository,
      ReportRepository reportStorage, CoroutineDispatcher dispatcher, GlobalToast util) {
    return new ReportContactableViewModelImpl(application, profileStorage, profileRepository, reportStorage, dispatcher, util);
  }
}
