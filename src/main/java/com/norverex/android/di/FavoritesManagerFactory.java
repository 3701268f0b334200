/*
 * Assembles a FavoriteManager by giving ApplicationModule.provideFavoriteRepository five
 * dependencies: the favorite database, a ProfileStateSource, a ContactListRepo, a GroupListRepo
 * and a CoroutineScopeProvider. The module and the five providers are stored once at construction,
 * through the constructor or create. Each get() draws from all providers in declaration order and
 * routes the values through the static provideFavoritesManager. Nothing is held between calls.
 */
package com.norverex.android.di;

import com.norverex.android.base.favorites.FavoriteDatabase;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.util.CoroutineScopeProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FavoritesManagerFactory implements Factory<FavoriteManager> {
  private final ApplicationModule module;

  private final Provider<FavoriteDatabase> favoriteDatabaseProvider;

  private final Provider<ProfileStateSource> profileManagerProvider;

  /**
   * This provider supplies the ContactListRepo and the next one the GroupListRepo;
   * provideFavoritesManager receives them as contactsRepo and groupsRepo.
   */
  private final Provider<ContactListRepo> subscriptionManagerProvider;

  private final Provider<GroupListRepo> subscriptionStoreProvider;

  /**
   * Typed as CoroutineScopeProvider, it reaches the module as the settings argument.
   */
  private final Provider<CoroutineScopeProvider> settingsProvider;

  public FavoritesManagerFactory(ApplicationModule module,
      Provider<FavoriteDatabase> favoriteDatabaseProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<ContactListRepo> subscriptionManagerProvider,
      Provider<GroupListRepo> subscriptionStoreProvider,
      Provider<CoroutineScopeProvider> settingsProvider) {
    this.module = module;
    this.favoriteDatabaseProvider = favoriteDatabaseProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    this.subscriptionStoreProvider = subscriptionStoreProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public FavoriteManager get() {
    // Arguments are evaluated left to right, so the database is fetched first and the scope
    // provider last. An exception from any provider means provideFavoriteRepository is not called.
    return provideFavoritesManager(module, favoriteDatabaseProvider.get(), profileManagerProvider.get(), subscriptionManagerProvider.get(), subscriptionStoreProvider.get(), settingsProvider.get());
  }

  public static FavoritesManagerFactory create(ApplicationModule module,
      Provider<FavoriteDatabase> favoriteDatabaseProvider,
      Provider<ProfileStateSource> profileManagerProvider,
      Provider<ContactListRepo> subscriptionManagerProvider,
      Provider<GroupListRepo> subscriptionStoreProvider,
      Provider<CoroutineScopeProvider> settingsProvider) {
    return new FavoritesManagerFactory(module, favoriteDatabaseProvider, profileManagerProvider, subscriptionManagerProvider, subscriptionStoreProvider, settingsProvider);
  }

  public static FavoriteManager provideFavoritesManager(ApplicationModule instance,
      FavoriteDatabase favoriteDatabase, ProfileStateSource profileManager,
      ContactListRepo contactsRepo, GroupListRepo groupsRepo, CoroutineScopeProvider settings) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFavoriteRepository(favoriteDatabase, profileManager, contactsRepo, groupsRepo, settings));
  }
}
