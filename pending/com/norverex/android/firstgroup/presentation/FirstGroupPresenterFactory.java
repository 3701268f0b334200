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

import kotlinx.coroutines.i0_2;

import q8.a_2;

/**
 * Builds FirstGroupGuideViewModelImpl. Several field names differ from their contents:
 * lifecycleProvider holds the FirstGroupGuideStore, settingsProvider the
 * FirstGroupGuideMessageInteractor, imageLoaderProvider the GroupRoleCacheFactory, and
 * resourceProvider the InfoSheetCallbacks.
 */
public final class FirstGroupPresenterFactory implements dagger.internal.Factory<FirstGroupGuideViewModelImpl> {
    private final a_2 applicationProvider;
    private final a_2 clockProvider;
    private final a_2 datastoreProvider;
    private final a_2 groupCategoryProvider;
    private final a_2 groupEventsProvider;
    private final a_2 imageLoaderProvider;
    private final a_2 ioDispatcherProvider;
    private final a_2 lifecycleProvider;
    private final a_2 mainDispatcherProvider;
    private final a_2 pagesProvider;
    private final a_2 profilesProvider;
    private final a_2 resourceProvider;
    private final a_2 settingsProvider;

    /**
     * Parameter position, not field name, decides where each value goes. For example, provider8 is
     * the FirstGroupGuideMessageInteractor even though it lands in settingsProvider.
     */
    public FirstGroupPresenterFactory(a_2<NorverexApplication> provider, a_2<SettingsDataStore> provider2, a_2<ProfileStateSource> provider3, a_2<PageRemoteSource> provider4, a_2<GroupEventQueryService> provider5, a_2<GroupCategoryRepo> provider6, a_2<FirstGroupGuideStore> provider7, a_2<FirstGroupGuideMessageInteractor> provider8, a_2<GroupRoleCacheFactory> provider9, a_2<InfoSheetCallbacks> provider10, a_2<i0_2> provider11, a_2<i0_2> provider12, a_2<Clock> provider13) {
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
        // provider11 and provider12 share the type a_2<i0_2>, so swapping them still compiles.
        // provider11 must be the one passed first to the view model.
        this.ioDispatcherProvider = provider11;
        this.mainDispatcherProvider = provider12;
        this.clockProvider = provider13;
    }

    public static FirstGroupPresenterFactory create(a_2 provider, a_2 provider2, a_2 provider3, a_2 provider4, a_2 provider5, a_2 provider6, a_2 provider7, a_2 provider8, a_2 provider9, a_2 provider10, a_2 provider11, a_2 provider12, a_2 provider13) {
        return new FirstGroupPresenterFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13);
    }

    /**
     * Argument order must match the FirstGroupGuideViewModelImpl constructor. The two i0_2
     * arguments are not told apart by type.
     */
    public static FirstGroupGuideViewModelImpl newInstance(NorverexApplication norverexApplication, SettingsDataStore settingsDataStore, ProfileStateSource profileStateSource, PageRemoteSource pageRemoteSource, GroupEventQueryService groupEventQueryService, GroupCategoryRepo groupCategoryRepo, FirstGroupGuideStore firstGroupGuideStore, FirstGroupGuideMessageInteractor firstGroupGuideMessageInteractor, GroupRoleCacheFactory groupRoleCacheFactory, InfoSheetCallbacks infoSheetCallbacks, i0_2 coroutineDispatcher, i0_2 coroutineDispatcher2, Clock clock) {
        return new FirstGroupGuideViewModelImpl(norverexApplication, settingsDataStore, profileStateSource, pageRemoteSource, groupEventQueryService, groupCategoryRepo, firstGroupGuideStore, firstGroupGuideMessageInteractor, groupRoleCacheFactory, infoSheetCallbacks, coroutineDispatcher, coroutineDispatcher2, clock);
    }

    @Override
    public FirstGroupGuideViewModelImpl get() {
        // Every get() reads all thirteen values again and builds a new view model.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (SettingsDataStore) this.datastoreProvider.get(), (ProfileStateSource) this.profilesProvider.get(), (PageRemoteSource) this.pagesProvider.get(), (GroupEventQueryService) this.groupEventsProvider.get(), (GroupCategoryRepo) this.groupCategoryProvider.get(), (FirstGroupGuideStore) this.lifecycleProvider.get(), (FirstGroupGuideMessageInteractor) this.settingsProvider.get(), (GroupRoleCacheFactory) this.imageLoaderProvider.get(), (InfoSheetCallbacks) this.resourceProvider.get(), (i0_2) this.ioDispatcherProvider.get(), (i0_2) this.mainDispatcherProvider.get(), (Clock) this.clockProvider.get());
    }
}
