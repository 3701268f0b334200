/*
 * Holds providers for the four dependencies of FragmentCharmDetails and offers static setters that
 * write a given value straight into a field of a fragment instance. The setters take ready values
 * rather than reading the stored providers, so a caller obtains each value and calls the matching
 * setter on the fragment before the fragment reads that field. Each setter is a plain assignment
 * with no check, so passing null leaves the field null.
 */
package com.norverex.android.gui.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.base.charm.CharmManager;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import javax.inject.Provider;

public final class CharmDetailsFragmentInjector {
    private final Provider charmManagerProvider;
    private final Provider profileProvider;
    private final Provider profileStorageProvider;
    private final Provider viewModelFactoryProvider;

    /**
     * The constructor only stores the four providers in the order given; it does not resolve any
     * of them.
     */
    public CharmDetailsFragmentInjector(Provider<CharmManager> charmManagerProvider, Provider<ProfileStateSource> profileProvider, Provider<PresenceProfileStorage> profileStorageProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.charmManagerProvider = charmManagerProvider;
        this.profileProvider = profileProvider;
        this.profileStorageProvider = profileStorageProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Setter names differ from their target fields: CharmManager lands in charmSrv,
     * ProfileStateSource in activeProfileVM and PresenceProfileStorage in presenceProfileStorage.
     */
    public static void setCharmManager(FragmentCharmDetails instance, CharmManager charmManager) {
        instance.charmSrv = charmManager;
    }

    public static void setProfile(FragmentCharmDetails instance, ProfileStateSource profileStateSource) {
        instance.activeProfileVM = profileStateSource;
    }

    /**
     * The factory is stored in the fragment field named factory, which the fragment can use to
     * create its view models.
     */
    public static void setViewModelFactory(FragmentCharmDetails instance, ViewModelProvider.Factory factory) {
        instance.factory = factory;
    }

    public static void setProfileStorage(FragmentCharmDetails instance, PresenceProfileStorage presenceProfileStorage) {
        instance.presenceProfileStorage = presenceProfileStorage;
    }
}
