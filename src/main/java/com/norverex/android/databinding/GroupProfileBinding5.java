/*
 * Binds a group profile screen to a GroupProfileViewModel. Eleven LiveData values drive action
 * visibilities, two action drawables, two texts, and the switch between the empty state and the
 * content. Five click listeners forward taps back to the view model. All state sits in one dirty
 * mask: bits 0x1 to 0x400 stand for the LiveData slots, 0x800 for a new view model and 0x1000 for
 * a full invalidation. executeBindings takes and clears the mask, re-reads and re-registers only
 * the dirty LiveData, and writes only to views whose mask matched.
 */
package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import com.google.android.material.tabs.TabLayout;
import com.norverex.android.BindingVariables;
import com.norverex.android.DrawableIds;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.group.profile.GroupProfileViewModel;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.android.gui.widget.EmptyStateView;

import callback.ClickListenerImpl;
import androidx.appcompat.content.res.AppCompatResources;

public class GroupProfileBinding5 extends GroupProfileBinding4 implements ClickListenerImpl.ClickHandler  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the fragment container is found by id, at slot 13; every other bound view is
        // matched by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.viewFragmentContainer, 13);
    }
    /**
     * Root LinearLayout at slot 0; it receives no values, and only its tag is cleared.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * View at slot 3, shown and hidden together with the content views according to the invites
     * value.
     */
    @NonNull
    private final View mboundView3;
    /**
     * Each callback's number is the source id that onClick later receives; the numbers do not
     * follow the widget order, so mCallback5 belongs to fourthAction and mCallback3 to
     * fifthAction.
     */
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback4;

    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x1000.
     */
    private long mDirtyFlags = -1;

    public GroupProfileBinding5(DataBindingComponent bindingComponent, View root) {
        // Fourteen slots: indices 0 to 12 are tag-matched views and index 13 is the fragment
        // container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private GroupProfileBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 11 reserves one observer slot for each LiveData registered in
        // executeBindings, numbered 0 to 10 as in onFieldChange.
        super(bindingComponent, root, 11
            , (FragmentContainerView) bindings[13]
            , (BottomSheetActionWidget) bindings[5]
            , (EmptyStateView) bindings[12]
            , (BottomSheetActionWidget) bindings[6]
            , (TextView) bindings[1]
            , (BottomSheetActionWidget) bindings[8]
            , (BottomSheetActionWidget) bindings[9]
            , (BottomSheetActionWidget) bindings[7]
            , (ProgressBar) bindings[11]
            , (TabLayout) bindings[10]
            , (EmojiTextView) bindings[2]
            , (ConstraintLayout) bindings[4]
            );
        // mapBindings has already placed these tag-matched views, so their tags are cleared; the
        // fragment container, found by id, is skipped.
        this.firstAction.setTag(null);
        this.emptyState.setTag(null);
        this.secondAction.setTag(null);
        this.titleText.setTag(null);
        this.thirdAction.setTag(null);
        this.fourthAction.setTag(null);
        this.fifthAction.setTag(null);
        this.loadingProgress.setTag(null);
        this.tabLayout.setTag(null);
        this.emojiText.setTag(null);
        this.contentLayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root and the slot 3 view are not handed to the superclass constructor, so they are
        // kept in this class's own fields.
        this.mboundView0.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The listeners are created once and never replaced; executeBindings attaches them only
        // when bit 0x1000 is set, which means after invalidateAll.
        mCallback5 = new ClickListenerImpl(this, 5);
        mCallback1 = new ClickListenerImpl(this, 1);
        mCallback3 = new ClickListenerImpl(this, 3);
        mCallback2 = new ClickListenerImpl(this, 2);
        mCallback4 = new ClickListenerImpl(this, 4);
        // If no view model is set yet, every LiveData reads as null in the first pass. The
        // Boolean-driven actions, the loading indicator and the empty state are then hidden, the
        // content views are shown, and both drawables take their off variant.
        invalidateAll();
    }

    // marks every binding dirty
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 alone satisfies every mask in executeBindings, because each of them
                // includes that bit.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    // true while any binding is dirty
    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own mask is checked, since it holds no included bindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false to tell the caller this
        // layout lacks that variable.
        if (BindingVariables.viewModel == variableId) {
            setGroupProfileViewModel((GroupProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGroupProfileViewModel(@Nullable GroupProfileViewModel GroupProfileViewModel) {
        // Bit 0x800 is part of every LiveData mask but not the listener mask 0x1000. All eleven
        // values are therefore re-read and re-registered against the new view model, and the
        // listeners stay attached.
        this.mViewModel = GroupProfileViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Observers of this binding learn that viewModel changed, and a rebind is then scheduled.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration. Slot n sets bit 1
        // << n, so slot 8 sets 0x100.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelObserveRules((LiveData) object, fieldId);
            case 1 :
                return onChangeViewModelObserveAvatar((LiveData) object, fieldId);
            case 2 :
                return onChangeViewModelObserveDescription((LiveData) object, fieldId);
            case 3 :
                return onChangeViewModelObserveAdmins((LiveData) object, fieldId);
            case 4 :
                return onChangeViewModelObserveMuted((LiveData) object, fieldId);
            case 5 :
                return onChangeViewModelObserveLoading((LiveData) object, fieldId);
            case 6 :
                return onChangeViewModelObserveInvites((LiveData) object, fieldId);
            case 7 :
                return onChangeViewModelObserveChannels((LiveData) object, fieldId);
            case 8 :
                return onChangeViewModelObserveGroupName((LiveData) object, fieldId);
            case 9 :
                return onChangeViewModelObserveMemberCount((LiveData) object, fieldId);
            case 10 :
                return onChangeViewModelObserveJoinError((LiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0, bit 0x1, drives firstAction's visibility. Only a whole-value notice (fieldId all)
     * marks the slot dirty; other field ids return false and leave the mask unchanged.
     */
    private boolean onChangeViewModelObserveRules(LiveData ViewModelObserveRules, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2, drives fifthAction's visibility.
     */
    private boolean onChangeViewModelObserveAvatar(LiveData ViewModelObserveAvatar, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4, drives thirdAction's visibility.
     */
    private boolean onChangeViewModelObserveDescription(LiveData ViewModelObserveDescription, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8, supplies titleText's text.
     */
    private boolean onChangeViewModelObserveAdmins(LiveData ViewModelObserveAdmins, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10, drives secondAction's visibility.
     */
    private boolean onChangeViewModelObserveMuted(LiveData ViewModelObserveMuted, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20, selects secondAction's drawable.
     */
    private boolean onChangeViewModelObserveLoading(LiveData ViewModelObserveLoading, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40, switches between the empty state and the content views.
     */
    private boolean onChangeViewModelObserveInvites(LiveData ViewModelObserveInvites, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80, drives loadingProgress's visibility.
     */
    private boolean onChangeViewModelObserveChannels(LiveData ViewModelObserveChannels, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100, drives fourthAction's visibility.
     */
    private boolean onChangeViewModelObserveGroupName(LiveData ViewModelObserveGroupName, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200, supplies emojiText's text.
     */
    private boolean onChangeViewModelObserveMemberCount(LiveData ViewModelObserveMemberCount, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400, selects fifthAction's drawable.
     */
    private boolean onChangeViewModelObserveJoinError(LiveData ViewModelObserveJoinError, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    // reads the dirty view model values and applies them to the views
    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every value in this pass comes from the same view model even if
        // setGroupProfileViewModel runs meanwhile.
        GroupProfileViewModel viewModel = mViewModel;
        // These defaults never reach a view, because each apply step below uses the same mask as
        // the block that computes its value.
        int firstActionVisibility = 0;
        int fifthActionVisibility = 0;
        int thirdActionVisibility = 0;
        String viewModelObserveAdminsGetValue = null;
        int secondActionVisibility = 0;
        Drawable secondActionDrawable = null;
        int emptyStateVisibility = 0;
        int contentVisibility = 0;
        int loadingProgressVisibility = 0;
        int fourthActionVisibility = 0;
        String viewModelObserveMemberCountGetValue = null;
        Drawable fifthActionDrawable = null;

        // Every bit that the handlers, the setter and invalidateAll can set lies inside 0x1fff;
        // when none is set, no LiveData is read.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Each mask joins the LiveData's own bit with 0x800 and 0x1000. For example, a rules
            // change sets 0x1, and 0x1 & 0x1801 is nonzero, so only this block and its apply step
            // run; a new view model sets 0x800 and reruns all eleven blocks.
            if ((dirtyFlags & 0x1801L) != 0) {
                    LiveData viewModelObserveRules = null;
                    if (viewModel != null) {
                        // read viewModel.observeRules()
                        viewModelObserveRules = viewModel.observeRules();
                    }
                    // Points observer slot 0 at the LiveData just read, which is null when no view
                    // model is set; later changes of that LiveData come back through onFieldChange
                    // under the same slot.
                    updateLiveDataRegistration(0, viewModelObserveRules);

                    // safeUnbox turns a null LiveData or a null value into false, so a missing
                    // value hides firstAction.
                    boolean viewModelObserveRulesIsTrue = ViewDataBinding.safeUnbox((viewModelObserveRules != null) ? (Boolean) viewModelObserveRules.getValue() : null);
                if((dirtyFlags & 0x1801L) != 0) {
                    if(viewModelObserveRulesIsTrue) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
                    firstActionVisibility = ((viewModelObserveRulesIsTrue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1802L) != 0) {
                    LiveData viewModelObserveAvatar = null;
                    if (viewModel != null) {
                        // read viewModel.observeAvatar()
                        viewModelObserveAvatar = viewModel.observeAvatar();
                    }
                    updateLiveDataRegistration(1, viewModelObserveAvatar);

                    boolean viewModelObserveAvatarIsTrue = ViewDataBinding.safeUnbox((viewModelObserveAvatar != null) ? (Boolean) viewModelObserveAvatar.getValue() : null);
                if((dirtyFlags & 0x1802L) != 0) {
                    if(viewModelObserveAvatarIsTrue) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    fifthActionVisibility = ((viewModelObserveAvatarIsTrue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1804L) != 0) {
                    LiveData viewModelObserveDescription = null;
                    if (viewModel != null) {
                        // read viewModel.observeDescription()
                        viewModelObserveDescription = viewModel.observeDescription();
                    }
                    updateLiveDataRegistration(2, viewModelObserveDescription);

                    boolean viewModelObserveDescriptionIsTrue = ViewDataBinding.safeUnbox((viewModelObserveDescription != null) ? (Boolean) viewModelObserveDescription.getValue() : null);
                if((dirtyFlags & 0x1804L) != 0) {
                    if(viewModelObserveDescriptionIsTrue) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                    thirdActionVisibility = ((viewModelObserveDescriptionIsTrue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                    LiveData viewModelObserveAdmins = null;
                    if (viewModel != null) {
                        // read viewModel.observeAdmins()
                        viewModelObserveAdmins = viewModel.observeAdmins();
                    }
                    updateLiveDataRegistration(3, viewModelObserveAdmins);

                    // The admins value is cast to String with no unboxing, and a null value stays
                    // null for the text adapter.
                    viewModelObserveAdminsGetValue = (viewModelObserveAdmins != null) ? (String) viewModelObserveAdmins.getValue() : null;
            }
            if ((dirtyFlags & 0x1810L) != 0) {
                    LiveData viewModelObserveMuted = null;
                    if (viewModel != null) {
                        // read viewModel.observeMuted()
                        viewModelObserveMuted = viewModel.observeMuted();
                    }
                    updateLiveDataRegistration(4, viewModelObserveMuted);

                    boolean viewModelObserveMutedIsTrue = ViewDataBinding.safeUnbox((viewModelObserveMuted != null) ? (Boolean) viewModelObserveMuted.getValue() : null);
                if((dirtyFlags & 0x1810L) != 0) {
                    if(viewModelObserveMutedIsTrue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    secondActionVisibility = ((viewModelObserveMutedIsTrue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1820L) != 0) {
                    LiveData viewModelObserveLoading = null;
                    if (viewModel != null) {
                        // read viewModel.observeLoading()
                        viewModelObserveLoading = viewModel.observeLoading();
                    }
                    updateLiveDataRegistration(5, viewModelObserveLoading);

                    boolean viewModelObserveLoadingIsTrue = ViewDataBinding.safeUnbox((viewModelObserveLoading != null) ? (Boolean) viewModelObserveLoading.getValue() : null);
                if((dirtyFlags & 0x1820L) != 0) {
                    if(viewModelObserveLoadingIsTrue) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                    // The drawable depends on the loading value and is resolved with
                    // secondAction's context: true picks the on drawable, while false or null
                    // picks the off one.
                    secondActionDrawable = AppCompatResources.getDrawable(secondAction.getContext(), viewModelObserveLoadingIsTrue ? DrawableIds.drawableSecondActionOn : DrawableIds.drawableSecondActionOff);
            }
            if ((dirtyFlags & 0x1840L) != 0) {
                    LiveData viewModelObserveInvites = null;
                    if (viewModel != null) {
                        // read viewModel.observeInvites()
                        viewModelObserveInvites = viewModel.observeInvites();
                    }
                    updateLiveDataRegistration(6, viewModelObserveInvites);

                    boolean viewModelObserveInvitesIsTrue = ViewDataBinding.safeUnbox((viewModelObserveInvites != null) ? (Boolean) viewModelObserveInvites.getValue() : null);
                if((dirtyFlags & 0x1840L) != 0) {
                    if(viewModelObserveInvitesIsTrue) {
                            dirtyFlags |= 0x10010000L;
                    }
                    else {
                            dirtyFlags |= 0x8008000L;
                    }
                }
                    // One value drives two opposite visibilities: true shows the empty state and
                    // hides the content views, and false or null does the reverse.
                    emptyStateVisibility = ((viewModelObserveInvitesIsTrue) ? (View.VISIBLE) : (View.GONE));
                    contentVisibility = ((viewModelObserveInvitesIsTrue) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x1880L) != 0) {
                    LiveData viewModelObserveChannels = null;
                    if (viewModel != null) {
                        // read viewModel.observeChannels()
                        viewModelObserveChannels = viewModel.observeChannels();
                    }
                    updateLiveDataRegistration(7, viewModelObserveChannels);

                    boolean viewModelObserveChannelsIsTrue = ViewDataBinding.safeUnbox((viewModelObserveChannels != null) ? (Boolean) viewModelObserveChannels.getValue() : null);
                if((dirtyFlags & 0x1880L) != 0) {
                    if(viewModelObserveChannelsIsTrue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // loadingProgress follows the channels value, not the loading value, which
                    // only selects secondAction's drawable.
                    loadingProgressVisibility = ((viewModelObserveChannelsIsTrue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1900L) != 0) {
                    LiveData viewModelObserveGroupName = null;
                    if (viewModel != null) {
                        // read viewModel.observeGroupName()
                        viewModelObserveGroupName = viewModel.observeGroupName();
                    }
                    updateLiveDataRegistration(8, viewModelObserveGroupName);

                    boolean viewModelObserveGroupNameIsTrue = ViewDataBinding.safeUnbox((viewModelObserveGroupName != null) ? (Boolean) viewModelObserveGroupName.getValue() : null);
                if((dirtyFlags & 0x1900L) != 0) {
                    if(viewModelObserveGroupNameIsTrue) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    fourthActionVisibility = ((viewModelObserveGroupNameIsTrue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1a00L) != 0) {
                    LiveData viewModelObserveMemberCount = null;
                    if (viewModel != null) {
                        // read viewModel.observeMemberCount()
                        viewModelObserveMemberCount = viewModel.observeMemberCount();
                    }
                    updateLiveDataRegistration(9, viewModelObserveMemberCount);

                    // The member count is read as a String, like the admins value, not as a
                    // Boolean.
                    viewModelObserveMemberCountGetValue = (viewModelObserveMemberCount != null) ? (String) viewModelObserveMemberCount.getValue() : null;
            }
            if ((dirtyFlags & 0x1c00L) != 0) {
                    LiveData viewModelObserveJoinError = null;
                    if (viewModel != null) {
                        // read viewModel.observeJoinError()
                        viewModelObserveJoinError = viewModel.observeJoinError();
                    }
                    updateLiveDataRegistration(10, viewModelObserveJoinError);

                    boolean viewModelObserveJoinErrorIsTrue = ViewDataBinding.safeUnbox((viewModelObserveJoinError != null) ? (Boolean) viewModelObserveJoinError.getValue() : null);
                if((dirtyFlags & 0x1c00L) != 0) {
                    if(viewModelObserveJoinErrorIsTrue) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                    // The same on/off choice as secondAction's drawable, here taken from the join
                    // error value and resolved with fifthAction's context.
                    fifthActionDrawable = AppCompatResources.getDrawable(fifthAction.getContext(), viewModelObserveJoinErrorIsTrue ? DrawableIds.drawableFifthActionOn : DrawableIds.drawableFifthActionOff);
            }
        }
        // Listeners are attached only on a full invalidation, not on a new view model, because
        // onClick reads mViewModel when the click happens.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.firstAction.setOnClickListener(mCallback1);
            this.secondAction.setOnClickListener(mCallback2);
            // thirdAction gets callback 4, fourthAction callback 5 and fifthAction callback 3;
            // onClick maps those ids back to the matching view model methods.
            this.thirdAction.setOnClickListener(mCallback4);
            this.fourthAction.setOnClickListener(mCallback5);
            this.fifthAction.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            this.firstAction.setVisibility(firstActionVisibility);
        }
        if ((dirtyFlags & 0x1840L) != 0) {
            this.emptyState.setVisibility(emptyStateVisibility);
            // contentVisibility is shared by five views, which always switch together.
            this.titleText.setVisibility(contentVisibility);
            this.tabLayout.setVisibility(contentVisibility);
            this.emojiText.setVisibility(contentVisibility);
            this.contentLayout.setVisibility(contentVisibility);
            this.mboundView3.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x1820L) != 0) {
            this.secondAction.setActionDrawable(secondActionDrawable);
        }
        if ((dirtyFlags & 0x1810L) != 0) {
            this.secondAction.setVisibility(secondActionVisibility);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, viewModelObserveAdminsGetValue);
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            this.thirdAction.setVisibility(thirdActionVisibility);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            this.fourthAction.setVisibility(fourthActionVisibility);
        }
        if ((dirtyFlags & 0x1802L) != 0) {
            this.fifthAction.setVisibility(fifthActionVisibility);
        }
        // fifthAction has two separate masks: its visibility follows the avatar bit and its
        // drawable follows the join error bit.
        if ((dirtyFlags & 0x1c00L) != 0) {
            this.fifthAction.setActionDrawable(fifthActionDrawable);
        }
        if ((dirtyFlags & 0x1880L) != 0) {
            this.loadingProgress.setVisibility(loadingProgressVisibility);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {
            TextViewBindingAdapter.setText(this.emojiText, viewModelObserveMemberCountGetValue);
        }
    }

    // sourceId is the id the click listener was created with
    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        // Ids map as 1 firstAction, 2 secondAction, 3 fifthAction, 4 thirdAction and 5
        // fourthAction.
        switch(sourceId) {
            case 1: {
                // A click before any view model is set, or after it is set to null, does nothing.
                GroupProfileViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onFirstActionClicked();
                }
                break;
            }
            case 2: {
                GroupProfileViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSecondActionClicked();
                }
                break;
            }
            case 3: {
                GroupProfileViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onFifthActionClicked();
                }
                break;
            }
            case 4: {
                GroupProfileViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onThirdActionClicked();
                }
                break;
            }
            case 5: {
                GroupProfileViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onFourthActionClicked();
                }
                break;
            }
        }
    }
}
