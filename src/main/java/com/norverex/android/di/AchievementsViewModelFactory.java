/*
 * Produces an AchievementDetailViewModelImpl by handing three injected dependencies to
 * AppModule2.provideAchievementViewModel. The constructor, or create, which only calls it, stores
 * the module and three providers. Each get() pulls one value from every provider and passes them
 * with the module to the static provideAchievementsViewModel, which can also be called directly
 * with ready-made values. Nothing is cached, so whether callers share one view model depends on
 * the providers and the module.
 */
package com.norverex.android.di;

import app.achievements.DefaultAchievementPreferencesFactory;
import com.norverex.android.NorverexApplication;
import com.norverex.android.base.achievements.AchievementRepository2;
import com.norverex.android.gui.achievements.viewmodel.AchievementDetailViewModelImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AchievementsViewModelFactory implements Factory<AchievementDetailViewModelImpl> {
  private final AppModule2 module;

  private final Provider<NorverexApplication> applicationProvider;

  private final Provider<AchievementRepository2> achievementStorageProvider;

  private final Provider<DefaultAchievementPreferencesFactory> achievementsStoreProvider;

  public AchievementsViewModelFactory(AppModule2 module,
      Provider<NorverexApplication> applicationProvider,
      Provider<AchievementRepository2> achievementStorageProvider,
      Provider<DefaultAchievementPreferencesFactory> achievementsStoreProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.achievementStorageProvider = achievementStorageProvider;
    this.achievementsStoreProvider = achievementsStoreProvider;
  }

  @Override
  public AchievementDetailViewModelImpl get() {
    // Java evaluates these arguments left to right, so the application is fetched first. If any
    // provider throws, the module method is never reached.
    return provideAchievementsViewModel(module, applicationProvider.get(), achievementStorageProvider.get(), achievementsStoreProvider.get());
  }

  public static AchievementsViewModelFactory create(AppModule2 module,
      Provider<NorverexApplication> applicationProvider,
      Provider<AchievementRepository2> achievementStorageProvider,
      Provider<DefaultAchievementPreferencesFactory> achievementsStoreProvider) {
    return new AchievementsViewModelFactory(module, applicationProvider, achievementStorageProvider, achievementsStoreProvider);
  }

  public static AchievementDetailViewModelImpl provideAchievementsViewModel(AppModule2 instance,
      NorverexApplication application, AchievementRepository2 achievementRepository,
      DefaultAchievementPreferencesFactory preferencesFactory) {
    // Dagger's checkNotNullFromProvides throws NullPointerException when the module returns null,
    // so get() never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideAchievementViewModel(application, achievementRepository, preferencesFactory));
  }
}
