/*
 * Builds FirstGroupGuideViewModelImpl instances from thirteen Providers. The constructor or create
 * stores them, and each get() resolves every Provider anew, in constructor order, and forwards the
 * values to newInstance, which calls the view model constructor in the same order. Because all
 * fields are raw Providers, type mismatches surface only as a ClassCastException in get(), and a
 * positional mix-up between same-typed arguments does not surface at all.
 */
package com.norverex.android.firstgroup.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupcategory.GroupCategoryRepo;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.pages.PageRemoteSource;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.util.GroupRoleCacheFactory;

import app.analytics.InfoSheetCallbacks;

import java.time.Clock;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class FirstGroupPresenterFactory implements dagger.internal.Factory<FirstGroupGuideViewModelImpl> {
    /**
     * Several field names do not follow what they hold: lifecycleProvider holds the
     * FirstGroupGuideStore provider, settingsProvider the FirstGroupGuideMessageInteractor one,
     * imageLoaderProvider the GroupRoleCacheFactory one and resourceProvider the
     * InfoSheetCallbacks one; go by the constructor assignments.
     */
    private final Provider applicationProvider;
    private final Provider clockProvider;
    private final Provider datastoreProvider;
    private final Provider groupCategoryProvider;
    private final Provider groupEventsProvider;
    private final Provider imageLoaderProvider;
    private final Provider ioDispatcherProvider;
    private final Provider lifecycleProvider;
    private final Provider mainDispatcherProvider;
    private final Provider pagesProvider;
    private final Provider profilesProvider;
    private final Provider resourceProvider;
    private final Provider settingsProvider;

    /**
     * Parameter positions one to thirteen map to newInstance arguments one to thirteen; the
     * constructor only spreads them into fields declared in a different order.
     */
    public FirstGroupPresenterFactory(Provider<NorverexApplication> provider, Provider<SettingsDataStore> provider2, Provider<ProfileStateSource> provider3, Provider<PageRemoteSource> provider4, Provider<GroupEventQueryService> provider5, Provider<GroupCategoryRepo> provider6, Provider<FirstGroupGuideStore> provider7, Provider<FirstGroupGuideMessageInteractor> provider8, Provider<GroupRoleCacheFactory> provider9, Provider<InfoSheetCallbacks> provider10, Provider<CoroutineDispatcher> provider11, Provider<CoroutineDispatcher> provider12, Provider<Clock> provider13) {
        this.applicationProvider = provider;
        this.datastoreProvider = provider2;
        this.profilesProvider = provider3;
        this.pagesProvider = provider4;
        this.groupEventsProvider = provider5;
        this.groupCategoryProvider = provider6;
        this.lifecycleProvider = provider7;
        this.settingsProvider = provider8;
        this.imageLoaderProvider = provider9;
        this.resourceProvider = provider10;
        // provider11 and provider12 share the type Provider<CoroutineDispatcher>, so swapping them still compiles.
        // provider11 must be the one passed first to the view model.
        this.ioDispatcherProvider = provider11;
        // Resolved for the twelfth argument, coroutineDispatcher2.
        this.mainDispatcherProvider = provider12;
        // The Clock is taken from its Provider on each get(), so each view model gets whatever
        // Clock it yields then.
        this.clockProvider = provider13;
    }

    /**
     * Raw Providers are passed through unchecked, so even a provider of an unrelated type compiles
     * here.
     */
    public static FirstGroupPresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10, Provider provider11, Provider provider12, Provider provider13) {
        return new FirstGroupPresenterFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13);
    }

    /**
     * Argument order must match the FirstGroupGuideViewModelImpl constructor. The two CoroutineDispatcher
     * arguments are not told apart by type.
     */
    public static FirstGroupGuideViewModelImpl newInstance(NorverexApplication norverexApplication, SettingsDataStore settingsDataStore, ProfileStateSource profileStateSource, PageRemoteSource pageRemoteSource, GroupEventQueryService groupEventQueryService, GroupCategoryRepo groupCategoryRepo, FirstGroupGuideStore firstGroupGuideStore, FirstGroupGuideMessageInteractor firstGroupGuideMessageInteractor, GroupRoleCacheFactory groupRoleCacheFactory, InfoSheetCallbacks infoSheetCallbacks, CoroutineDispatcher coroutineDispatcher, CoroutineDispatcher coroutineDispatcher2, Clock clock) {
        return new FirstGroupGuideViewModelImpl(norverexApplication, settingsDataStore, profileStateSource, pageRemoteSource, groupEventQueryService, groupCategoryRepo, firstGroupGuideStore, firstGroupGuideMessageInteractor, groupRoleCacheFactory, infoSheetCallbacks, coroutineDispatcher, coroutineDispatcher2, clock);
    }

    @Override
    public FirstGroupGuideViewModelImpl get() {
        // Every Provider's get() runs on each call, in argument order; whether a value is shared
        // across view models depends on the Provider, not on this factory.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (SettingsDataStore) this.datastoreProvider.get(), (ProfileStateSource) this.profilesProvider.get(), (PageRemoteSource) this.pagesProvider.get(), (GroupEventQueryService) this.groupEventsProvider.get(), (GroupCategoryRepo) this.groupCategoryProvider.get(), (FirstGroupGuideStore) this.lifecycleProvider.get(), (FirstGroupGuideMessageInteractor) this.settingsProvider.get(), (GroupRoleCacheFactory) this.imageLoaderProvider.get(), (InfoSheetCallbacks) this.resourceProvider.get(), (CoroutineDispatcher) this.ioDispatcherProvider.get(), (CoroutineDispatcher) this.mainDispatcherProvider.get(), (Clock) this.clockProvider.get());
    }
}
