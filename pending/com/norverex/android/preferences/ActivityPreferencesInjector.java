package com.norverex.android.preferences;

import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.service.NorverexEnvironment;

/**
 * Holds providers for ActivityPreferences. Each static method writes one package-visible field
 * directly, with null passed through unchanged.
 */
public final class ActivityPreferencesInjector {
  private final q8.a_2<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final q8.a_2<NorverexEnvironment> serviceProvider;

  private final q8.a_2<com.norverex.android.gui.serverselection.model.ServerSelection> serverSelectionProvider;

  private final q8.a_2<LoginController> loginProvider;

  private final q8.a_2<ProfileStateSource> profileProvider;

  public ActivityPreferencesInjector(
      final q8.a_2<ViewModelProvider.Factory> viewModelFactoryProvider,
      final q8.a_2<NorverexEnvironment> serviceProvider,
      final q8.a_2<com.norverex.android.gui.serverselection.model.ServerSelection> serverSelectionProvider,
      final q8.a_2<LoginController> loginProvider,
      final q8.a_2<ProfileStateSource> profileProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.serviceProvider = serviceProvider;
    this.serverSelectionProvider = serverSelectionProvider;
    this.loginProvider = loginProvider;
    this.profileProvider = profileProvider;
  }

  /**
   * The ProfileStateSource goes into profileStore.
   */
  public static void injectProfile(ActivityPreferences instance, ProfileStateSource profile) {
    instance.profileStore = profile;
  }

  /**
   * The LoginController goes into loginManager.
   */
  public static void injectLogin(ActivityPreferences instance, LoginController login) {
    instance.loginManager = login;
  }

  public static void injectViewModelFactory(ActivityPreferences instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * The NorverexEnvironment goes into the field named serviceController.
   */
  public static void injectService(ActivityPreferences instance, NorverexEnvironment service) {
    instance.serviceController = service;
  }

  public static void injectServerSelection(ActivityPreferences instance,
      ServerSelection serverSelection) {
    instance.serverSelectionModel = serverSelection;
  }
}
