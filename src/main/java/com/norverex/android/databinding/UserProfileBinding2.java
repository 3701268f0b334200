/*
 * Binds a UserProfileViewModel to a profile screen. A content-visibility LiveData shows or hides
 * contentContainer, and a status LiveData drives backgroundImage through setOnlineStatus and
 * nameLabel through setCapitalizedStatusText. The view model is also handed to an included
 * UserProfileActionsBinding. Changes arrive as bits in mDirtyFlags, set by setUserProfile,
 * invalidateAll and the LiveData callbacks routed through onFieldChange. requestRebind then leads
 * to executeBindings, which takes and clears the bits, re-reads only the affected LiveData and
 * finally runs the include. invalidateAll, hasPendingBindings and setLifecycleOwner all forward to
 * that include as well.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.bindingadapter.TextViewBindingAdapter;
import com.norverex.android.gui.userprofile.UserProfileViewModel;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.core.constants.PresenceStatus2;

public class UserProfileBinding2 extends UserProfileBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the 15 binding slots used by this layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The view in slot 4 includes the layout fragment_user_profile_content, and its binding
        // object goes into slot 5 of the bindings array. ResourceIds3.L0 is the layout id that
        // mapBindings uses to create that included binding.
        sIncludes.setIncludes(4, new String[] {"fragment_user_profile_content"},
                        new int[] {5},
                        new int[] {ResourceIds3.L0});
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 14 are views found by these ids. Slots 0 to 5 come from layout tags or from
        // the include.
        sViewsWithIds.put(ViewIds.R9, 6);
        sViewsWithIds.put(ViewIds.collapsingToolbar, 7);
        sViewsWithIds.put(ViewIds.Z4, 8);
        sViewsWithIds.put(ViewIds.fa, 9);
        sViewsWithIds.put(ViewIds.avatarView, 10);
        sViewsWithIds.put(ViewIds.pa, 11);
        sViewsWithIds.put(ViewIds.q2, 12);
        sViewsWithIds.put(ViewIds.s2, 13);
        sViewsWithIds.put(ViewIds.ra, 14);
    }
    // views
    private final NestedScrollView scrollView;
    // variables
    private long mDirtyFlags = -1L;

    public UserProfileBinding2(final DataBindingComponent bindingComponent, final View root) {
        // 15 is the total number of slots, matching the indices 0 to 14 read by the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private UserProfileBinding2(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 3 is the number of observable slots, 0 to 2, that onFieldChange dispatches. The four
        // null arguments leave those superclass view fields empty for this layout.
        super(bindingComponent, root, 3
        , (TintDisableableImageView) bindings[12]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[13]
        , (UserProfileActionsBinding) bindings[5]
        , (ImageView) bindings[8]
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        , (AppBarLayout) bindings[6]
        , (AvatarViewCharmed) bindings[10]
        , (CollapsingToolbarLayout) bindings[7]
        , (CoordinatorLayout) bindings[0]
        , (ImageView) bindings[9]
        , null
        , null
        , null
        , null
        , (TextView) bindings[11]
        , (Toolbar) bindings[14]
        );

        this.contentContainer.setTag(null);
        // Makes this binding the include's container, so a rebind the include requests is handled
        // through this binding's pass, which ends in executeBindingsOn.
        this.setContainedBinding(this.headerInclude);

        // Slot 4 is the view that carries the include declared in sIncludes.
        this.scrollView = (NestedScrollView) bindings[4];
        this.scrollView.setTag(null);

        this.backgroundImage.setTag(null);
        this.nameLabel.setTag(null);
        this.coordinator.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 means a full invalidation, and every mask in executeBindings contains it,
            // so the next pass rebinds everything. The include keeps its own dirty flags, so it
            // must be invalidated separately.
            mDirtyFlags = 0x10L;
        }
        this.headerInclude.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the include counts as pending here too, because executeBindings finishes
        // by running it.
        if (this.headerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the variable id BindingVariables.g is accepted and routed to setUserProfile. Any
        // other id leaves the binding unchanged and returns false.
        if (BindingVariables.g == variableId) {
            setUserProfile((UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateLiveDataRegistration slots in executeBindings. Slot 0 is
        // the observeContentVisible LiveData and slot 2 is the observeStatus LiveData. Slot 1 is
        // typed as the included binding.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeContentBinding((UserProfileActionsBinding) object, fieldId);
            case 2 :
                return onChangeViewModelSubtitle((LiveData<PresenceStatus2.Status>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(LiveData<Boolean> ViewModelTitle, int fieldId) {
        // Only a change of field id BindingVariables.a counts. It sets bit 0x1, and returning true
        // makes the base class schedule a rebind. Any other field id leaves the flags alone.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContentBinding(UserProfileActionsBinding ContentBinding, int fieldId) {
        // Same rule as the other handlers, recording bit 0x2.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitle(LiveData<PresenceStatus2.Status> ViewModelSubtitle, int fieldId) {
        // Sets bit 0x4, which the masks 0x1d and 0x1c pick up to re-read the status.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the include's own LiveData observers follow the same lifecycle as this
        // binding's.
        this.headerInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setUserProfile(UserProfileViewModel UserProfile) {
        // Bit 0x8 marks a new view model and is in every mask, so each LiveData is fetched again
        // from it and re-registered. notifyPropertyChanged reports the change under the same
        // variable id that setVariable accepts.
        this.mUserProfile = UserProfile;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.g);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a change that arrives during the pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxViewModelContentVisibilityViewVISIBLEViewGONE = 0;
        PresenceStatus2.Status ViewModelStatusGetValue = null;
        UserProfileViewModel UserProfile = mUserProfile;
        LiveData<PresenceStatus2.Status> ViewModelStatus = null;
        LiveData<Boolean> ViewModelContentVisibility = null;
        Boolean ViewModelContentVisibilityGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelContentVisibility = false;

        // 0x1d is 0x1 | 0x4 | 0x8 | 0x10: a visibility change, a status change, a new view model
        // or a full invalidation all require reading LiveData.
        if ((dirtyFlags & 0x1dL) != 0) {


                if ((dirtyFlags & 0x19L) != 0) {
                        // read UserProfile.observeContentVisible()
                        ViewModelContentVisibility = UserProfile != null ? UserProfile.observeContentVisible() : null;
                        // Registering in slot 0 moves the observer to the current view model's
                        // LiveData. With no view model, null is passed, which removes the earlier
                        // registration for that slot.
                        updateLiveDataRegistration(0, ViewModelContentVisibility);


                        if((dirtyFlags & 0x19L) != 0) {
                            if(ViewModelContentVisibility != null) {
                                // read UserProfile.observeContentVisible().getValue()
                                ViewModelContentVisibilityGetValue = ViewModelContentVisibility.getValue();
                            }


                                // safeUnbox turns a null Boolean into false, whether there is no
                                // view model or no value yet, so the container falls back to GONE.
                                androidxDatabindingViewDataBindingSafeUnboxViewModelContentVisibility = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelContentVisibilityGetValue);
                            if((dirtyFlags & 0x19L) != 0) {
                                if(androidxDatabindingViewDataBindingSafeUnboxViewModelContentVisibility) {
                                        dirtyFlags |= 0x40L;
                                }
                                else {
                                        dirtyFlags |= 0x20L;
                                }
                            }


                                androidxDatabindingViewDataBindingSafeUnboxViewModelContentVisibilityViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxViewModelContentVisibility? View.VISIBLE:View.GONE;
                        }
                }
                // Example: if only the status LiveData fires, dirtyFlags is 0x4. The masks 0x1d
                // and 0x1c match but 0x19 and 0x18 do not, so only the status is read and only the
                // two status adapters run below.
                if ((dirtyFlags & 0x1cL) != 0) {

                        if(UserProfile != null) {
                            // read UserProfile.observeStatus()
                            ViewModelStatus = UserProfile.observeStatus();
                        }
                        updateLiveDataRegistration(2, ViewModelStatus);


                        if((dirtyFlags & 0x1cL) != 0) {
                            if(ViewModelStatus != null) {
                                // read UserProfile.observeStatus().getValue()
                                ViewModelStatusGetValue = ViewModelStatus.getValue();
                            }
                        }
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.contentContainer.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelContentVisibilityViewVISIBLEViewGONE);
        }
        // The view model is passed down only when it is new or on a full invalidation (0x18). The
        // include's own pass then runs at the end.
        if ((dirtyFlags & 0x18L) != 0) {
            this.headerInclude.setUserProfile(UserProfile);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Both adapters receive the raw status value, which is null when there is no view
            // model or no LiveData value.
            ImageViewBindingAdaptersKt.setOnlineStatus(this.backgroundImage, ViewModelStatusGetValue);
            TextViewBindingAdapter.setCapitalizedStatusText(this.nameLabel, ViewModelStatusGetValue);
        }
        // Runs after this binding's own views are set, so the include binds last in the same pass.
        executeBindingsOn(headerInclude);
    }
}
