/*
 * Keeps three providers and offers two static setters for AudioSlotActionBottomSheet, one for the
 * view model factory and one for the user preferences. Each setter gets its value as an argument
 * rather than from the stored providers.
 */
package com.norverex.android.gui.dialog;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.dialogqueue.DialogQueueController;

import javax.inject.Provider;

/**
 * Static helpers write straight into AudioSlotActionBottomSheet fields, so those fields must stay
 * visible from this package.
 */
public final class DialogMembersInjector {
    private final Provider<DialogQueueController> dialogQueueProvider;
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<UserPreferences> settingsStorageProvider;

    public DialogMembersInjector(Provider<DialogQueueController> dialogQueueProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<UserPreferences> settingsStorageProvider) {
        this.dialogQueueProvider = dialogQueueProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.settingsStorageProvider = settingsStorageProvider;
    }

    public static void injectViewModelFactory(AudioSlotActionBottomSheet instance, ViewModelProvider.Factory viewModelFactory) {
        // Overwrites the field without any check, so a second call keeps only the last value, and
        // null is stored as given.
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectSettingsStorage(AudioSlotActionBottomSheet instance, com.norverex.android.base.model.setting.storage.UserPreferences settingsStorage) {
        // The settingsStorage argument lands in the field named userPreferences.
        instance.userPreferences = settingsStorage;
    }
}
