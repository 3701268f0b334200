/*
 * Binds a blocked-list screen's views to a BlockedListViewModel: three LiveData sources (an
 * emptiness flag, a paged list and a subtitle string) drive the empty-state visibility, the
 * RecyclerView contents and the total-count view. Setting the view model, or a change in any
 * observed LiveData, sets bits in mDirtyFlags and asks for a rebind. executeBindings then takes
 * and clears the flags under a lock, re-reads only the sources whose bits are set, re-registers
 * observers for them and pushes the values to the views. The icon and text fields keep the
 * arguments from the previous pass for the total-count adapter.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.BR;
import com.norverex.android.gui.blocked.BlockedListViewModel;
import com.norverex.android.gui.widget.TotalCountView;

import androidx.appcompat.content.res.AppCompatResources;

public class BlockedListBinding2 extends BlockedListBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // The divider has no binding expression, so it is found by id into slot 5 of the bindings
        // array, which the constructor hands to the superclass as the divider view.
        viewIdMap.put(com.norverex.android.ViewIds.divider, 5);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // values last passed to the total count adapter
    @Nullable
    private android.graphics.drawable.Drawable icon;
    @Nullable
    private java.lang.String text;

    public BlockedListBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of 6 slots, indices 0 to 5; the
        // private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }
    private BlockedListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed local fields: 0 for isEmpty, 1 for getChatItems and 2 for
        // getSubtitle, matching the updateLiveDataRegistration indices and the onFieldChange
        // cases.
        super(bindingComponent, root, 3
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.norverex.android.gui.widget.EmptyStateView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.norverex.android.gui.widget.TotalCountView) bindings[3]
            , (android.view.View) bindings[5]
            );
        // The tags are cleared once mapping has located the views.
        this.appBar.setTag(null);
        this.emptyState.setTag(null);
        this.recyclerView.setTag(null);
        this.totalCountView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings reads all three sources, even before
        // a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit. Every mask tested in executeBindings (0x1f,
                // 0x19, 0x1a, 0x1c) includes it, so all three branches run. Assigning rather than
                // OR-ing is enough because this bit already covers every other pending bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false, telling the caller
        // this binding does not hold that variable.
        if (BR.viewModel == variableId) {
            setViewModel((BlockedListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BlockedListViewModel viewModel) {
        // A null view model is allowed and leads to an empty state that is GONE, a null paged list
        // and a null subtitle on the next pass.
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 is part of all three branch masks, so a new view model re-reads and
            // re-registers every source.
            mDirtyFlags |= 0x8L;
        }
        // Observers of this binding hear of the viewModel change before the rebind is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration; each case sets only that
        // source's own dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeEmptyLiveData((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onChangeListLiveData((androidx.lifecycle.LiveData) object, fieldId);
            case 2 :
                return onChangeCountLiveData((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyLiveData(androidx.lifecycle.LiveData EmptyLiveData, int fieldId) {
        switch (fieldId) {
            // BR.all is the field id that stands for a change in the LiveData value itself. Any
            // other id leaves the flags alone and returns false, so no rebind follows.
            case BR.all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeListLiveData(androidx.lifecycle.LiveData ListLiveData, int fieldId) {
        switch (fieldId) {
            case BR.all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCountLiveData(androidx.lifecycle.LiveData CountLiveData, int fieldId) {
        switch (fieldId) {
            case BR.all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock lets changes that arrive during this
            // pass set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BlockedListViewModel viewModel = this.mViewModel;
        int viewModelEmptyViewVISIBLEViewGONE = 0;
        java.lang.String viewModelCountLiveDataGetValue = null;
        androidx.paging.PagedList viewModelListLiveDataGetValue = null;

        // 0x1f covers the five source bits 0x1 to 0x10. Every mask tested below is within it, so
        // when none of these bits is set no LiveData is read and no view is written.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is isEmpty (0x1), viewModel (0x8) and invalidate-all (0x10). Example: a changed
            // emptiness value alone gives 0x1; 0x1 & 0x19 = 0x1, so this branch runs, while 0x1 &
            // 0x1a and 0x1 & 0x1c are 0, so the list and subtitle are neither re-read nor
            // re-bound.
            long emptyDirtyFlags = dirtyFlags & 0x19L;
            if (emptyDirtyFlags != 0) {

                    // read viewModel.isEmpty()
                    androidx.lifecycle.LiveData viewModelEmptyView = (viewModel != null) ? viewModel.isEmpty() : null;
                    // Registers the LiveData as field 0, replacing any earlier one there; passing
                    // null when there is no view model stops observing that field.
                    updateLiveDataRegistration(0, viewModelEmptyView);

                    // read viewModel.isEmpty().getValue(), null counts as false
                    boolean viewModelEmptyViewGetValue = safeUnbox((viewModelEmptyView != null) ? (java.lang.Boolean) viewModelEmptyView.getValue() : null);
                if(emptyDirtyFlags != 0) {
                    if(viewModelEmptyViewGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // True shows the empty state. False or a missing value hides it with GONE, so
                    // it takes no layout space.
                    viewModelEmptyViewVISIBLEViewGONE = ((viewModelEmptyViewGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1a is getChatItems (0x2), viewModel and invalidate-all.
            if ((dirtyFlags & 0x1aL) != 0) {

                    // read viewModel.getChatItems()
                    androidx.lifecycle.LiveData viewModelListLiveData = (viewModel != null) ? viewModel.getChatItems() : null;
                    // The list LiveData is observed as field 1.
                    updateLiveDataRegistration(1, viewModelListLiveData);

                    // read viewModel.getChatItems().getValue()
                    viewModelListLiveDataGetValue = (viewModelListLiveData != null) ? (androidx.paging.PagedList) viewModelListLiveData.getValue() : null;
            }
            // 0x1c is getSubtitle (0x4), viewModel and invalidate-all; the string stays null when
            // the view model or its LiveData is null.
            if ((dirtyFlags & 0x1cL) != 0) {

                    // read viewModel.getSubtitle()
                    androidx.lifecycle.LiveData viewModelCountLiveData = (viewModel != null) ? viewModel.getSubtitle() : null;
                    // The subtitle LiveData is observed as field 2.
                    updateLiveDataRegistration(2, viewModelCountLiveData);

                    // read viewModel.getSubtitle().getValue()
                    if (viewModelCountLiveData != null) {
                        viewModelCountLiveDataGetValue = (java.lang.String) viewModelCountLiveData.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Runs under the same mask as the read above, so the visibility computed there is the
            // one written.
            this.emptyState.setVisibility(viewModelEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The paged list passed here is null when the view model or its list LiveData is
            // missing.
            com.norverex.android.gui.bindingadapter.RecyclerViewBindingAdaptersKt.submitPagingData(this.recyclerView, viewModelListLiveDataGetValue);
        }
        long countDirtyFlags = dirtyFlags & 0x1cL;
        if (countDirtyFlags != 0) {
            // the adapter gets the previous icon and text alongside the new ones
            TotalCountView view = this.totalCountView;
            // The icon is fetched from the totalCountIcon resource with the view's context on
            // every pass. The previous icon and text are null on the first pass.
            com.norverex.android.gui.bindingadapter.TotalCountBindingAdapter.setCountImage(view, icon, text, AppCompatResources.getDrawable(view.getContext(), com.norverex.android.ResourceIds2.totalCountIcon), viewModelCountLiveDataGetValue);
        }
        if (countDirtyFlags != 0) {
                // Updated only after the adapter call, so during that call icon and text still
                // hold the values from the previous pass.
                icon =  AppCompatResources.getDrawable(totalCountView.getContext(), com.norverex.android.ResourceIds2.totalCountIcon);
                text = viewModelCountLiveDataGetValue;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel.isEmpty()
        flag 1 (0x2L): viewModel.getChatItems()
        flag 2 (0x4L): viewModel.getSubtitle()
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): viewModel.isEmpty() value is false
        flag 6 (0x40L): viewModel.isEmpty() value is true
    flag mapping end*/
}
