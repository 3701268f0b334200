/*
 * Holds providers for a SearchFragment's view-model factory, GroupAudioRepository and
 * NorverexPreferences, and offers static methods that write each dependency straight into the
 * fragment's fields. The constructor only stores the providers and no code here calls get() on
 * them, so the static inject methods alone fill a fragment, one field each, in any order.
 */
package com.norverex.android.gui.search.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.storage.NorverexPreferences;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SearchFragmentMembersInjector {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    private final Provider<GroupAudioRepository> profileStorageProvider;

    private final Provider<NorverexPreferences> storageProvider;

    public SearchFragmentMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
            Provider<GroupAudioRepository> profileStorageProvider,
            Provider<NorverexPreferences> storageProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.profileStorageProvider = profileStorageProvider;
        this.storageProvider = storageProvider;
    }

    // Writes the fragment's profileStorage field directly, so that field must stay visible from
    // this package.
    public static void injectProfileStorage(SearchFragment instance,
            GroupAudioRepository profileStorage) {
        instance.profileStorage = profileStorage;
    }

    // The name follows storageProvider, but the value lands in norverexSettings. Each inject
    // method overwrites its field, with no null check.
    public static void injectStorage(SearchFragment instance, NorverexPreferences norverexSettings) {
        instance.norverexSettings = norverexSettings;
    }

    // Stores the factory the fragment uses to obtain its view models; this field has to be set
    // before the fragment asks for one.
    public static void injectViewModelFactory(SearchFragment instance,
            ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
