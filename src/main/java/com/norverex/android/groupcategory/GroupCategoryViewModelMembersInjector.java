/*
 * Sets the view-model factory on a GroupCategoryFragment: the static inject method writes the
 * given ViewModelProvider.Factory straight into the fragment's viewModelFactory field, and the
 * constructor keeps a provider of such factories.
 */
package com.norverex.android.groupcategory;

import androidx.lifecycle.ViewModelProvider;
import javax.inject.Provider;

public final class GroupCategoryViewModelMembersInjector {
    private final Provider viewModelStoreOwnerProvider;

    public GroupCategoryViewModelMembersInjector(Provider<ViewModelProvider.Factory> viewModelStoreOwnerProvider) {
        this.viewModelStoreOwnerProvider = viewModelStoreOwnerProvider;
    }

    public static void injectViewModelStoreOwner(GroupCategoryFragment instance, ViewModelProvider.Factory viewModelStoreOwner) {
        instance.viewModelFactory = viewModelStoreOwner;
    }
}
