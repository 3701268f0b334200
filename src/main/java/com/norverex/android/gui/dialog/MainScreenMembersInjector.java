/*
 * Holds eight providers for MessageActionBottomSheet dependencies and offers seven static setters,
 * each of which assigns one value to one field of the sheet. The setters get their values as
 * arguments rather than from the stored providers, so the caller decides where each value comes
 * from.
 */
package com.norverex.android.gui.dialog;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.util.ContextTracker;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.util.EmoticonParser;

import javax.inject.Provider;

/**
 * Static helpers write straight into MessageActionBottomSheet fields, so those fields must stay visible from
 * this package. Parameter names here do not follow their types, for example resources holds the
 * EmoticonParser utilityHelper and clock the ContextTracker resourceHelper.
 */
public final class MainScreenMembersInjector {
    private final Provider<DialogQueueController> dialogQueueProvider;
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    /**
     * Its type, EmoticonParser, is the one injectResources writes into utilityHelper.
     */
    private final Provider<EmoticonParser> resourcesProvider;
    /**
     * Its type, ContextTracker, is the one injectClock writes into resourceHelper.
     */
    private final Provider<ContextTracker> clockProvider;
    /**
     * Yields a UrlBlacklistRepo, the type that injectMetadataStorage writes.
     */
    private final Provider<UrlBlacklistRepo> metadataStorageProvider;
    private final Provider<MessageStore> messageRepositoryProvider;
    private final Provider<ServerSelection> serverSelectionProvider;
    private final Provider<UserPreferences> settingsStorageProvider;

    /**
     * Only stores the providers; no setter is called from here.
     */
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
     * Like every setter here, it is static and overwrites its field unconditionally, so the last
     * call wins and a null argument is stored as given.
     */
    public static void injectViewModelFactory(MessageActionBottomSheet instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectResources(MessageActionBottomSheet instance, EmoticonParser resources) {
        instance.utilityHelper = resources;
    }

    public static void injectClock(MessageActionBottomSheet instance, ContextTracker clock) {
        instance.resourceHelper = clock;
    }

    /**
     * The field and the parameter share the name metadataStorage, unlike most setters in this
     * class.
     */
    public static void injectMetadataStorage(MessageActionBottomSheet instance, UrlBlacklistRepo metadataStorage) {
        instance.metadataStorage = metadataStorage;
    }

    public static void injectMessageRepository(MessageActionBottomSheet instance, com.norverex.android.base.model.message2.MessageStore messageRepository) {
        // The repository lands in the field named messageRepo.
        instance.messageRepo = messageRepository;
    }

    public static void injectServerSelection(MessageActionBottomSheet instance, ServerSelection serverSelection) {
        instance.serverSelection = serverSelection;
    }

    public static void injectSettingsStorage(MessageActionBottomSheet instance, com.norverex.android.base.model.setting.storage.UserPreferences settingsStorage) {
        // Writes the same field name that DialogMembersInjector uses, but on
        // MessageActionBottomSheet.
        instance.userPreferences = settingsStorage;
    }
}
