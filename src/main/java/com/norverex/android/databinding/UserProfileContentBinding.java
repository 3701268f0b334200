/*
 * Binds a GroupProfileActions object to a profile layout of 41 view slots. Eleven of its LiveData
 * streams feed detail rows, two visibilities, a footer text and a ReputationWidget, and a click on
 * actionButton calls its onBackgroundRefresh. Each observable owns one bit in mDirtyFlags (0x1 to
 * 0x400, for observable slots 0 to 10); setProfile adds 0x800 and invalidateAll sets 0x1000.
 * LiveData callbacks reach onFieldChange, which sets the slot's bit and triggers a rebind.
 * executeBindings then takes and clears the bits, re-reads and re-registers only the LiveData
 * whose mask matches, and pushes the results into the views.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ClickDispatcher;

import com.norverex.android.BindingVariables;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.bindingadapter.ProfileDetailBindingAdaptersKt;
import com.norverex.android.gui.group.profile.GroupProfileActions;
import com.norverex.android.gui.group.profile.stats.ReputationWidget;
import com.norverex.android.gui.widget.ProfileDetailView;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class UserProfileContentBinding extends GroupProfileBinding implements ClickDispatcher.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 11 to 40 are views found by these ids. Slots 0 to 10 are found by their layout
        // tags.
        sViewsWithIds.put(ViewIds.L7, 11);
        sViewsWithIds.put(ViewIds.r2, 12);
        sViewsWithIds.put(ViewIds.q2, 13);
        sViewsWithIds.put(ViewIds.s2, 14);
        sViewsWithIds.put(ViewIds.c6, 15);
        sViewsWithIds.put(ViewIds.b6, 16);
        sViewsWithIds.put(ViewIds.d6, 17);
        sViewsWithIds.put(ViewIds.profileGroupOwnerWrapper, 18);
        sViewsWithIds.put(ViewIds.O9, 19);
        sViewsWithIds.put(ViewIds.Q9, 20);
        sViewsWithIds.put(ViewIds.P9, 21);
        sViewsWithIds.put(ViewIds.N9, 22);
        sViewsWithIds.put(ViewIds.achievementsView, 23);
        sViewsWithIds.put(ViewIds.profileGroupDescriptionTextView, 24);
        sViewsWithIds.put(ViewIds.profileGroupContentWrapper, 25);
        sViewsWithIds.put(ViewIds.profileGroupOwnerAvatarView, 26);
        sViewsWithIds.put(ViewIds.profileGroupOwnerNameTextView, 27);
        sViewsWithIds.put(ViewIds.profileGroupOwnerIdTextView, 28);
        sViewsWithIds.put(ViewIds.u1, 29);
        sViewsWithIds.put(ViewIds.t4, 30);
        sViewsWithIds.put(ViewIds.profileGroupIdDetail, 31);
        sViewsWithIds.put(ViewIds.profileGroupNameDetail, 32);
        sViewsWithIds.put(ViewIds.profileGroupTypeDetail, 33);
        sViewsWithIds.put(ViewIds.profileGroupMembersDetail, 34);
        sViewsWithIds.put(ViewIds.profileGroupLanguageDetail, 35);
        sViewsWithIds.put(ViewIds.profileGroupEntryLevelDetail, 36);
        sViewsWithIds.put(ViewIds.profileGroupCategoryDetail, 37);
        sViewsWithIds.put(ViewIds.profileGroupPeekableDetail, 38);
        sViewsWithIds.put(ViewIds.Ea, 39);
        sViewsWithIds.put(ViewIds.t1, 40);
    }

    public UserProfileContentBinding(final DataBindingComponent bindingComponent, final View root) {
        // 41 slots, indices 0 to 40, all read by the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with exactly
     * 0x1000, which every mask in executeBindings contains, so the first pass runs all bindings,
     * including the one-time listener and range setup.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slot 0, the layout root, which the superclass constructor does not receive.
     */
    private final FrameLayout frameLayout;
    /**
     * Slot 5, whose visibility follows the getObserveTheme value.
     */
    private final ProfileDetailView detailView;
    /**
     * Built with this binding and the id 1; clicks delivered through it are handled in
     * handleClick.
     */
    private final View.OnClickListener mCallback;

    private UserProfileContentBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // 11 is the number of observable slots, 0 to 10, that onFieldChange dispatches. The view
        // arguments follow the superclass constructor's order, not slot order.
        super(bindingComponent, root, 11
                , (ComposeView) bindings[40]
                , (ComposeView) bindings[29]
                , (TintDisableableImageView) bindings[13]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[14]
                , (AvatarViewCharmed) bindings[26]
                , (ConstraintLayout) bindings[18]
                , (ProfileDetailView) bindings[3]
                , (LinearLayout) bindings[25]
                , (ProfileDetailView) bindings[37]
                , (EmojiTextView) bindings[24]
                , (LinearLayout) bindings[23]
                , (LinearLayout) bindings[30]
                , (ProfileDetailView) bindings[36]
                , (ProfileDetailView) bindings[31]
                , (ProfileDetailView) bindings[35]
                , (ProfileDetailView) bindings[34]
                , (ProfileDetailView) bindings[32]
                , (ProfileDetailView) bindings[38]
                , (TextView) bindings[28]
                , (EmojiTextView) bindings[27]
                , (Button) bindings[10]
                , (ProfileDetailView) bindings[7]
                , (ProfileDetailView) bindings[9]
                , (ProfileDetailView) bindings[6]
                , (ProfileDetailView) bindings[8]
                , (ProfileDetailView) bindings[33]
                , (ProfileDetailView) bindings[4]
                , (TintDisableableImageView) bindings[16]
                , (LinearLayout) bindings[15]
                , (TextView) bindings[17]
                , (ConstraintLayout) bindings[11]
                , (TextView) bindings[2]
                , (ReputationWidget) bindings[1]
                , (ImageView) bindings[22]
                , (ImageView) bindings[19]
                , (ImageView) bindings[21]
                , (ImageView) bindings[20]
                , (ComposeView) bindings[39]
        );
        // Clears the layout tags of the tag-located slots 0 to 10 after mapBindings has used them.
        this.locationDetail.setTag(null);
        this.actionButton.setTag(null);
        this.websiteDetail.setTag(null);
        this.emailDetail.setTag(null);
        this.phoneDetail.setTag(null);
        this.groupDetail.setTag(null);
        this.tagDetail.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.detailView = (ProfileDetailView) bindings[5];
        this.detailView.setTag(null);
        this.footerText.setTag(null);
        this.reputationView.setTag(null);
        // Stores this binding on the root view. The click listener is created before invalidateAll
        // so that the first pass can attach it.
        this.setRootTag(root);
        // listeners
        mCallback = new ClickDispatcher(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1000 is a full invalidation. Besides re-reading every LiveData, it alone
            // triggers the listener and range setup in executeBindings.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BindingVariables.g is accepted, routed to setProfile; any other id returns false.
        if (BindingVariables.g == variableId) {
            setProfile((GroupProfileActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match updateLiveDataRegistration in executeBindings: 0 getObserveTheme, 1
        // getObserveToast, 2 getObserveMore, 3 getObserveBadge, 4 getObserveSnackbar, 5
        // getObserveTabs, 6 getObserveHeader, 7 getObserveLayout, 8 getObservePolls, 9
        // getObserveRoles, 10 getObserveMedia. Each handler sets bit 1 shifted left by its slot
        // number.
        switch (localFieldId) {
            case 0 :
                return onChangeFollowers((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeNameText((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeJoinDate((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeLevel((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeCountLabel((MutableLiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeTitleText((LiveData<Integer>) object, fieldId);
            case 6 :
                return onChangeStatusLabel((LiveData<Boolean>) object, fieldId);
            case 7 :
                return onChangeBadgeVisible((MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeRating((LiveData<Float>) object, fieldId);
            case 9 :
                return onChangeAvatarUrl((MutableLiveData<Boolean>) object, fieldId);
            case 10 :
                return onChangeProgress((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFollowers(LiveData<Boolean> ProfileFollowers, int fieldId) {
        // Only a change of field id BindingVariables.a counts. Returning true makes the base class
        // schedule a rebind, while any other field id leaves the flags untouched. Bit 0x1 re-reads
        // the theme value for detailView.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNameText(MutableLiveData<Boolean> ProfileNameText, int fieldId) {
        // Bit 0x2 feeds the 0x1812 block, which also re-reads the snackbar value because both go
        // to websiteDetail together.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeJoinDate(LiveData<String> ProfileJoinDate, int fieldId) {
        // Bit 0x4 re-reads the getObserveMore string shown in footerText.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLevel(MutableLiveData<Boolean> ProfileLevel, int fieldId) {
        // Bit 0x8 re-reads the badge value that chooses groupDetail's text.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCountLabel(MutableLiveData<Boolean> ProfileCountLabel, int fieldId) {
        // Bit 0x10 shares the 0x1812 block with slot 1.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleText(LiveData<Integer> ProfileTitleText, int fieldId) {
        // Bit 0x20 re-reads both the tabs and header values (mask 0x1860) but skips the header
        // visibility, whose inner mask 0x1840 lacks it.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStatusLabel(LiveData<Boolean> ProfileStatusLabel, int fieldId) {
        // Bit 0x40 drives both the locationDetail info and the tagDetail visibility.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBadgeVisible(MutableLiveData<Boolean> ProfileBadgeVisible, int fieldId) {
        // Bit 0x80 re-reads the getObserveLayout value that chooses emailDetail's text.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRating(LiveData<Float> ProfileRating, int fieldId) {
        // Bit 0x100 re-reads the value passed to reputationView.setData.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAvatarUrl(MutableLiveData<Boolean> ProfileAvatarUrl, int fieldId) {
        // Bit 0x200 re-reads the getObserveRoles value that chooses phoneDetail's text.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(LiveData<String> ProfileProgress, int fieldId) {
        // Bit 0x400 re-reads the string shown in tagDetail.
        if (fieldId == BindingVariables.a) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setProfile(GroupProfileActions Profile) {
        // Bit 0x800 is in every LiveData mask, so a new profile, or null, re-registers all eleven
        // slots against it. The listener and range block is guarded only by 0x1000, so it does not
        // repeat here.
        this.mProfile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BindingVariables.g);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock keeps changes that land during this pass for
        // a following pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works with one profile reference.
        GroupProfileActions Profile = mProfile;
        LiveData<Boolean> ProfileTheme = null;
        Boolean ProfileThemeGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxProfileThemeGetValue = false;
        int androidxDatabindingViewDataBindingSafeUnboxProfileThemeViewVISIBLEViewGONE = 0;
        LiveData<Boolean> ProfileToast = null;
        LiveData<Boolean> ProfileSnackbar = null;
        Boolean ProfileToastGetValue = null;
        Boolean ProfileSnackbarGetValue = null;
        boolean ProfileToastVisible = false;
        boolean ProfileSnackbarVisible = false;
        LiveData<String> ProfileMore = null;
        String ProfileMoreGetValue = null;
        LiveData<Boolean> ProfileBadge = null;
        Boolean ProfileBadgeGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxProfileBadgeGetValue = false;
        String androidxDatabindingViewDataBindingSafeUnboxProfileBadgeGetValueGroupDetailResourcesGetString = null;
        LiveData<Integer> ProfileTabs = null;
        Integer ProfileTabsGetValue = null;
        LiveData<Boolean> ProfileHeader = null;
        Boolean ProfileHeaderGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxProfileHeaderGetValue = false;
        int androidxDatabindingViewDataBindingSafeUnboxProfileHeaderViewVISIBLEViewGONE = 0;
        LiveData<Boolean> ProfileEmailState = null;
        Boolean ProfileEmailStateGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxProfileEmailStateGetValue = false;
        String androidxDatabindingViewDataBindingSafeUnboxProfileEmailStateGetValueEmailDetailResourcesGetString = null;
        LiveData<Float> ProfilePolls = null;
        Float ProfilePollsGetValue = null;
        float androidxDatabindingViewDataBindingSafeUnboxProfilePollsGetValue = 0;
        LiveData<Boolean> ProfileRoles = null;
        Boolean ProfileRolesGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxProfileRolesGetValue = false;
        String androidxDatabindingViewDataBindingSafeUnboxProfileRolesGetValuePhoneDetailResourcesGetString = null;
        LiveData<String> ProfileMedia = null;
        String ProfileMediaGetValue = null;

        // Each block below follows one pattern. The mask is the slot bit | 0x800 | 0x1000. The
        // block fetches the LiveData (null without a profile), registers it in its slot, reads its
        // value and converts it. Here 0x1801 covers slot 0.
        if ((dirtyFlags & 0x1801L) != 0) {
            // read Profile.getObserveTheme()
            ProfileTheme = Profile != null ? Profile.getObserveTheme() : null;
            // With no profile, null is registered, which removes the observer held in slot 0.
            updateLiveDataRegistration(0, ProfileTheme);

            if(ProfileTheme != null) {
                ProfileThemeGetValue = ProfileTheme.getValue();
            }
            // safeUnbox maps a null Boolean to false, so a missing value leaves detailView GONE.
            androidxDatabindingViewDataBindingSafeUnboxProfileThemeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ProfileThemeGetValue);
            if((dirtyFlags & 0x1801L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxProfileThemeGetValue) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            androidxDatabindingViewDataBindingSafeUnboxProfileThemeViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxProfileThemeGetValue? View.VISIBLE:View.GONE;
        }
        // Toast and snackbar share one block. A change to either (0x2 or 0x10) re-reads both,
        // because setInfoForState needs the two values together.
        if ((dirtyFlags & 0x1812L) != 0) {
            if(Profile != null) {
                // read Profile.getObserveToast()
                ProfileToast = Profile.getObserveToast();
                // read Profile.getObserveSnackbar()
                ProfileSnackbar = Profile.getObserveSnackbar();
            }
            updateLiveDataRegistration(1, ProfileToast);
            updateLiveDataRegistration(4, ProfileSnackbar);

            if(ProfileToast != null) {
                ProfileToastGetValue = ProfileToast.getValue();
            }
            if(ProfileSnackbar != null) {
                ProfileSnackbarGetValue = ProfileSnackbar.getValue();
            }
            // Either value, when null, is read as false.
            ProfileToastVisible = androidx.databinding.ViewDataBinding.safeUnbox(ProfileToastGetValue);
            ProfileSnackbarVisible = androidx.databinding.ViewDataBinding.safeUnbox(ProfileSnackbarGetValue);
        }
        // The string is passed on unconverted and may be null.
        if ((dirtyFlags & 0x1804L) != 0) {
            if(Profile != null) {
                // read Profile.getObserveMore()
                ProfileMore = Profile.getObserveMore();
            }
            updateLiveDataRegistration(2, ProfileMore);

            if(ProfileMore != null) {
                ProfileMoreGetValue = ProfileMore.getValue();
            }
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            // read Profile.getObserveBadge()
            ProfileBadge = Profile != null ? Profile.getObserveBadge() : null;
            updateLiveDataRegistration(3, ProfileBadge);

            if(ProfileBadge != null) {
                ProfileBadgeGetValue = ProfileBadge.getValue();
            }
            androidxDatabindingViewDataBindingSafeUnboxProfileBadgeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ProfileBadgeGetValue);
            if((dirtyFlags & 0x1808L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxProfileBadgeGetValue) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            // Example: a badge value of true picks StringResources.G6 from groupDetail's
            // resources, while false or null picks B6.
            androidxDatabindingViewDataBindingSafeUnboxProfileBadgeGetValueGroupDetailResourcesGetString = androidxDatabindingViewDataBindingSafeUnboxProfileBadgeGetValue? groupDetail.getResources().getString(StringResources.G6):groupDetail.getResources().getString(StringResources.B6);
        }
        // Example: if only tabs fires, dirtyFlags is 0x20. This block reads both values, the
        // 0x1840 check fails so no header visibility is computed, and below only setAudioInfo
        // runs, not tagDetail.setVisibility.
        if ((dirtyFlags & 0x1860L) != 0) {
            // read Profile.getObserveTabs()
            ProfileTabs = Profile != null ? Profile.getObserveTabs() : null;
            // read Profile.getObserveHeader()
            ProfileHeader = Profile != null ? Profile.getObserveHeader() : null;
            updateLiveDataRegistration(5, ProfileTabs);
            updateLiveDataRegistration(6, ProfileHeader);

            if(ProfileTabs != null) {
                ProfileTabsGetValue = ProfileTabs.getValue();
            }
            if(ProfileHeader != null) {
                ProfileHeaderGetValue = ProfileHeader.getValue();
            }
            // Visibility needs only the header value, so a tabs-only change (0x20) skips this.
            if ((dirtyFlags & 0x1840L) != 0) {
                androidxDatabindingViewDataBindingSafeUnboxProfileHeaderGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ProfileHeaderGetValue);
                if((dirtyFlags & 0x1840L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxProfileHeaderGetValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                androidxDatabindingViewDataBindingSafeUnboxProfileHeaderViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxProfileHeaderGetValue? View.VISIBLE:View.GONE;
            }
        }
        if ((dirtyFlags & 0x1880L) != 0) {
            // read Profile.getObserveLayout()
            ProfileEmailState = Profile != null ? Profile.getObserveLayout() : null;
            updateLiveDataRegistration(7, ProfileEmailState);

            if(ProfileEmailState != null) {
                ProfileEmailStateGetValue = ProfileEmailState.getValue();
            }
            androidxDatabindingViewDataBindingSafeUnboxProfileEmailStateGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ProfileEmailStateGetValue);
            if((dirtyFlags & 0x1880L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxProfileEmailStateGetValue) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // true picks G6 and false or null picks B6, the same pair of strings used for
            // groupDetail.
            androidxDatabindingViewDataBindingSafeUnboxProfileEmailStateGetValueEmailDetailResourcesGetString = androidxDatabindingViewDataBindingSafeUnboxProfileEmailStateGetValue? emailDetail.getResources().getString(StringResources.G6):emailDetail.getResources().getString(StringResources.B6);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            // read Profile.getObservePolls()
            ProfilePolls = Profile != null ? Profile.getObservePolls() : null;
            updateLiveDataRegistration(8, ProfilePolls);

            if(ProfilePolls != null) {
                ProfilePollsGetValue = ProfilePolls.getValue();
            }
            // A null Float becomes 0.0, the bottom of the 0 to 1 range given to reputationView.
            androidxDatabindingViewDataBindingSafeUnboxProfilePollsGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ProfilePollsGetValue);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {
            // read Profile.getObserveRoles()
            ProfileRoles = Profile != null ? Profile.getObserveRoles() : null;
            updateLiveDataRegistration(9, ProfileRoles);

            if(ProfileRoles != null) {
                ProfileRolesGetValue = ProfileRoles.getValue();
            }
            androidxDatabindingViewDataBindingSafeUnboxProfileRolesGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ProfileRolesGetValue);
            if((dirtyFlags & 0x1a00L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxProfileRolesGetValue) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            // true picks StringResources.I6 and false or null picks H6, read from phoneDetail's
            // resources.
            androidxDatabindingViewDataBindingSafeUnboxProfileRolesGetValuePhoneDetailResourcesGetString = androidxDatabindingViewDataBindingSafeUnboxProfileRolesGetValue? phoneDetail.getResources().getString(StringResources.I6):phoneDetail.getResources().getString(StringResources.H6);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {
            // read Profile.getObserveMedia()
            ProfileMedia = Profile != null ? Profile.getObserveMedia() : null;
            updateLiveDataRegistration(10, ProfileMedia);

            if(ProfileMedia != null) {
                ProfileMediaGetValue = ProfileMedia.getValue();
            }
        }
        // Receives the raw Boolean and Integer, either of which may be null.
        if ((dirtyFlags & 0x1860L) != 0) {
            ProfileDetailBindingAdaptersKt.setAudioInfo(this.locationDetail, ProfileHeaderGetValue, ProfileTabsGetValue);
        }
        // Runs only on a full invalidation: it attaches the shared listener and sets the widget's
        // range to 0 to 1.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.actionButton.setOnClickListener(mCallback);
            this.reputationView.setMinValue(0.0f);
            this.reputationView.setMaxValue(1.0f);
        }
        if ((dirtyFlags & 0x1812L) != 0) {
            // Both flags are unboxed values, with null read as false.
            ProfileDetailBindingAdaptersKt.setInfoForState(this.websiteDetail, ProfileToastVisible, ProfileSnackbarVisible);
        }
        if ((dirtyFlags & 0x1880L) != 0) {
            this.emailDetail.setInfo(androidxDatabindingViewDataBindingSafeUnboxProfileEmailStateGetValueEmailDetailResourcesGetString);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {
            this.phoneDetail.setInfo(androidxDatabindingViewDataBindingSafeUnboxProfileRolesGetValuePhoneDetailResourcesGetString);
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            this.groupDetail.setInfo(androidxDatabindingViewDataBindingSafeUnboxProfileBadgeGetValueGroupDetailResourcesGetString);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {
            // tagDetail takes its text from slot 10 here and its visibility from slot 6 below;
            // each is updated independently.
            this.tagDetail.setInfo(ProfileMediaGetValue);
        }
        if ((dirtyFlags & 0x1840L) != 0) {
            this.tagDetail.setVisibility(androidxDatabindingViewDataBindingSafeUnboxProfileHeaderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            this.detailView.setVisibility(androidxDatabindingViewDataBindingSafeUnboxProfileThemeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            // The library adapter sets the text; a null value is passed through as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerText, ProfileMoreGetValue);
        }
        if ((dirtyFlags & 0x1900L) != 0) {
            // Uses the unboxed value from the 0x1900 block.
            this.reputationView.setData(androidxDatabindingViewDataBindingSafeUnboxProfilePollsGetValue);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void handleClick(int sourceId, View view) {
        // localize variables for thread safety
        GroupProfileActions Profile = mProfile;
        // Profile != null
        boolean ProfileJavaLangObjectNull = false;

        // The check and the call use the same local reference. With no profile set, a click does
        // nothing. sourceId and view are not read, so every click routed here behaves the same.
        ProfileJavaLangObjectNull = (Profile) != (null);
        if (ProfileJavaLangObjectNull) {
            Profile.onBackgroundRefresh();
        }
    }

}
