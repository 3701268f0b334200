/*
 * Binds the group profile screen: a toolbar, header and buttons found by id, a NestedScrollView
 * that includes the profile content layout as a nested binding, and a GroupProfileViewModel
 * variable. The view model's invites LiveData drives one value, the visibility of contentLayout:
 * GONE when it holds true, visible otherwise. dirtyFlags bits record what changed: 0x1 the nested
 * binding, 0x2 the LiveData, 0x4 the view model and 0x8 a full invalidate. executeBindings
 * recomputes visibility only when a bit in 0xe is set. Lifecycle owner, invalidation and pending
 * checks are forwarded to headerViewModel.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.norverex.android.BindingVariables;
import com.norverex.android.R;
import com.norverex.android.gui.group.profile.GroupProfileViewModel;

public class GroupProfileBinding3 extends ToolbarBinding  {

    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        // Eight slots: 0 to 2 hold tagged views, 3 the included content binding, and 4 to 7 the
        // views found by id.
        INCLUDES = new IncludedLayouts(8);
        // The include sits inside the view at index 2, the NestedScrollView kept as mboundView2.
        INCLUDES.setIncludes(2, new String[] {"activity_group_profile_content"}, new int[] {3}, new int[] {R.layout.activity_group_profile_content});
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.group_profile_toolbar, 4);
        VIEW_ID_MAP.put(R.id.group_profile_image_verified, 5);
        VIEW_ID_MAP.put(R.id.group_profile_cancel_button, 6);
        VIEW_ID_MAP.put(R.id.group_profile_header, 7);
    }
    
    private final NestedScrollView mboundView2;
    private long dirtyFlags = -1;

    public GroupProfileBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_ID_MAP));
    }
    private GroupProfileBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (GroupProfileBinding4) bindings[3], null, (ImageView) bindings[6]
            , null, null, (ImageView) bindings[5]
            , (ConstraintLayout) bindings[1], (ComposeView) bindings[7], (RelativeLayout) bindings[0]
            , (Toolbar) bindings[4]
            );
        // Registers headerViewModel as a child binding, so its rebind requests go through this
        // binding.
        setContainedBinding(headerViewModel);
        this.contentLayout.setTag(null);
        this.toolbarLayout.setTag(null);
        this.mboundView2 = (NestedScrollView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (headerViewModel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 lies inside mask 0xe, so the pass after a full invalidate always recomputes the
            // visibility.
            dirtyFlags = 0x8L;
        }
        headerViewModel.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BindingVariables.viewModel :
                setViewModel((GroupProfileViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProfileContent((GroupProfileBinding4) object, fieldId);
            case 1 :
                // Local field 1 is the LiveData registered in executeBindings.
                return onChangeProfileLiveData((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProfileContent(GroupProfileBinding4 ProfileContent, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileLiveData(LiveData<Boolean> ProfileLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and clears the field under the lock, so changes that arrive during the
        // pass set fresh bits and schedule another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GroupProfileViewModel viewModel = this.mViewModel;
        int profileInvitesPending = 0;
        // Mask 0xe covers the LiveData (0x2), view model (0x4) and invalidate (0x8) bits, so a
        // nested-binding change alone (0x1) skips this block. For example, after setViewModel the
        // flags are 0x4, 0x4 & 0xe is 0x4, and the visibility is recomputed.
        if ((dirtyFlags & 0xeL) != 0) {
            LiveData<Boolean> profileInvitesPending1 = null;
            if (viewModel != null) {
                profileInvitesPending1 = (LiveData) viewModel.observeInvites();
            }
            // Registers the LiveData as local field 1 so its updates come back through
            // onFieldChange; with a null view model, null is registered and any earlier
            // observation is dropped.
            updateLiveDataRegistration(1, profileInvitesPending1);

            // read profileInvitesIsPending
            boolean profileInvitesIsPending = ViewDataBinding.safeUnbox(profileInvitesPending1 != null ? profileInvitesPending1.getValue() : null);
            if((dirtyFlags & 0xeL) != 0) {
                if(profileInvitesIsPending) {
                        // These branch bits are set only on the local copy and are discarded when
                        // the pass ends.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // read profileInvitesIsPending ? View.GONE : 0
            if (profileInvitesIsPending) {
                profileInvitesPending = View.GONE;
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.contentLayout.setVisibility(profileInvitesPending);
        }
        // Runs the nested pass immediately so both levels update in the same frame.
        ViewDataBinding.executeBindingsOn(headerViewModel);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so LiveData observed by the nested binding follows the same
        // lifecycle.
        headerViewModel.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(GroupProfileViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 marks the view model as changed; notifyPropertyChanged informs observers of this
            // binding, and requestRebind schedules the pass.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

}
