/*
 * Holds typed references to the contact list layout's four views and its view model variable, and
 * inflates that layout through the data binding library. Both inflate overloads end in
 * inflateInternal with the contact list layout id; the shorter one supplies the library's default
 * binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ContactListBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.norverex.android.gui.widget.EmptyStateView emptyState;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView contactList;

    @NonNull
    public final com.norverex.android.gui.widget.TotalCountView totalCount;

    @NonNull
    public final android.view.View divider;

    protected com.norverex.android.gui.contacts.ContactsViewModel mContactsViewModel;

    /**
     * The four views are stored as passed, and _localFieldCount is forwarded unchanged to the base
     * binding.
     */
    protected ContactListBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount,
        com.norverex.android.gui.widget.EmptyStateView emptyState,
        androidx.recyclerview.widget.RecyclerView contactList,
        com.norverex.android.gui.widget.TotalCountView totalCount,
        android.view.View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyState = emptyState;
        this.contactList = contactList;
        this.totalCount = totalCount;
        this.divider = divider;
    }

    public abstract void setContactsViewModel(@Nullable com.norverex.android.gui.contacts.ContactsViewModel contactsViewModel);

    @NonNull
    public static ContactListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ContactListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds because this layout id produces a ContactListBinding; as with
        // LayoutInflater, attachToRoot true adds the inflated view to root, while false only uses
        // root for layout params.
        return (ContactListBinding) inflateInternal(inflater, com.norverex.android.LayoutIds.contactListLayout, root, attachToRoot, bindingComponent);
    }

}
