package com.norverex.android.gui.dialog;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.util.EmoticonParser;

import inject.Provider;

/**
 * Static helpers write straight into MainScreen fields, so those fields must stay visible from
 * this package. Field names here do not follow their types, for example resources holds an
 * EmoticonParser and clock a ContextTracker, and they must be kept as they stand to match
 * MainScreen.
 */
public final class MainScreenMembersInjector {
    private final Provider<DialogQueueController> dialogQueueProvider;
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<EmoticonParser> resourcesProvider;
    private final Provider<ContextTracker> clockProvider;
    private final Provider<UrlBlacklistRepo> metadataStorageProvider;
    private final Provider<MessageStore> messageRepositoryProvider;
    private final Provider<ServerSelection> serverSelectionProvider;
    private final Provider<UserPreferences> settingsStorageProvider;

    public MainScreenMembersInjector(Provider<DialogQueueController> dialogQueueProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<EmoticonParser> resourcesProvider, Provider<ContextTracker> clockProvider, Provider<UrlBlacklistRepo> metadataStorageProvider, Provider<MessageStore> messageRepositoryProvider, Provider<ServerSelection> serverSelectionProvider, Provider<UserPreferences> settingsStorageProvider) {
        this.dialogQueueProvider = dialogQueueProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.resourcesProvider = resourcesProvider;
        this.clockProvider = clockProvider;
        this.metadataStorageProvider = metadataStorageProvider;
        this.messageRepositoryProvider = messageRepositoryProvider;
        this.serverSelectionProvider = serverSelectionProvider;
        this.settingsStorageProvider = settingsStorageProvider;
    }

    /**
     * Each injector sets exactly one field with a plain assignment and no null check. Calling one
     * again overwrites the earlier value.
     */
    public static void injectViewModelFactory(MainScreen instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectResources(MainScreen instance, EmoticonParser resources) {
        instance.resources = resources;
    }

    public static void injectClock(MainScreen instance, ContextTracker clock) {
        instance.clock = clock;
    }

    public static void injectMetadataStorage(MainScreen instance, UrlBlacklistRepo metadataStorage) {
        instance.metadataStorage = metadataStorage;
    }

    /**
     * The fully qualified type is the same MessageStore imported above.
     */
    public static void injectMessageRepository(MainScreen instance, com.norverex.android.base.model.message2.MessageStore messageRepository) {
        instance.messageRepository = messageRepository;
    }

    public static void injectServerSelection(MainScreen instance, ServerSelection serverSelection) {
        instance.serverSelection = serverSelection;
    }

    public static void injectSettingsStorage(MainScreen instance, com.norverex.android.base.model.setting.storage.UserPreferences settingsStorage) {
        instance.settingsStorage = settingsStorage;
    }
}
