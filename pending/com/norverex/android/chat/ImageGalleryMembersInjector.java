package com.norverex.android.chat;

import androidx.lifecycle.o1_2;

import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.gui.util.ImageSaver;

public final class ImageGalleryMembersInjector {

    private final q8.a_2 viewModelFactoryProvider;
    private final q8.a_2 settingsStorageProvider;
    private final q8.a_2 imageLoaderProvider;

    public ImageGalleryMembersInjector(q8.a_2<o1_2.b_2> viewModelFactoryProvider, q8.a_2<ImageSaver> settingsStorageProvider, q8.a_2<UserPreferences> imageLoaderProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.settingsStorageProvider = settingsStorageProvider;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    /**
     * Stores the given ImageSaver in the activity's imageSaver field.
     */
    public static void injectImageLoader(ImageGalleryActivity instance, ImageSaver imageLoader) {
        instance.imageSaver = imageLoader;
    }

    /**
     * Stores the given UserPreferences in the activity's userPreferences field.
     */
    public static void injectSettingsStorage(ImageGalleryActivity instance, UserPreferences settingsStorage) {
        instance.userPreferences = settingsStorage;
    }

    /**
     * Each inject method assigns exactly one field and checks nothing, so a null argument is
     * stored as it is.
     */
    public static void injectViewModelFactory(ImageGalleryActivity instance, o1_2.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
