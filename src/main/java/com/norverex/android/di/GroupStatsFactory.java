/*
 * Builds a GroupStatsDataSource for injection from three dependencies: a GroupStatsRepository, a
 * PresenceProfileStorage and a CharmRepo. The constructor stores one provider per dependency, and
 * get() resolves all three and hands them to provideGroupStats, which calls
 * AppModule2.provideGroupStatsViewModel.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.gui.group.profile.stats.GroupStatsDataSource;
import repository.GroupStatsRepository;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GroupStatsFactory implements dagger.internal.Factory<GroupStatsDataSource> {
    private final AppModule2 module;
    private final Provider<GroupStatsRepository> groupProvider;
    private final Provider<PresenceProfileStorage> profileStorageProvider;
    private final Provider<CharmRepo> charmStorageProvider;

    public GroupStatsFactory(AppModule2 module, Provider<GroupStatsRepository> groupProvider, Provider<PresenceProfileStorage> profileStorageProvider, Provider<CharmRepo> charmStorageProvider) {
        this.module = module;
        this.groupProvider = groupProvider;
        this.profileStorageProvider = profileStorageProvider;
        this.charmStorageProvider = charmStorageProvider;
    }

    public static GroupStatsFactory create(AppModule2 module, Provider<GroupStatsRepository> groupProvider, Provider<PresenceProfileStorage> profileStorageProvider, Provider<CharmRepo> charmStorageProvider) {
        return new GroupStatsFactory(module, groupProvider, profileStorageProvider, charmStorageProvider);
    }

    /**
     * Argument order matters here: repository, profile storage, then charm repo, matching the
     * module method; a null return fails with a NullPointerException from
     * checkNotNullFromProvides.
     */
    public static GroupStatsDataSource provideGroupStats(AppModule2 module, GroupStatsRepository groupStatsRepository, PresenceProfileStorage profileStorage, CharmRepo charmRepoSync) {
        return Preconditions.checkNotNullFromProvides(module.provideGroupStatsViewModel(groupStatsRepository, profileStorage, charmRepoSync));
    }

    /**
     * Calls each of the three providers once per invocation, in argument order, so every request
     * may build a new data source unless the module or providers reuse instances.
     */
    @Override
    public GroupStatsDataSource get() {
        return GroupStatsFactory.provideGroupStats(module, groupProvider.get(), profileStorageProvider.get(), charmStorageProvider.get());
    }
}
