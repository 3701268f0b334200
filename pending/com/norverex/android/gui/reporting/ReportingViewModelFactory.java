package com.norverex.android.gui.reporting;

import android.app.Application;

import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.reporting.ReportRepository;
import com.norverex.android.gui.util.GlobalToast;

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds a ReportContactableViewModelImpl. Unlike the leaderboard factories, it asks for a plain
 * Application and also needs a ReportRepository and a GlobalToast.
 */
public final class ReportingViewModelFactory implements dagger.internal.Factory<ReportContactableViewModelImpl> {
  private final a_2<Application> applicationProvider;

  private final a_2<PresenceProfileStorage> profileStorageProvider;

  private final a_2<GroupRepo> profileRepositoryProvider;

  private final a_2<ReportRepository> reportStorageProvider;

  private final a_2<i0_2> dispatcherProvider;

  private final a_2<GlobalToast> utilProvider;

  public ReportingViewModelFactory(a_2<Application> applicationProvider,
      a_2<PresenceProfileStorage> profileStorageProvider,
      a_2<GroupRepo> profileRepositoryProvider, a_2<ReportRepository> reportStorageProvider,
      a_2<i0_2> dispatcherProvider, a_2<GlobalToast> utilProvider) {
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.reportStorageProvider = reportStorageProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.utilProvider = utilProvider;
  }

  @Override
  public ReportContactableViewModelImpl get() {
    // Resolves all six dependencies on every call, left to right, and passes them to newInstance
    // in the view model constructor's order.
    return newInstance(applicationProvider.get(), profileStorageProvider.get(), profileRepositoryProvider.get(), reportStorageProvider.get(), dispatcherProvider.get(), utilProvider.get());
  }

  public static ReportingViewModelFactory create(a_2<Application> applicationProvider,
      a_2<PresenceProfileStorage> profileStorageProvider,
      a_2<GroupRepo> profileRepositoryProvider, a_2<ReportRepository> reportStorageProvider,
      a_2<i0_2> dispatcherProvider, a_2<GlobalToast> utilProvider) {
    return new ReportingViewModelFactory(applicationProvider, profileStorageProvider, profileRepositoryProvider, reportStorageProvider, dispatcherProvider, utilProvider);
  }

  /**
   * Every call creates a new view model. The arguments are forwarded unchanged, with no null
   * checks.
   */
  public static ReportContactableViewModelImpl newInstance(Application application,
      PresenceProfileStorage profileStorage, GroupRepo profileRepository,
      ReportRepository reportStorage, i0_2 dispatcher, GlobalToast util) {
    return new ReportContactableViewModelImpl(application, profileStorage, profileRepository, reportStorage, dispatcher, util);
  }
}
