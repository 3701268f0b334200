/*
 * Binds a user profile view model's nine LiveData values to profile views and routes two button
 * clicks back to that view model. Each LiveData has a local field id from 0 to 8 and a matching
 * dirty bit. When one emits, onFieldChange sets its bit, and the next executeBindings pass
 * re-reads and applies only the values whose masks that bit hits. Setting a view model or
 * invalidating everything sets a bit that is part of every mask, so all nine are re-read and
 * re-registered. The click listeners are made once in the constructor and attached on the first
 * full rebind.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.emoji.widget.EmojiTextView;

import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.group.profile.stats.ReputationWidget;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.ProfileCharmSummaryWidget;
import com.norverex.android.gui.widget.ProfileDetailView;

/**
 * Implementing the click handler lets the two ClickListenerImpl instances call back into onClick
 * with their source ids.
 */
public class UserProfileBindingImpl extends com.norverex.android.databinding.UserProfileBinding4 implements callback.ClickListenerImpl.ClickHandler {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 11 to 40 are found by view id; slots 0 to 10 are the eleven views whose tags the
        // constructor clears below.
        sViewsWithIds.put(com.norverex.android.ViewIds.sectionLayout, 11);
        sViewsWithIds.put(com.norverex.android.ViewIds.loadingProgress, 12);
        sViewsWithIds.put(com.norverex.android.ViewIds.emptyState, 13);
        sViewsWithIds.put(com.norverex.android.ViewIds.detailsLayout, 14);
        sViewsWithIds.put(com.norverex.android.ViewIds.badgesLayout, 15);
        sViewsWithIds.put(com.norverex.android.ViewIds.avatarImage, 16);
        sViewsWithIds.put(com.norverex.android.ViewIds.badgesText, 17);
        sViewsWithIds.put(com.norverex.android.ViewIds.linksLayout, 18);
        sViewsWithIds.put(com.norverex.android.ViewIds.editImage, 19);
        sViewsWithIds.put(com.norverex.android.ViewIds.linksText, 20);
        sViewsWithIds.put(com.norverex.android.ViewIds.summaryLayout, 21);
        sViewsWithIds.put(com.norverex.android.ViewIds.infoImage, 22);
        sViewsWithIds.put(com.norverex.android.ViewIds.detailsImage, 23);
        sViewsWithIds.put(com.norverex.android.ViewIds.statsImage, 24);
        sViewsWithIds.put(com.norverex.android.ViewIds.levelImage, 25);
        sViewsWithIds.put(com.norverex.android.ViewIds.composeView, 26);
        sViewsWithIds.put(com.norverex.android.ViewIds.contentLayout, 27);
        sViewsWithIds.put(com.norverex.android.ViewIds.nameText, 28);
        sViewsWithIds.put(com.norverex.android.ViewIds.statsLayout, 29);
        sViewsWithIds.put(com.norverex.android.ViewIds.lastSeenDetail, 30);
        sViewsWithIds.put(com.norverex.android.ViewIds.ageDetail, 31);
        sViewsWithIds.put(com.norverex.android.ViewIds.locationDetail, 32);
        sViewsWithIds.put(com.norverex.android.ViewIds.joinedDetail, 33);
        sViewsWithIds.put(com.norverex.android.ViewIds.countryDetail, 34);
        sViewsWithIds.put(com.norverex.android.ViewIds.bioDetail, 35);
        sViewsWithIds.put(com.norverex.android.ViewIds.genderDetail, 36);
        sViewsWithIds.put(com.norverex.android.ViewIds.birthdayDetail, 37);
        sViewsWithIds.put(com.norverex.android.ViewIds.bioText, 38);
        sViewsWithIds.put(com.norverex.android.ViewIds.linksDetail, 39);
        sViewsWithIds.put(com.norverex.android.ViewIds.tagsDetail, 40);
    }

    /**
     * Bound view with no field in the base binding; its visibility follows the visible LiveData,
     * so it is kept here.
     */
    private final TextView mboundView4;
    /**
     * Source id 1; attached to followButton during a full rebind, and its click calls
     * openTagsFragment.
     */
    private final View.OnClickListener tagsClickListener;
    /**
     * Source id 2; attached to messageButton during a full rebind, and its click calls
     * onBadgesClick.
     */
    private final View.OnClickListener badgesClickListener;

    // Field to track pending updates (dirty state).
    // Bits 0-8: view model LiveData fields, bit 9: view model, bit 10: full rebind.
    private long mDirtyFlags = -1;

    public UserProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 slots, covering indexes 0 to 40 from the id table and the tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }

    private UserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // The 9 is the local field count and must match the registration ids 0 to 8 used in
        // executeBindings; adding a LiveData needs a larger count, a new handler in onFieldChange
        // and its own dirty bit.
        super(bindingComponent, root, 9
            , (LinearLayout) bindings[27]
            , (EmojiTextView) bindings[28]
            , (ProfileCharmSummaryWidget) bindings[3]
            , (ProfileCharmSummaryWidget) bindings[1]
            , (ProfileCharmSummaryWidget) bindings[2]
            , (TintDisableableImageView) bindings[16]
            , (LinearLayout) bindings[15]
            , (TextView) bindings[17]
            , (TintDisableableImageView) bindings[19]
            , (LinearLayout) bindings[18]
            , (TextView) bindings[20]
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[7]
            , (ReputationWidget) bindings[6]
            , (Button) bindings[9]
            , (ConstraintLayout) bindings[21]
            , (ImageView) bindings[25]
            , (ImageView) bindings[22]
            , (ImageView) bindings[24]
            , (ImageView) bindings[23]
            , (ComposeView) bindings[26]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[29]
            , (ProfileDetailView) bindings[37]
            , (ProfileDetailView) bindings[31]
            , (EmptyStateView) bindings[13]
            , (ProfileDetailView) bindings[32]
            , (ProfileDetailView) bindings[8]
            , (ProfileDetailView) bindings[33]
            , (ProfileDetailView) bindings[35]
            , (ProfileDetailView) bindings[30]
            , (ProfileDetailView) bindings[40]
            , (ProgressBar) bindings[12]
            , (ProfileDetailView) bindings[34]
            , (Button) bindings[10]
            , (NestedScrollView) bindings[0]
            , (ProfileDetailView) bindings[36]
            , (LinearLayout) bindings[39]
            , (TextView) bindings[38]
            );
        // Clears the tags mapBindings used to locate the eleven bound views, so the tags are free
        // once mapping is done.
        this.charmWidget.setTag(null);
        this.loyaltyWidget.setTag(null);
        this.giftWidget.setTag(null);
        // Slot 4 is read directly because this view is not passed to the base binding.
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.headerLayout.setTag(null);
        this.reputationText.setTag(null);
        this.reputationWidget.setTag(null);
        this.followButton.setTag(null);
        this.birthdayDetail.setTag(null);
        this.messageButton.setTag(null);
        this.scrollView.setTag(null);

        setRootTag(root);
        // The listeners are made before invalidateAll so they already exist when the full rebind
        // pass attaches them.
        tagsClickListener = new callback.ClickListenerImpl(this, 1);
        badgesClickListener = new callback.ClickListenerImpl(this, 2);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the view model id is accepted; any other id returns false and stores nothing, and a
        // value of the wrong type makes the cast throw ClassCastException.
        if (com.norverex.android.BindingVariables.viewModelId == variableId) {
            setViewModel((com.norverex.android.gui.userprofile.UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norverex.android.gui.userprofile.UserProfileViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x200 is part of every read mask. The next pass therefore re-reads all nine LiveData
            // from the new model and moves each registration to them. With a null model, every
            // registration is dropped, texts become null, the visibility-bound views become GONE
            // and progress becomes 0.
            mDirtyFlags |= 0x200L;
        }
        // Tells observers of the binding's own viewModel property that it changed.
        notifyPropertyChanged(com.norverex.android.BindingVariables.viewModelId);
        // Only schedules a pass; the bits OR together, so several setter calls before it runs are
        // served by one executeBindings.
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // The flags are replaced rather than ORed, and no bit is lost, because 0x400 is in
                // every mask and also runs the one-time setup block.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including 0x200 or 0x400 on their own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration id given to updateLiveDataRegistration, so each case
        // must stay in step with the id used for that LiveData in executeBindings; an unknown id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitleLiveData((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelVisibleLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelSecondaryVisibleLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelSubtitleLiveData((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelValueLiveData((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelInfoLiveData((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelEnabledLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelProgressLiveData((androidx.lifecycle.LiveData<java.lang.Float>) object, fieldId);
            case 8 :
                return onChangeViewModelDetailLiveData((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets the bit equal to 1 shifted left by its field id: title 0x1, visible 0x2,
     * secondaryVisible 0x4, subtitle 0x8, value 0x10, info 0x20, enabled 0x40, progress 0x80,
     * detail 0x100.
     */
    private boolean onChangeViewModelTitleLiveData(androidx.lifecycle.LiveData<java.lang.String> ViewModelTitleLiveData, int fieldId) {
        // Only a liveDataId change counts; returning true reports the change as relevant so the
        // base binding schedules a rebind, while other field ids are ignored.
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInfoLiveData(androidx.lifecycle.LiveData<java.lang.String> ViewModelInfoLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelValueLiveData(androidx.lifecycle.LiveData<java.lang.String> ViewModelValueLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisibleLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelVisibleLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabledLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnabledLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSubtitleLiveData(androidx.lifecycle.LiveData<java.lang.String> ViewModelSubtitleLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressLiveData(androidx.lifecycle.LiveData<java.lang.Float> ViewModelProgressLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondaryVisibleLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelSecondaryVisibleLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDetailLiveData(androidx.lifecycle.LiveData<java.lang.String> ViewModelDetailLiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.liveDataId) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a LiveData that emits during this
        // pass sets fresh bits for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local keeps its default of null, 0 or false when its block is skipped; this is
        // harmless only because every apply step below tests the same mask as its read step.
        java.lang.String viewModelTitleLiveDataGetValue = null;
        float viewModelProgressLiveDataGetValueFloatSafeUnbox = 0f;
        com.norverex.android.gui.userprofile.UserProfileViewModel viewModel = this.viewModel;
        int viewModelGetViewVisibilityViewModelVisibleLiveDataViewGONEViewVISIBLE = 0;
        int viewModelGetViewVisibilityViewModelEnabledLiveDataViewGONEViewVISIBLE = 0;
        java.lang.String viewModelDetailLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Float> viewModelProgressLiveData = null;
        java.lang.String viewModelInfoLiveDataGetValue = null;
        java.lang.String viewModelSubtitleLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSubtitleLiveData = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelEnabledLiveData = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTitleLiveData = null;
        int viewModelGetViewVisibilityViewModelVisibleLiveDataViewGONEViewVISIBLEViewModelSecondaryVisibleLiveData = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelVisibleLiveData = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDetailLiveData = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelSecondaryVisibleLiveData = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelValueLiveData = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelInfoLiveData = null;
        java.lang.String viewModelValueLiveDataGetValue = null;

        // 0x7ff covers all eleven bits 0x1 to 0x400; when none is set, nothing is read or applied.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // 0x601 is the title bit 0x1 plus the view model bit 0x200 plus the full rebind bit
            // 0x400; each read mask below follows this pattern with its own field bit.
            if ((dirtyFlags & 0x601L) != 0) {
                    // read viewModel.title
                    if (viewModel != null) {
                        viewModelTitleLiveData = viewModel.getTitle();
                    }
                    // The registration runs even when the view model is null; passing null drops
                    // any LiveData that was registered in slot 0.
                    updateLiveDataRegistration(0, viewModelTitleLiveData);
                    if (viewModelTitleLiveData != null) {
                        viewModelTitleLiveDataGetValue = viewModelTitleLiveData.getValue();
                    }
            }
            if ((dirtyFlags & 0x602L) != 0) {

                    // read viewModel.visible
                    if (viewModel != null) {
                        viewModelVisibleLiveData = viewModel.getVisible();
                    }
                    updateLiveDataRegistration(1, viewModelVisibleLiveData);
                    // safeUnbox turns a null Boolean into false. A missing view model or an unset
                    // value therefore hides the views bound to it.
                    boolean viewModelVisibleLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelVisibleLiveData != null ? viewModelVisibleLiveData.getValue() : null);
                if((dirtyFlags & 0x602L) != 0) {
                    if(viewModelVisibleLiveDataGetValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // GONE rather than INVISIBLE, so hidden views take no space in the layout.
                    viewModelGetViewVisibilityViewModelVisibleLiveDataViewGONEViewVISIBLE = ((viewModelVisibleLiveDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    // read viewModel.secondaryVisible
                    if (viewModel != null) {
                        viewModelSecondaryVisibleLiveData = viewModel.getSecondaryVisible();
                    }
                    updateLiveDataRegistration(2, viewModelSecondaryVisibleLiveData);
                    boolean viewModelSecondaryVisibleLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSecondaryVisibleLiveData != null ? viewModelSecondaryVisibleLiveData.getValue() : null);
                if((dirtyFlags & 0x604L) != 0) {
                    if(viewModelSecondaryVisibleLiveDataGetValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // This value drives messageButton's visibility in the apply step below.
                    viewModelGetViewVisibilityViewModelVisibleLiveDataViewGONEViewVISIBLEViewModelSecondaryVisibleLiveData = ((viewModelSecondaryVisibleLiveDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    // read viewModel.subtitle
                    if (viewModel != null) {
                        viewModelSubtitleLiveData = viewModel.getSubtitle();
                    }
                    updateLiveDataRegistration(3, viewModelSubtitleLiveData);
                    if (viewModelSubtitleLiveData != null) {
                        viewModelSubtitleLiveDataGetValue = viewModelSubtitleLiveData.getValue();
                    }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    // read viewModel.value
                    if (viewModel != null) {
                        // The view model's getValue returns a LiveData, whose own getValue gives
                        // the string shown by giftWidget.
                        viewModelValueLiveData = viewModel.getValue();
                    }
                    updateLiveDataRegistration(4, viewModelValueLiveData);
                    if (viewModelValueLiveData != null) {
                        viewModelValueLiveDataGetValue = viewModelValueLiveData.getValue();
                    }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    // read viewModel.info
                    if (viewModel != null) {
                        viewModelInfoLiveData = viewModel.getInfo();
                    }
                    updateLiveDataRegistration(5, viewModelInfoLiveData);
                    if (viewModelInfoLiveData != null) {
                        viewModelInfoLiveDataGetValue = viewModelInfoLiveData.getValue();
                    }
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    // read viewModel.enabled
                    if (viewModel != null) {
                        viewModelEnabledLiveData = viewModel.getEnabled();
                    }
                    updateLiveDataRegistration(6, viewModelEnabledLiveData);
                    boolean viewModelEnabledLiveDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelEnabledLiveData != null ? viewModelEnabledLiveData.getValue() : null);
                if((dirtyFlags & 0x640L) != 0) {
                    if(viewModelEnabledLiveDataGetValue) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // This value drives followButton's visibility.
                    viewModelGetViewVisibilityViewModelEnabledLiveDataViewGONEViewVISIBLE = ((viewModelEnabledLiveDataGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x680L) != 0) {

                    // read viewModel.progress
                    if (viewModel != null) {
                        viewModelProgressLiveData = viewModel.getProgress();
                    }
                    updateLiveDataRegistration(7, viewModelProgressLiveData);
                    // A null Float unboxes to 0f, so reputationWidget receives 0 when there is no
                    // progress value.
                    viewModelProgressLiveDataGetValueFloatSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressLiveData != null ? viewModelProgressLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x700L) != 0) {

                    // read viewModel.detail
                    if (viewModel != null) {
                        viewModelDetailLiveData = viewModel.getDetail();
                    }
                    updateLiveDataRegistration(8, viewModelDetailLiveData);
                    if (viewModelDetailLiveData != null) {
                        viewModelDetailLiveDataGetValue = viewModelDetailLiveData.getValue();
                    }
            }
        }
        // Trace for a subtitle emission: onFieldChange sets 0x8, so only the 0x608 read runs, and
        // of the apply steps only reputationText's is hit; the title local stays null, but the
        // 0x601 test keeps that null away from charmWidget.
        if ((dirtyFlags & 0x601L) != 0) {
            this.charmWidget.setValueText(viewModelTitleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.loyaltyWidget.setValueText(viewModelInfoLiveDataGetValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            this.giftWidget.setValueText(viewModelValueLiveDataGetValue);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            // One visible value drives both mboundView4 and headerLayout, so they always show and
            // hide together.
            this.mboundView4.setVisibility(viewModelGetViewVisibilityViewModelVisibleLiveDataViewGONEViewVISIBLE);
            this.headerLayout.setVisibility(viewModelGetViewVisibilityViewModelVisibleLiveDataViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // The adapter writes the text to the view only when it differs from what the view
            // already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reputationText, viewModelSubtitleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            // Progress is passed as is; the range it is drawn against is the 0 to 1 set in the
            // full-rebind block below.
            this.reputationWidget.setData(viewModelProgressLiveDataGetValueFloatSafeUnbox);
        }
        // The range and listeners are set only on a full rebind, and a new view model keeps them.
        // The listeners still reach the current model because clicks read viewModel at click
        // time.
        if ((dirtyFlags & 0x400L) != 0) {
            // static setup, only on a full rebind
            this.reputationWidget.setMaxValue(1.0F);
            this.reputationWidget.setMinValue(0.0F);
            // The tags listener goes on followButton and the badges listener on messageButton,
            // which decides what each button opens.
            this.followButton.setOnClickListener(tagsClickListener);
            this.messageButton.setOnClickListener(badgesClickListener);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            // followButton's visibility follows the enabled LiveData, not the visible one.
            this.followButton.setVisibility(viewModelGetViewVisibilityViewModelEnabledLiveDataViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            // The detail LiveData feeds birthdayDetail's info text.
            this.birthdayDetail.setInfo(viewModelDetailLiveDataGetValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            // messageButton's visibility follows secondaryVisible alone, independent of the
            // visible value that drives the header.
            this.messageButton.setVisibility(viewModelGetViewVisibilityViewModelVisibleLiveDataViewGONEViewVISIBLEViewModelSecondaryVisibleLiveData);
        }
    }

    // Dispatches clicks by source id: 1 is the tags button, 2 the badges button.
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids other than 1 and 2 do nothing, and either id does nothing while the view
        // model is null.
        if (sourceId != 1) {
            if (sourceId == 2) {
                com.norverex.android.gui.userprofile.UserProfileViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onBadgesClick();
                }
            }
        } else {
            com.norverex.android.gui.userprofile.UserProfileViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.openTagsFragment();
            }
        }
    }
}
