/*
 * Builds a GroupProfileStatsViewModelImpl from five dependencies: a StatsFlowMapper, a
 * StatsFlowTransformer, a DisplayMessageTypesInteractor, a StatsFlowFilter and a
 * GroupStatsRepository. The providers sit in raw fields named by position, so firstProvider
 * through fifthProvider follow the constructor's parameter order. get() resolves them in that same
 * order before passing them to newInstance.
 */
package com.norverex.android.gui.group.profile.stats;

import dagger.internal.Factory;

import repository.GroupStatsRepository;

import javax.inject.Provider;

public final class StatsPresenterFactory implements Factory<GroupProfileStatsViewModelImpl> {
    private final Provider firstProvider;

    private final Provider secondProvider;

    private final Provider thirdProvider;

    private final Provider fourthProvider;

    private final Provider fifthProvider;

    public StatsPresenterFactory(Provider<StatsFlowMapper> provider, Provider<StatsFlowTransformer> provider2, Provider<DisplayMessageTypesInteractor> provider3, Provider<StatsFlowFilter> provider4, Provider<GroupStatsRepository> provider5) {
        this.firstProvider = provider;
        this.secondProvider = provider2;
        this.thirdProvider = provider3;
        this.fourthProvider = provider4;
        this.fifthProvider = provider5;
    }

    public static StatsPresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new StatsPresenterFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static GroupProfileStatsViewModelImpl newInstance(StatsFlowMapper statsFlowMapper, StatsFlowTransformer statsFlowTransformer, DisplayMessageTypesInteractor displayMessageTypesInteractor, StatsFlowFilter statsFlowFilter, GroupStatsRepository groupStatsRepository) {
        return new GroupProfileStatsViewModelImpl(statsFlowMapper, statsFlowTransformer, displayMessageTypesInteractor, statsFlowFilter, groupStatsRepository);
    }

    @Override // inject.Provider
    public GroupProfileStatsViewModelImpl get() {
        // Order matters: each value is cast to the type at its position, so swapping two providers
        // in create() compiles but throws ClassCastException here on the first call.
        return newInstance((StatsFlowMapper) this.firstProvider.get(), (StatsFlowTransformer) this.secondProvider.get(), (DisplayMessageTypesInteractor) this.thirdProvider.get(), (StatsFlowFilter) this.fourthProvider.get(), (GroupStatsRepository) this.fifthProvider.get());
    }
}
