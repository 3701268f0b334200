/*
 * Builds a new MessageActionBottomSheetViewModelImpl for dagger.internal.Factory callers. The
 * constructor, or create, stores twelve providers. Each get() call resolves all of them and hands
 * the results to newInstance, which passes them in the same order to the view model constructor.
 * Every argument is matched by position, so the field order, the create and newInstance parameters
 * and the get() argument list must stay aligned. The only state is the final provider fields, and
 * each get() returns a new view model.
 */
package com.norverex.android.gui.dialog;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.chat.presentation.ChatPresenterFactory;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.util.GlobalToast;
import com.norverex.android.gui.util.ImageSaver;
import com.norverex.core.model.message.MessagePreviewService;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import app.playback.PlaybackListener;

public final class SessionViewModelFactory implements Factory<MessageActionBottomSheetViewModelImpl> {
    /**
     * Position 1 of 12 in every list: yields the SettingsDataStore passed on as datastore.
     */
    private final Provider<SettingsDataStore> datastoreProvider;
    /**
     * Position 2: yields the MessageStore passed on as messageRepository.
     */
    private final Provider<MessageStore> messageRepositoryProvider;
    /**
     * Position 3: yields the PresenceProfileStorage passed on as subscriberStorage.
     */
    private final Provider<PresenceProfileStorage> subscriberStorageProvider;
    /**
     * Position 4: yields the GroupRepo passed on as groupStorage.
     */
    private final Provider<GroupRepo> groupStorageProvider;
    /**
     * Position 5: despite its name, it yields a GroupMemberListRepo, which newInstance receives as
     * subscriptions.
     */
    private final Provider<GroupMemberListRepo> subscriptionsProvider;
    /**
     * Position 6: yields the ProfileStateSource passed on as profiles.
     */
    private final Provider<ProfileStateSource> profilesProvider;
    /**
     * Position 7: yields a PlaybackListener, which newInstance receives as session.
     */
    private final Provider<PlaybackListener> sessionProvider;
    /**
     * Position 8: yields a MessagePreviewService, which newInstance receives as message.
     */
    private final Provider<MessagePreviewService> messageProvider;
    /**
     * Position 9: yields a GlobalToast, which newInstance receives as utils.
     */
    private final Provider<GlobalToast> utilsProvider;
    /**
     * Position 10: yields an ImageSaver, which newInstance receives as fileUtils.
     */
    private final Provider<ImageSaver> fileUtilsProvider;
    /**
     * Position 11: yields a ChatPresenterFactory, which newInstance receives as chatPresenter.
     */
    private final Provider<ChatPresenterFactory> chatPresenterProvider;
    /**
     * Position 12, the last: yields a CoroutineDispatcher, even though this name and the
     * newInstance parameter both call it a scope.
     */
    private final Provider<CoroutineDispatcher> coroutineScopeProvider;

