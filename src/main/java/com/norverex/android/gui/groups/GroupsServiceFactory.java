/*
 * Builds a GroupsViewModel from the NorverexApplication, a FavoriteManager and a GroupsRepo, each
 * read from its own provider. get() resolves the three in constructor order, casts them and passes
 * them to newInstance, which only invokes the constructor.
 */
package com.norverex.android.gui.groups;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.gui.groups.repo.GroupsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupsServiceFactory implements Factory<GroupsViewModel> {
    private final Provider applicationProvider;

    private final Provider favoritesProvider;

    private final Provider repositoryProvider;

    public GroupsServiceFactory(Provider<NorverexApplication> provider, Provider<FavoriteManager> provider2, Provider<GroupsRepo> provider3) {
        this.applicationProvider = provider;
        this.favoritesProvider = provider2;
        this.repositoryProvider = provider3;
    }

    public static GroupsServiceFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new GroupsServiceFactory(provider, provider2, provider3);
    }

    public static GroupsViewModel newInstance(NorverexApplication norverexApplication, FavoriteManager favoriteManager, GroupsRepo groupsRepo) {
        return new GroupsViewModel(norverexApplication, favoriteManager, groupsRepo);
    }

    @Override // inject.Provider
    public GroupsViewModel get() {
        // A new GroupsViewModel is made on every call; a provider of the wrong type passed through
        // the raw create() signature surfaces here as ClassCastException.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (FavoriteManager) this.favoritesProvider.get(), (GroupsRepo) this.repositoryProvider.get());
    }
}
