/*
 * Writes injected objects into an ImageGalleryActivity's fields through three static setters, one
 * each for the image saver, the user preferences and the view model factory. The constructor only
 * keeps three providers; the setters never read them, and they can be called in any order.
 */
package com.norverex.android.chat;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.gui.util.ImageSaver;

public final class ImageGalleryMembersInjector {

    private final javax.inject.Provider viewModelFactoryProvider;
    private final javax.inject.Provider settingsStorageProvider;
    private final javax.inject.Provider imageLoaderProvider;

    public ImageGalleryMembersInjector(javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider, javax.inject.Provider<ImageSaver> settingsStorageProvider, javax.inject.Provider<UserPreferences> imageLoaderProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.settingsStorageProvider = settingsStorageProvider;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    /**
     * Plain field write with no null check; the activity's target field must be reachable from
     * this package.
     */
    public static void injectImageLoader(ImageGalleryActivity instance, ImageSaver imageLoader) {
        instance.imageSaver = imageLoader;
    }

    public static void injectSettingsStorage(ImageGalleryActivity instance, UserPreferences settingsStorage) {
        instance.userPreferences = settingsStorage;
    }

    public static void injectViewModelFactory(ImageGalleryActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
