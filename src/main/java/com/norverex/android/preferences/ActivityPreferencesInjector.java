/*
 * Holds providers for the five dependencies of ActivityPreferences and offers one static setter
 * per dependency, which writes a given instance straight into the matching package-private field
 * of an ActivityPreferences object. The constructor only stores the providers and never calls
 * them, and the setters don't read them, so whoever calls a setter supplies the instance itself.
 * The setters are independent of one another, so they can run in any order, and none of them
 * checks for null.
 */
package com.norverex.android.preferences;

import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.service.NorverexEnvironment;

public final class ActivityPreferencesInjector {
  /**
   * Each provider field keeps what the constructor was given; nothing in this class calls get() on
   * it.
   */
  private final javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final javax.inject.Provider<NorverexEnvironment> serviceProvider;

  private final javax.inject.Provider<com.norverex.android.gui.serverselection.model.ServerSelection> serverSelectionProvider;

  private final javax.inject.Provider<LoginController> loginProvider;

  private final javax.inject.Provider<ProfileStateSource> profileProvider;

  public ActivityPreferencesInjector(
      final javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      final javax.inject.Provider<NorverexEnvironment> serviceProvider,
      final javax.inject.Provider<com.norverex.android.gui.serverselection.model.ServerSelection> serverSelectionProvider,
      final javax.inject.Provider<LoginController> loginProvider,
      final javax.inject.Provider<ProfileStateSource> profileProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.serviceProvider = serviceProvider;
    this.serverSelectionProvider = serverSelectionProvider;
    this.loginProvider = loginProvider;
    this.profileProvider = profileProvider;
  }

  /**
   * Setter names don't always match field names: the ProfileStateSource lands in profileStore and,
   * below, the LoginController lands in loginManager.
   */
  public static void injectProfile(ActivityPreferences instance, ProfileStateSource profile) {
    instance.profileStore = profile;
  }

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
