/*
 * Supplies TippingMoreViewModelImpl instances to Dagger from fifteen providers, covering
 * application, profile, settings, tipping, user profile, nested pages, group events, page flows,
 * group storage and audio, products and callbacks. The constructor stores the providers, create
 * wraps the constructor, and get reads one value from each and passes them to newInstance in
 * constructor order. Many provider field names do not match the types they carry. The constructor
 * assignments and the casts in get must therefore be kept in step by position.
 */
package com.norverex.android.tipping.presentation;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.model.store.ProductRepository;
import com.norverex.android.base.pages.PagesFlattenedElementRepo;
import com.norverex.android.base.pages.PagesFlowProvider;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.pages.nested.PagesNestedSource;
import com.norverex.android.gui.tipping.SendTipViewModel;
import com.norverex.android.gui.userprofile.UserProfileGateway;

import app.analytics.InfoSheetCallbacks;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TippingPresenterFactory implements Factory<TippingMoreViewModelImpl> {
    private final Provider applicationProvider;
    private final Provider dataStoreProvider;
    private final Provider dependencyProvider;
    private final Provider groupEventsProvider;
    private final Provider groupEventsStateProvider;
    private final Provider nestedPagesProvider;
    private final Provider pageDataProvider;
    private final Provider pagesProvider;
    private final Provider profileProvider;
    private final Provider profileStorageProvider;
    private final Provider storageProvider;
    private final Provider storeProvider;
    private final Provider tipProvider;
    private final Provider tippingProvider;
    private final Provider userProfileProvider;

    /**
     * Besides the pair noted below, groupEventsProvider holds GroupEventStore, pagesProvider holds
     * PagesFlowProvider and pageDataProvider holds PagesFlattenedElementRepo.
     * profileStorageProvider holds GroupRepo, storageProvider GroupAudioRepository,
     * groupEventsStateProvider GroupEventQueryService, storeProvider ProductRepository and
     * dependencyProvider InfoSheetCallbacks.
     */
    public TippingPresenterFactory(Provider<NorverexApplication> provider, Provider<ProfileStateSource> provider2, Provider<SettingsDataStore> provider3, Provider<TipService> provider4, Provider<SendTipViewModel> provider5, Provider<UserProfileGateway> provider6, Provider<PagesNestedSource> provider7, Provider<GroupEventStore> provider8, Provider<PagesFlowProvider> provider9, Provider<PagesFlattenedElementRepo> provider10, Provider<GroupRepo> provider11, Provider<GroupAudioRepository> provider12, Provider<GroupEventQueryService> provider13, Provider<ProductRepository> provider14, Provider<InfoSheetCallbacks> provider15) {
        this.applicationProvider = provider;
        this.profileProvider = provider2;
        this.dataStoreProvider = provider3;
        this.tipProvider = provider4;
        // tippingProvider carries SendTipViewModel and userProfileProvider carries UserProfileGateway; the
        // field names do not track the types.
        this.tippingProvider = provider5;
        this.userProfileProvider = provider6;
        this.nestedPagesProvider = provider7;
        this.groupEventsProvider = provider8;
        this.pagesProvider = provider9;
        this.pageDataProvider = provider10;
        this.profileStorageProvider = provider11;
        this.storageProvider = provider12;
        this.groupEventsStateProvider = provider13;
        this.storeProvider = provider14;
        this.dependencyProvider = provider15;
    }

    /**
     * All fifteen raw Providers must arrive in constructor order. Nothing here checks their types,
     * so a misplaced provider only fails when get casts its value.
     */
    public static TippingPresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7, Provider provider8, Provider provider9, Provider provider10, Provider provider11, Provider provider12, Provider provider13, Provider provider14, Provider provider15) {
        return new TippingPresenterFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15);
    }

    /**
     * The UserProfileGateway arrives as the parameter urlHelper in the sixth position, and a
     * SendTipViewModel is passed in fifth like any other dependency. Every argument goes unchanged
     * to the TippingMoreViewModelImpl constructor in the same order.
     */
    public static TippingMoreViewModelImpl newInstance(NorverexApplication norverexApplication, ProfileStateSource profileStateSource, SettingsDataStore settingsDataStore, TipService tipService, SendTipViewModel sendTipViewModel, UserProfileGateway urlHelper, PagesNestedSource pagesNestedSource, GroupEventStore groupEventStore, PagesFlowProvider pagesFlowProvider, PagesFlattenedElementRepo pagesFlattenedElementRepo, GroupRepo groupRepo, GroupAudioRepository groupAudioRepository, GroupEventQueryService groupEventQueryService, ProductRepository productRepository, InfoSheetCallbacks infoSheetCallbacks) {
        return new TippingMoreViewModelImpl(norverexApplication, profileStateSource, settingsDataStore, tipService, sendTipViewModel, urlHelper, pagesNestedSource, groupEventStore, pagesFlowProvider, pagesFlattenedElementRepo, groupRepo, groupAudioRepository, groupEventQueryService, productRepository, infoSheetCallbacks);
    }

    @Override
    public TippingMoreViewModelImpl get() {
        // Each cast follows the constructor mapping, for example storageProvider to
        // GroupAudioRepository and storeProvider to ProductRepository. All fifteen providers are
        // read on every call, so this factory defers none of them.
        return newInstance((NorverexApplication) this.applicationProvider.get(), (ProfileStateSource) this.profileProvider.get(), (SettingsDataStore) this.dataStoreProvider.get(), (TipService) this.tipProvider.get(), (SendTipViewModel) this.tippingProvider.get(), (UserProfileGateway) this.userProfileProvider.get(), (PagesNestedSource) this.nestedPagesProvider.get(), (GroupEventStore) this.groupEventsProvider.get(), (PagesFlowProvider) this.pagesProvider.get(), (PagesFlattenedElementRepo) this.pageDataProvider.get(), (GroupRepo) this.profileStorageProvider.get(), (GroupAudioRepository) this.storageProvider.get(), (GroupEventQueryService) this.groupEventsStateProvider.get(), (ProductRepository) this.storeProvider.get(), (InfoSheetCallbacks) this.dependencyProvider.get());
    }
}
