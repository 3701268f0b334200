/*
 * Concrete binding for the group profile screen. It maps the inflated views into a slot array,
 * keeps the included content layout as a nested binding, and records pending work as bits in
 * mDirtyFlags. Setting the view model or a change in its observed LiveData sets bits and requests
 * a rebind. executeBindings later takes and clears the bits, hides the app bar while the
 * load-failed value is true, and attaches the cover-image click handler on a full rebind. Clicks
 * on the cover image reach onClick, which asks the current view model to refresh.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds3;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.group.profile.GroupProfileViewModel;

import callback.ClickListenerImpl;

public class GroupProfileBinding2 extends ToolbarBinding implements ClickListenerImpl.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(8);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        includes.setIncludes(3, 
            new String[] {"activity_group_profile_content"},
            new int[] {4},
            new int[] {ResourceIds3.activity_group_profile_content});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ViewIds.collapsingToolbar, 5);
        viewsWithIds.put(ViewIds.profileBackdrop, 6);
        viewsWithIds.put(ViewIds.toolbar, 7);
    }
    @NonNull
    private final NestedScrollView scrollView;
    @Nullable
    private final View.OnClickListener callback1;

    public GroupProfileBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight must match the slot count above, or indexes up to 7 in the private constructor
        // would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private GroupProfileBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observed-field slots: 0 for the content binding and 1 for the
        // LiveData registered in executeBindings, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (GroupProfileBinding4) bindings[4]
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[2]
            , (CollapsingToolbarLayout) bindings[5]
            , (CoordinatorLayout) bindings[0]
            , (ImageView) bindings[6]
            , null
            , null
            , null
            , (Toolbar) bindings[7]
            );
        // Links the included binding to this one, so its changes and rebinds run as part of this
        // binding.
        setContainedBinding(this.headerViewModel);
        // Clears the tag mapBindings used to find this view, leaving the view's own tag free.
        this.appBar.setTag(null);
        this.coverImage.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.scrollView = (NestedScrollView) bindings[3];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Id 1 comes back as sourceId in onClick. With only one callback here, onClick ignores it.
        callback1 = new ClickListenerImpl(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags. 0x8 lies inside the 0xe mask, so the next
                // pass updates app bar visibility and also sets the click listener.
                mDirtyFlags = 0x8L;
        }
        // The included content binding is invalidated too, so a full rebind reaches its views as
        // well.
        headerViewModel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this one.
        if (headerViewModel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted. For any other id this returns false, so callers
        // can tell it was not applied.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((GroupProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GroupProfileViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        // Batches the update: the views change on the next executeBindings, not here.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so LiveData observed inside the included layout follows the same lifecycle.
        headerViewModel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGroupFlagsGroupProfileViewModelDataFlags((GroupProfileBinding4) object, fieldId);
            case 1 :
                return onChangeViewModelInvitesLiveData((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelGroupFlagsGroupProfileViewModelDataFlags(GroupProfileBinding4 ViewModelGroupFlags, int fieldId) {
        // Only a whole-object change marks the binding dirty. A change reported for a single field
        // id returns false and triggers no rebind.
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInvitesLiveData(LiveData ViewModelInvites, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a change that arrives during this pass
        // sets new bits and schedules another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GroupProfileViewModel viewModel = mViewModel;
        int appBarVisibility = 0;

        // 0xe covers 0x2, 0x4 and 0x8, so this branch runs when the LiveData changes, the view
        // model is replaced, or a full rebind is requested.
        if ((dirtyFlags & 0xeL) != 0) {
            Boolean viewModelInvitesGetValue = null;
            LiveData viewModelInvites;
            if (viewModel != null) {
                viewModelInvites = viewModel.getLoadFailed();
            } else {
                viewModelInvites = null;
            }
            // Registers the LiveData in slot 1 so its updates reach onFieldChange. A null view
            // model passes null, which removes any earlier registration.
            updateLiveDataRegistration(1, viewModelInvites);
            // safeUnbox turns a null Boolean into false. For example, with no view model, or a
            // LiveData not yet holding a value, the result is false and the app bar keeps
            // visibility 0 (VISIBLE). Only true gives INVISIBLE.
            boolean androidxDatabindingViewDataBindingSafeUnboxViewModelInvitesGetValue = ViewDataBinding.safeUnbox(viewModelInvites != null ? (Boolean) viewModelInvites.getValue() : viewModelInvitesGetValue);
            if((dirtyFlags & 0xeL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelInvitesGetValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if (androidxDatabindingViewDataBindingSafeUnboxViewModelInvitesGetValue) {
                appBarVisibility = View.INVISIBLE;
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.appBar.setVisibility(appBarVisibility);
        }
        // The callback never changes, so it is only attached on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.coverImage.setOnClickListener(callback1);
        }
        // The included binding runs its own pending updates after this binding's views are set.
        executeBindingsOn(headerViewModel);
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Reads the view model at click time, so a click made before one is set does nothing.
        GroupProfileViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.onRefresh();
        }
    }
    // 0x1: content binding, 0x2: invites, 0x4: view model, 0x8: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
