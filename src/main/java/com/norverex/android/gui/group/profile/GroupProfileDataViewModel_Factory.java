/*
 * Dagger factory that builds FragmentGroupProfileTabViewModelImpl from seven providers:
 * application, achievement repository, group audio repository, settings store, group profile
 * source, locale and profile state source. The component can either construct it directly or call
 * create. It then calls get(), which resolves every provider at that moment and passes the results
 * to newInstance. newInstance is the single place where the constructor is called. Each get()
 * yields a new view model object. Whether the dependencies inside it are shared depends on how the
 * providers are bound.
 */
package com.norverex.android.gui.group.profile;

import android.app.Application;

import com.norverex.android.base.achievements.AchievementRepository2;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.ProfileSource;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;

import dagger.internal.Factory;

import venue.SettingsStore;

import java.util.Locale;

import javax.inject.Provider;

public final class GroupProfileDataViewModel_Factory implements Factory<FragmentGroupProfileTabViewModelImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<AchievementRepository2> achievementRepositoryProvider;

  private final Provider<GroupAudioRepository> groupAudioRepositoryProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  /**
   * The generic parameter ties this source to Group profiles, matching the constructor's
   * ProfileSource<Group> argument.
   */
  private final Provider<ProfileSource<Group>> profileSourceProvider;

  /**
   * The locale comes from the object graph rather than from Locale.getDefault(), so the view model
   * uses whatever locale the component binds.
   */
  private final Provider<Locale> localeProvider;

  private final Provider<ProfileStateSource> profileStateSourceProvider;

  public GroupProfileDataViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AchievementRepository2> achievementRepositoryProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<ProfileSource<Group>> profileSourceProvider, Provider<Locale> localeProvider,
      Provider<ProfileStateSource> profileStateSourceProvider) {
    this.applicationProvider = applicationProvider;
    this.achievementRepositoryProvider = achievementRepositoryProvider;
    this.groupAudioRepositoryProvider = groupAudioRepositoryProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.profileSourceProvider = profileSourceProvider;
    this.localeProvider = localeProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
  }

  /**
   * Static counterpart of the constructor. It returns a new factory that keeps the same seven
   * providers in the same order.
   */
  public static GroupProfileDataViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<AchievementRepository2> achievementRepositoryProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<SettingsStore> settingsStoreProvider,
      Provider<ProfileSource<Group>> profileSourceProvider, Provider<Locale> localeProvider,
      Provider<ProfileStateSource> profileStateSourceProvider) {
    return new GroupProfileDataViewModel_Factory(applicationProvider, achievementRepositoryProvider, groupAudioRepositoryProvider, settingsStoreProvider, profileSourceProvider, localeProvider, profileStateSourceProvider);
  }

  /**
   * Builds the view model from values that have already been resolved. The argument order here
   * must follow the view model's constructor exactly.
   */
  public static FragmentGroupProfileTabViewModelImpl newInstance(Application application,
      AchievementRepository2 achievementRepository, GroupAudioRepository groupAudioRepository,
      SettingsStore settingsStore, ProfileSource<Group> profileSource, Locale locale,
      ProfileStateSource profileStateSource) {
    return new FragmentGroupProfileTabViewModelImpl(application, achievementRepository, groupAudioRepository, settingsStore, profileSource, locale, profileStateSource);
  }

  @Override
  public FragmentGroupProfileTabViewModelImpl get() {
    // The providers are resolved in constructor order on every call, so a provider with no scope
    // produces a fresh dependency for each view model built.
    return newInstance(applicationProvider.get(), achievementRepositoryProvider.get(), groupAudioRepositoryProvider.get(), settingsStoreProvider.get(), profileSourceProvider.get(), localeProvider.get(), profileStateSourceProvider.get());
  }
}
