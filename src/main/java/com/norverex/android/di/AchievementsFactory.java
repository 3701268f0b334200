/*
 * Dagger factory that yields an AchievementListener each time get() is called. get() takes the
 * repository from its provider and then the database from its provider, in that order. It passes
 * both to the static provideAchievements, which is public, so a caller holding both values can use
 * it without a factory instance. The module and both providers are final and set once in the
 * constructor. Every call reaches the module again, so any reuse of the listener has to come from
 * scoping outside this class.
 */
package com.norverex.android.di;

import com.norverex.android.base.achievements.AchievementListener;
import com.norverex.android.base.achievements.AchievementRepository;
import com.norverex.android.base.achievements.ContactableAchievementDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces an AchievementListener by calling ApplicationModule.provideAchievementRepository with the
 * repository and database. Despite that method's name, the bound type is AchievementListener.
 */
public final class AchievementsFactory implements Factory<AchievementListener> {
  private final ApplicationModule module;

  private final Provider<AchievementRepository> achievementRepositoryProvider;

  private final Provider<ContactableAchievementDatabase> databaseProvider;

  public AchievementsFactory(ApplicationModule module,
      Provider<AchievementRepository> achievementRepositoryProvider,
      Provider<ContactableAchievementDatabase> databaseProvider) {
    this.module = module;
    this.achievementRepositoryProvider = achievementRepositoryProvider;
    this.databaseProvider = databaseProvider;
  }

  public static AchievementsFactory create(ApplicationModule module,
      Provider<AchievementRepository> achievementRepositoryProvider,
      Provider<ContactableAchievementDatabase> databaseProvider) {
    return new AchievementsFactory(module, achievementRepositoryProvider, databaseProvider);
  }

  public static AchievementListener provideAchievements(ApplicationModule instance,
      AchievementRepository achievementRepository, ContactableAchievementDatabase database) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
    // never receive a null listener from here.
    return Preconditions.checkNotNullFromProvides(instance.provideAchievementRepository(achievementRepository, database));
  }

  @Override
  public AchievementListener get() {
    return provideAchievements(module, achievementRepositoryProvider.get(), databaseProvider.get());
  }
}