    /**
     * Only assigns each provider to its field. It neither calls get() nor checks for null, so a
     * null provider surfaces only later, as a NullPointerException inside get().
     */
    public SessionViewModelFactory(Provider<SettingsDataStore> datastoreProvider,
                                   Provider<MessageStore> messageRepositoryProvider,
                                   Provider<PresenceProfileStorage> subscriberStorageProvider,
                                   Provider<GroupRepo> groupStorageProvider,
                                   Provider<GroupMemberListRepo> subscriptionsProvider,
                                   Provider<ProfileStateSource> profilesProvider,
                                   Provider<PlaybackListener> sessionProvider,
                                   Provider<MessagePreviewService> messageProvider,
                                   Provider<GlobalToast> utilsProvider,
                                   Provider<ImageSaver> fileUtilsProvider,
                                   Provider<ChatPresenterFactory> chatPresenterProvider,
                                   Provider<CoroutineDispatcher> coroutineScopeProvider) {
        this.datastoreProvider = datastoreProvider;
        this.messageRepositoryProvider = messageRepositoryProvider;
        this.subscriberStorageProvider = subscriberStorageProvider;
        this.groupStorageProvider = groupStorageProvider;
        this.subscriptionsProvider = subscriptionsProvider;
        this.profilesProvider = profilesProvider;
        this.sessionProvider = sessionProvider;
        this.messageProvider = messageProvider;
        this.utilsProvider = utilsProvider;
        this.fileUtilsProvider = fileUtilsProvider;
        this.chatPresenterProvider = chatPresenterProvider;
        this.coroutineScopeProvider = coroutineScopeProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor and returns a fresh factory
     * on every call; nothing is cached between calls.
     */
    public static SessionViewModelFactory create(Provider<SettingsDataStore> datastoreProvider,
                                                 Provider<MessageStore> messageRepositoryProvider,
                                                 Provider<PresenceProfileStorage> subscriberStorageProvider,
                                                 Provider<GroupRepo> groupStorageProvider,
                                                 Provider<GroupMemberListRepo> subscriptionsProvider,
                                                 Provider<ProfileStateSource> profilesProvider,
                                                 Provider<PlaybackListener> sessionProvider,
                                                 Provider<MessagePreviewService> messageProvider,
                                                 Provider<GlobalToast> utilsProvider,
                                                 Provider<ImageSaver> fileUtilsProvider,
                                                 Provider<ChatPresenterFactory> chatPresenterProvider,
                                                 Provider<CoroutineDispatcher> coroutineScopeProvider) {
        return new SessionViewModelFactory(
                datastoreProvider,
                messageRepositoryProvider,
                subscriberStorageProvider,
                groupStorageProvider,
                subscriptionsProvider,
                profilesProvider,
                sessionProvider,
                messageProvider,
                utilsProvider,
                fileUtilsProvider,
                chatPresenterProvider,
                coroutineScopeProvider
        );
    }

    /**
     * Needs no factory instance and takes values already in hand. None of them is checked, so
     * nulls reach the view model constructor as given.
     */
    public static MessageActionBottomSheetViewModelImpl newInstance(SettingsDataStore datastore,
                                                                    MessageStore messageRepository,
                                                                    PresenceProfileStorage subscriberStorage,
                                                                    GroupRepo groupStorage,
                                                                    GroupMemberListRepo subscriptions,
                                                                    ProfileStateSource profiles,
                                                                    PlaybackListener session,
                                                                    MessagePreviewService message,
                                                                    GlobalToast utils,
                                                                    ImageSaver fileUtils,
                                                                    ChatPresenterFactory chatPresenter,
                                                                    CoroutineDispatcher coroutineScope) {
        // Passes the arguments in exactly the order of this method's own parameters. Reordering
        // the view model constructor means reordering this list, the newInstance parameters, the
        // fields and the get() arguments together.
        return new MessageActionBottomSheetViewModelImpl(
                datastore,
                messageRepository,
                subscriberStorage,
                groupStorage,
                subscriptions,
                profiles,
                session,
                message,
                utils,
                fileUtils,
                chatPresenter,
                coroutineScope
        );
    }

    /**
     * Resolves every provider again on each call, so whether two view models share a dependency
     * depends only on what each provider returns.
     */
    @Override
    public MessageActionBottomSheetViewModelImpl get() {
        // Arguments are evaluated left to right, so datastoreProvider is asked first and
        // coroutineScopeProvider last. If one of them throws, the later providers are never asked
        // and no view model is built.
        return newInstance(
                datastoreProvider.get(),
                messageRepositoryProvider.get(),
                subscriberStorageProvider.get(),
                groupStorageProvider.get(),
                subscriptionsProvider.get(),
                profilesProvider.get(),
                sessionProvider.get(),
                messageProvider.get(),
                utilsProvider.get(),
                fileUtilsProvider.get(),
                chatPresenterProvider.get(),
                coroutineScopeProvider.get()
        );
    }
}
