/*
 * Builds BottomNavigationUnreadBinder objects for one activity and view model at a time. It uses
 * the unread counters repository for construction and the info sheets manager for member
 * injection. createComponent first constructs the binder and only then injects infoSheets. As a
 * result, that field is still null while the BottomNavigationController constructor runs, and only
 * becomes usable afterwards. Both providers are resolved on every createComponent call.
 */
package com.norverex.android.gui.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.norverex.android.base.model.message.UnreadCountersRepo;
import com.norverex.android.gui.activity.viewmodel.MainViewModelState;
import com.norverex.android.infosheets.InfoSheetsManager;

import javax.inject.Provider;

public final class ActivityComponentProvider {





    private final Provider<UnreadCountersRepo> messageManagerProvider;

    private final Provider<InfoSheetsManager> infoSheetsProvider;

  public ActivityComponentProvider(Provider<UnreadCountersRepo> messageManagerProvider, Provider<InfoSheetsManager> infoSheetsProvider) {


      this.messageManagerProvider = messageManagerProvider;
    this.infoSheetsProvider = infoSheetsProvider;
  }

  public static ActivityComponentProvider create(Provider<UnreadCountersRepo> messageManagerProvider, Provider<InfoSheetsManager> infoSheetsProvider) {
    return new ActivityComponentProvider(messageManagerProvider, infoSheetsProvider);
  }


  /**
   * Builds a binder without info sheets; callers using this directly must inject infoSheets
   * themselves before onTabHidden runs.
   */
  public static BottomNavigationUnreadBinder newInstance(AppCompatActivity activity,
      MainViewModelState viewModel, UnreadCountersRepo messageManager) {
    return new BottomNavigationUnreadBinder(activity, viewModel, messageManager);
  }

  public BottomNavigationUnreadBinder createComponent(AppCompatActivity activity,
      MainViewModelState viewModel) {
    BottomNavigationUnreadBinder instance = newInstance(activity, viewModel, messageManagerProvider.get());
      // The injector takes a BottomNavigationController, so this works because the binder is one.
      BottomNavigationControllerMembersInjector.injectInfoSheets(instance, infoSheetsProvider.get());
    return instance;
  }
}
