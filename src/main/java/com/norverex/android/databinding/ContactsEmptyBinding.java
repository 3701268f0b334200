/*
 * Binds a contacts list layout to a ContactsViewModel. Three LiveData values from the model drive
 * three views: the empty-state view's visibility, the paged list in the RecyclerView, and the
 * image and text of the total-count view. Changes are tracked as bits in dirtyFlags. Each observed
 * LiveData, a new model and invalidateAll set their own bit. executeBindings takes a snapshot of
 * the mask, clears it, then re-reads and applies only the values whose bits are set. Taps on the
 * empty-state view go through a ClickListenerImpl back into onClick, which asks the model to clear
 * its selection.
 */
package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds2;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.bindingadapter.RecyclerViewBindingAdaptersKt;
import com.norverex.android.gui.bindingadapter.TotalCountBindingAdapter;
import com.norverex.android.gui.contacts.ContactsViewModel;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.TotalCountView;

import androidx.appcompat.content.res.AppCompatResources;
import callback.ClickListenerImpl;

public class ContactsEmptyBinding extends ContactListBinding implements ClickListenerImpl.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps the footer view's id to slot 4 of the bindings array. Slots 0 to 3 are the root and the
     * three tagged views cast in the constructor below.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(ViewIds.contactsFooter, 4);
    }

    private final RelativeLayout rootLayout;
    private final View.OnClickListener clickListener;

    /**
     * Bits 0x1 isEmpty, 0x2 chat items and 0x4 add-contact events match LiveData field ids 0, 1
     * and 2. Bit 0x8 marks a new view model and 0x10 marks invalidateAll. Starts at -1, so every
     * bit counts as pending until the constructor's invalidateAll replaces it with 0x10.
     */
    private long dirtyFlags = -1L;
    /**
     * Icon and text from the previous total-count pass, handed back to the adapter on the next
     * pass. Both are null before the first pass.
     */
    private Drawable cachedIcon;
    private String cachedText;

    public ContactsEmptyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // Five slots: the root RelativeLayout at 0, contact list at 1, total count at 2, empty
        // state at 3 and footer at 4.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, includedLayouts, viewIds));
    }

    private ContactsEmptyBinding(
            DataBindingComponent bindingComponent,
            View view,
            Object[] bindings
    ) {
        // 3 is the number of observable fields, matching the LiveData registration ids 0 to 2 used
        // in executeBindings.
        super(
                bindingComponent,
                view,
                3,
                (EmptyStateView) bindings[3],
                (RecyclerView) bindings[1],
                (TotalCountView) bindings[2],
                (View) bindings[4]
        );
        // Clears the tags that mapBindings matched on; from here on these views are reached
        // through the fields.
        this.emptyState.setTag(null);
        this.contactList.setTag(null);
        this.totalCount.setTag(null);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        // Callback id 1 is given to the listener; onClick below does not look at the id.
        clickListener = new ClickListenerImpl(
                this,
                1
        );
        // Sets only bit 0x10 and schedules a first pass that reads every value and attaches the
        // click listener.
        invalidateAll();
    }

    /**
     * Handles field 0, the isEmpty LiveData. Only a change to the whole value
     * (BindingVariables.all) marks bit 0x1 and returns true, which tells the base class a rebind
     * is needed. Any other field id is ignored.
     */
    private boolean onChangeIsEmpty(
            LiveData<Boolean> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern for field 1, the chat items LiveData, marking bit 0x2.
     */
    private boolean onChangeItems(
            LiveData<?> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern for field 2, the LiveData from getAddContactEvents, marking bit 0x4.
     */
    private boolean onChangeTitle(
            LiveData<String> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId
    ) {
        // localFieldId is the id passed to updateLiveDataRegistration; ids outside 0 to 2 report
        // no change.
        switch (localFieldId) {
            case 0 : return onChangeIsEmpty(
                    (LiveData<Boolean>) object,
                    fieldId
            );
            case 1 : return onChangeItems(
                    (LiveData<?>) object,
                    fieldId
            );
            case 2 : return onChangeTitle(
                    (LiveData<String>) object,
                    fieldId
            );
        }
        return false;
    }

    @Override
    public boolean setVariable(
            int variableId,
            @Nullable Object value
    ) {
        boolean variableSet = true;
        // Only the viewModel variable is accepted. For any other id nothing is stored and false is
        // returned.
        if (BindingVariables.viewModel == variableId) {
            setContactsViewModel((ContactsViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContactsViewModel(@Nullable ContactsViewModel contactsViewModel) {
        this.mContactsViewModel = contactsViewModel;
        synchronized (this) {
            // Bit 0x8 is part of all three read masks (0x19, 0x1a, 0x1c), so a new model makes the
            // next pass re-read and re-register every LiveData from it.
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(
            int callbackId,
            View view
    ) {
        final ContactsViewModel contactsViewModelJavaLangObjectNull = this.mContactsViewModel;
        // With no model bound the tap does nothing.
        if (contactsViewModelJavaLangObjectNull != null) {
            contactsViewModelJavaLangObjectNull.clearSelection2();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock. A change that arrives while the pass runs sets fresh
        // bits and is applied on the next pass rather than being wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ContactsViewModel contactsViewModelJavaLangObjectNull = this.mContactsViewModel;
        int contactsViewModelIsEmptyViewVISIBLEViewGONE = 0;
        PagedList contactsViewModelGetChatItemsNull = null;
        String contactsViewModelGetAddContactEventsJavaLangStringNull = null;
        // 0x1f covers all five input bits; with none set, no LiveData is read.
        if ((0x1fL & dirtyFlags) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                // read contactsViewModel.isEmpty ? View.VISIBLE : View.GONE
                final LiveData<Boolean> contactsViewModelIsEmptyView = contactsViewModelJavaLangObjectNull != null ? contactsViewModelJavaLangObjectNull.isEmpty() : null;
                // Registering under id 0 moves the observer to this LiveData, or drops it when the
                // model is null. Later changes then arrive in onFieldChange as field 0.
                updateLiveDataRegistration(
                        0,
                        contactsViewModelIsEmptyView
                );
                final Boolean contactsViewModelIsEmptyViewJavaLangObjectContactsViewModelIsEmptyGetValue = contactsViewModelIsEmptyView != null ? contactsViewModelIsEmptyView.getValue() : null;
                // safeUnbox turns a null model, null LiveData or unset value into false.
                final boolean contactsViewModelIsEmptyViewJavaLangObjectContactsViewModelIsEmpty = ViewDataBinding.safeUnbox(contactsViewModelIsEmptyViewJavaLangObjectContactsViewModelIsEmptyGetValue);

                if ((dirtyFlags & 0x19L) != 0) {
                    if (contactsViewModelIsEmptyViewJavaLangObjectContactsViewModelIsEmpty) {
                            dirtyFlags |= 0x40L;
                    } else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // The default 0 is View.VISIBLE, so true keeps the empty state shown. Example:
                // false or null gives View.GONE.
                if (!contactsViewModelIsEmptyViewJavaLangObjectContactsViewModelIsEmpty) {
                    contactsViewModelIsEmptyViewVISIBLEViewGONE = View.GONE;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                // read contactsViewModel.chatItems
                final LiveData<?> contactsViewModelGetChatItems = contactsViewModelJavaLangObjectNull != null ? contactsViewModelJavaLangObjectNull.getChatItems() : null;
                updateLiveDataRegistration(
                        1,
                        contactsViewModelGetChatItems
                );
                if (contactsViewModelGetChatItems != null) {
                    // Cast to PagedList. When the model or LiveData is null, the list passed on
                    // stays null.
                    contactsViewModelGetChatItemsNull = (PagedList) contactsViewModelGetChatItems.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                // read contactsViewModel.addContactEvents
                final LiveData<String> contactsViewModelGetAddContactEvents = contactsViewModelJavaLangObjectNull != null ? contactsViewModelJavaLangObjectNull.getAddContactEvents() : null;
                updateLiveDataRegistration(
                        2,
                        contactsViewModelGetAddContactEvents
                );
                if (contactsViewModelGetAddContactEvents != null) {
                    // Stays null when the model or LiveData is missing, and the adapter then gets
                    // null as the new text.
                    contactsViewModelGetAddContactEventsJavaLangStringNull = contactsViewModelGetAddContactEvents.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.emptyState.setVisibility(contactsViewModelIsEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Only invalidateAll sets 0x10, so the listener is attached on a full rebind, not on
            // each model change.
            this.emptyState.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Runs when bit 0x2, 0x8 or 0x10 is set, passing a null list when none is available.
            RecyclerViewBindingAdaptersKt.submitPagingData(this.contactList, contactsViewModelGetChatItemsNull);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // the adapter receives the previously bound icon and text along with the new ones
            TotalCountBindingAdapter.setCountImage(this.totalCount, cachedIcon, cachedText, AppCompatResources.getDrawable(this.totalCount.getContext(), ResourceIds2.totalCountIcon), contactsViewModelGetAddContactEventsJavaLangStringNull);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Cached after the adapter call, so the next pass can hand these over as the previous
            // icon and text.
            cachedIcon = AppCompatResources.getDrawable(this.totalCount.getContext(), ResourceIds2.totalCountIcon);
            cachedText = contactsViewModelGetAddContactEventsJavaLangStringNull;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including a LiveData change not yet applied.
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment: bit 0x10 alone is enough because every mask in executeBindings
            // includes it.
            dirtyFlags = 16L;
        }
        requestRebind();
    }
}
