package com.norverex.android.groupcategory;

import androidx.lifecycle.ViewModelProvider;

public final class GroupCategoryViewModelMembersInjector {
    private final q8.a_2 viewModelStoreOwnerProvider;

    public GroupCategoryViewModelMembersInjector(q8.a_2<ViewModelProvider.Factory> viewModelStoreOwnerProvider) {
        this.viewModelStoreOwnerProvider = viewModelStoreOwnerProvider;
    }

    /**
     * Overwrites the fragment's viewModelFactory field with the given factory, replacing any
     * earlier value.
     */
    public static void injectViewModelStoreOwner(GroupCategoryFragment instance, ViewModelProvider.Factory viewModelStoreOwner) {
        instance.viewModelFactory = viewModelStoreOwner;
    }
}
