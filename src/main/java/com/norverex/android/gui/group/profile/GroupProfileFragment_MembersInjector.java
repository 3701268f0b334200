/*
 * Members injector for GroupProfileFragment. It holds one provider per injected field: group repo,
 * presence profile storage, group list repo, view model factory, avatar util, deep link router,
 * context tracker, URL blacklist repo and info sheets manager. The constructor only stores these
 * providers. The static inject methods each assign one value they are given directly to the
 * fragment's package-private field of the same name, so this class must stay in the fragment's
 * package.
 */
package com.norverex.android.gui.group.profile;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.util.DeepLinkRouter;

import javax.inject.Provider;

public final class GroupProfileFragment_MembersInjector {
    private final Provider<GroupRepo> subscriberStoreProvider;

    private final Provider<PresenceProfileStorage> subscriberRepositoryProvider;

    private final Provider<GroupListRepo> subscriptionManagerProvider;

    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    private final Provider<AvatarUtil> avatarBinderProvider;

    private final Provider<DeepLinkRouter> groupTypeFormatterProvider;

    private final Provider<ContextTracker> textFormatterProvider;

    private final Provider<UrlBlacklistRepo> metadataStoreProvider;

    private final Provider<InfoSheetsManager> infoSheetsProvider;

    public GroupProfileFragment_MembersInjector(Provider<GroupRepo> subscriberStoreProvider,
                                                Provider<PresenceProfileStorage> subscriberRepositoryProvider,
                                                Provider<GroupListRepo> subscriptionManagerProvider,
                                                Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
                                                Provider<AvatarUtil> avatarBinderProvider,
                                                Provider<DeepLinkRouter> groupTypeFormatterProvider,
                                                Provider<ContextTracker> textFormatterProvider,
                                                Provider<UrlBlacklistRepo> metadataStoreProvider,
                                                Provider<InfoSheetsManager> infoSheetsProvider) {
        this.subscriberStoreProvider = subscriberStoreProvider;
        this.subscriberRepositoryProvider = subscriberRepositoryProvider;
        this.subscriptionManagerProvider = subscriptionManagerProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.avatarBinderProvider = avatarBinderProvider;
        this.groupTypeFormatterProvider = groupTypeFormatterProvider;
        this.textFormatterProvider = textFormatterProvider;
        this.metadataStoreProvider = metadataStoreProvider;
        this.infoSheetsProvider = infoSheetsProvider;
    }

    /**
     * The GroupRepo set here is the one onCreateView subscribes the fragment to for group profile
     * callbacks.
     */
    public static void injectSubscriberStore(GroupProfileFragment instance, GroupRepo subscriberStore) {
        instance.subscriberStore = subscriberStore;
    }

    /**
     * The storage set here receives the owner subscription made in bindGroup.
     */
    public static void injectSubscriberRepository(GroupProfileFragment instance, PresenceProfileStorage subscriberRepository) {
        instance.subscriberRepository = subscriberRepository;
    }

    /**
     * Backs the fragment's isSubscribed check.
     */
    public static void injectSubscriptionManager(GroupProfileFragment instance, GroupListRepo subscriptionManager) {
        instance.subscriptionManager = subscriptionManager;
    }

    /**
     * The fragment uses this factory for both of its activity-scoped view models.
     */
    public static void injectViewModelFactory(GroupProfileFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Used by bindOwner to apply the charm to the owner avatar.
     */
    public static void injectAvatarBinder(GroupProfileFragment instance, AvatarUtil avatarBinder) {
        instance.avatarBinder = avatarBinder;
    }

    /**
     * Supplies the group URL shown and copied from the type row.
     */
    public static void injectGroupTypeFormatter(GroupProfileFragment instance, DeepLinkRouter groupTypeFormatter) {
        instance.groupTypeFormatter = groupTypeFormatter;
    }

    /**
     * This one and the metadata store below are both passed to addLinks when the description is
     * linkified.
     */
    public static void injectTextFormatter(GroupProfileFragment instance, ContextTracker textFormatter) {
        instance.textFormatter = textFormatter;
    }

    public static void injectMetadataStore(GroupProfileFragment instance, UrlBlacklistRepo metadataStore) {
        instance.metadataStore = metadataStore;
    }

    /**
     * Used in onActivityCreated to show the group profile info sheet.
     */
    public static void injectInfoSheets(GroupProfileFragment instance, InfoSheetsManager infoSheets) {
        instance.infoSheets = infoSheets;
    }
}
