/*
 * Binds a user profile layout to a UserProfileViewModel. Eight LiveData values read from the model
 * feed the charm, loyalty and gift widgets' value text, the visibility of the title and header and
 * of the follow button, the reputation text and gauge, and the birthday detail. Each LiveData is
 * registered under its own field id 0 to 7 with its own dirty bit. A new model sets 0x100 and
 * invalidateAll sets 0x200. executeBindings takes a snapshot of the mask, re-reads only the values
 * whose bits are set and pushes them into the views. The follow button's click listener routes
 * taps to onClick, which calls openTagsFragment on the model.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.emoji.widget.EmojiTextView;
import androidx.lifecycle.LiveData;

import callback.ClickListenerImpl;
import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.group.profile.stats.ReputationWidget;
import com.norverex.android.gui.userprofile.UserProfileViewModel;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.ProfileCharmSummaryWidget;
import com.norverex.android.gui.widget.ProfileDetailView;

public class UserProfileBinding6 extends UserProfileBinding4 implements ClickListenerImpl.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        // Fixed slots 10 to 39 are for views found by id. Slots 0 to 9 are the root and the tagged
        // views cast in the constructor.
        viewIds.put(ViewIds.stateContainer, 10);
        viewIds.put(ViewIds.loadingProgress, 11);
        viewIds.put(ViewIds.emptyState, 12);
        viewIds.put(ViewIds.contentContainer, 13);
        viewIds.put(ViewIds.firstIconRow, 14);
        viewIds.put(ViewIds.firstIconRowImage, 15);
        viewIds.put(ViewIds.firstIconRowText, 16);
        viewIds.put(ViewIds.secondIconRow, 17);
        viewIds.put(ViewIds.secondIconRowImage, 18);
        viewIds.put(ViewIds.secondIconRowText, 19);
        viewIds.put(ViewIds.imageGroup, 20);
        viewIds.put(ViewIds.firstGroupImage, 21);
        viewIds.put(ViewIds.secondGroupImage, 22);
        viewIds.put(ViewIds.thirdGroupImage, 23);
        viewIds.put(ViewIds.fourthGroupImage, 24);
        viewIds.put(ViewIds.groupComposeView, 25);
        viewIds.put(ViewIds.emojiTextContainer, 26);
        viewIds.put(ViewIds.emojiText, 27);
        viewIds.put(ViewIds.detailsContainer, 28);
        viewIds.put(ViewIds.firstDetail, 29);
        viewIds.put(ViewIds.secondDetail, 30);
        viewIds.put(ViewIds.thirdDetail, 31);
        viewIds.put(ViewIds.fourthDetail, 32);
        viewIds.put(ViewIds.fifthDetail, 33);
        viewIds.put(ViewIds.sixthDetail, 34);
        viewIds.put(ViewIds.seventhDetail, 35);
        viewIds.put(ViewIds.eighthDetail, 36);
        viewIds.put(ViewIds.footerText, 37);
        viewIds.put(ViewIds.footerContainer, 38);
        viewIds.put(ViewIds.ninthDetail, 39);
    }

    /**
     * Kept in this class, not passed to the base constructor. executeBindings gives it the same
     * visibility as headerLayout.
     */
    private final TextView titleView;
    private final View.OnClickListener clickListener;

    /**
     * Bits 0x1 to 0x80 belong to LiveData field ids 0 to 7 in order. 0x100 marks a new view model
     * and 0x200 marks invalidateAll. Starts at -1, all bits pending, until the constructor's
     * invalidateAll sets it to 0x200.
     */
    private long dirtyFlags = -1L;

    public UserProfileBinding6(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 40 slots, indices 0 to 39, matching the highest slot 39 in the id table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 40, includedLayouts, viewIds));
    }

    private UserProfileBinding6(
            DataBindingComponent bindingComponent,
            View view,
            Object[] bindings
    ) {
        // 8 is the observable field count, one per registration id 0 to 7. The other arguments
        // hand bindings slots to the base class's view fields in its parameter order. One
        // parameter receives null, so that base field is null for this layout.
        super(
                bindingComponent,
                view,
                8,
                (LinearLayout) bindings[26],
                (EmojiTextView) bindings[27],
                (ProfileCharmSummaryWidget) bindings[3],
                (ProfileCharmSummaryWidget) bindings[1],
                (ProfileCharmSummaryWidget) bindings[2],
                (TintDisableableImageView) bindings[15],
                (LinearLayout) bindings[14],
                (TextView) bindings[16],
                (TintDisableableImageView) bindings[18],
                (LinearLayout) bindings[17],
                (TextView) bindings[19],
                (ConstraintLayout) bindings[5],
                (TextView) bindings[7],
                (ReputationWidget) bindings[6],
                (Button) bindings[9],
                (ConstraintLayout) bindings[20],
                (ImageView) bindings[24],
                (ImageView) bindings[21],
                (ImageView) bindings[23],
                (ImageView) bindings[22],
                (ComposeView) bindings[25],
                (LinearLayout) bindings[10],
                (LinearLayout) bindings[13],
                (LinearLayout) bindings[28],
                (ProfileDetailView) bindings[36],
                (ProfileDetailView) bindings[30],
                (EmptyStateView) bindings[12],
                (ProfileDetailView) bindings[31],
                (ProfileDetailView) bindings[8],
                (ProfileDetailView) bindings[32],
                (ProfileDetailView) bindings[34],
                (ProfileDetailView) bindings[29],
                (ProfileDetailView) bindings[39],
                (ProgressBar) bindings[11],
                (ProfileDetailView) bindings[33],
                null,
                (NestedScrollView) bindings[0],
                (ProfileDetailView) bindings[35],
                (LinearLayout) bindings[38],
                (TextView) bindings[37]
        );
        this.charmWidget.setTag(null);
        this.loyaltyWidget.setTag(null);
        this.giftWidget.setTag(null);
        this.titleView = (TextView) bindings[4];
        this.titleView.setTag(null);
        this.headerLayout.setTag(null);
        this.reputationText.setTag(null);
        this.reputationWidget.setTag(null);
        this.followButton.setTag(null);
        this.birthdayDetail.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(view);
        // Callback id 1; onClick does not look at the id.
        clickListener = new ClickListenerImpl(
                this,
                1
        );
        // Schedules the first pass with only bit 0x200 set. That pass reads all eight values and
        // applies the fixed gauge range and the click listener.
        invalidateAll();
    }

    /**
     * Handles field 0, from getTitle, and sets bit 0x1. It acts only when the whole value changed
     * (BindingVariables.all); returning true asks the base class for a rebind.
     */
    private boolean onChangeTitle(
            LiveData<String> liveData,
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
     * Handles field 4, the getInfo LiveData, and sets bit 0x10.
     */
    private boolean onChangeLabel(
            LiveData<String> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 16L;
                return true;
            }
        }
        return false;
    }

    /**
     * Handles field 3, the LiveData from the model's getValue, and sets bit 0x8.
     */
    private boolean onChangeDetail(
            LiveData<String> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * Handles field 1, the getVisible LiveData, and sets bit 0x2.
     */
    private boolean onChangeVisible(
            LiveData<Boolean> liveData,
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
     * Handles field 5, the getEnabled LiveData, and sets bit 0x20.
     */
    private boolean onChangeLoading(
            LiveData<Boolean> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 32L;
                return true;
            }
        }
        return false;
    }

    /**
     * Handles field 2, the getSubtitle LiveData, and sets bit 0x4.
     */
    private boolean onChangeSubtitle(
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

    /**
     * Handles field 6, the Float LiveData from getProgress, and sets bit 0x40.
     */
    private boolean onChangeRating(
            LiveData<Float> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 64L;
                return true;
            }
        }
        return false;
    }

    /**
     * Handles field 7, the getDetail LiveData, and sets bit 0x80.
     */
    private boolean onChangeInfo(
            LiveData<String> liveData,
            int fieldId
    ) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                dirtyFlags |= 128L;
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
        // Dispatches by the id passed to updateLiveDataRegistration; each case's bit is the one
        // tested in executeBindings. Ids outside 0 to 7 report no change.
        switch (localFieldId) {
            case 0 : return onChangeTitle(
                    (LiveData<String>) object,
                    fieldId
            );
            case 1 : return onChangeVisible(
                    (LiveData<Boolean>) object,
                    fieldId
            );
            case 2 : return onChangeSubtitle(
                    (LiveData<String>) object,
                    fieldId
            );
            case 3 : return onChangeDetail(
                    (LiveData<String>) object,
                    fieldId
            );
            case 4 : return onChangeLabel(
                    (LiveData<String>) object,
                    fieldId
            );
            case 5 : return onChangeLoading(
                    (LiveData<Boolean>) object,
                    fieldId
            );
            case 6 : return onChangeRating(
                    (LiveData<Float>) object,
                    fieldId
            );
            case 7 : return onChangeInfo(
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
        // Only the viewModel variable is stored; any other id returns false.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((UserProfileViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UserProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x100 is in every read mask, 0x301 through 0x380, so a new model re-reads and
            // re-registers all eight LiveData. It does not reapply the gauge range or the
            // listener, which need 0x200.
            dirtyFlags |= 256L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(
            int callbackId,
            View view
    ) {
        final UserProfileViewModel viewModelJavaLangObjectNull = this.viewModel;
        // With no model bound the tap is ignored.
        if (viewModelJavaLangObjectNull != null) {
            viewModelJavaLangObjectNull.openTagsFragment();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so changes made during the pass set new bits for the
        // next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Locals keep their defaults when the model or a LiveData is null. The defaults are null,
        // 0 (which is View.VISIBLE) and 0f, and they are still written to views whose masks match.
        final UserProfileViewModel viewModelJavaLangObjectNull = this.viewModel;
        String charmWidgetGetDetail = null;
        int titleViewVISIBLEVISIBLEGONE = 0;
        String reputationTextGetSubtitleJavaLangStringNull = null;
        String giftWidgetGetDetailJavaLangStringNull = null;
        String loyaltyWidgetGetDetailJavaLangStringNull = null;
        String birthdayDetailGetInfoJavaLangStringNull = null;
        int followButtonVISIBLEVISIBLEGONE = 0;
        float reputationWidgetGetData = 0f;
        // 0x3ff spans the eight field bits plus 0x100 and 0x200.
        if ((0x3ffL & dirtyFlags) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                // read viewModel.charmWidgetDetail
                final LiveData<String> viewModelGetCharmWidgetDetail = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getTitle() : null;
                // Registering under id 0 moves the observer to the current LiveData, or removes it
                // when the model is null.
                updateLiveDataRegistration(
                        0,
                        viewModelGetCharmWidgetDetail
                );
                if (viewModelGetCharmWidgetDetail != null) {
                    // The value of getTitle, later set as the charm widget's value text.
                    charmWidgetGetDetail = viewModelGetCharmWidgetDetail.getValue();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                // read viewModel.titleVisible ? View.VISIBLE : View.GONE
                final LiveData<Boolean> viewModelGetTitleVisible = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getVisible() : null;
                updateLiveDataRegistration(
                        1,
                        viewModelGetTitleVisible
                );
                final Boolean viewModelGetTitleVisibleJavaLangObjectViewModelTitleVisibleGetValue = viewModelGetTitleVisible != null ? viewModelGetTitleVisible.getValue() : null;
                // safeUnbox maps null to false. Example: true gives View.VISIBLE, while false or
                // null gives View.GONE for both the title and the header.
                final boolean viewModelGetTitleVisibleJavaLangObjectViewModelTitleVisible = ViewDataBinding.safeUnbox(viewModelGetTitleVisibleJavaLangObjectViewModelTitleVisibleGetValue);
                titleViewVISIBLEVISIBLEGONE = ((viewModelGetTitleVisibleJavaLangObjectViewModelTitleVisible) ? (View.VISIBLE) : (View.GONE));

                if ((dirtyFlags & 0x302L) != 0) {
                    if (viewModelGetTitleVisibleJavaLangObjectViewModelTitleVisible) {
                            dirtyFlags |= 0x2000L;
                    } else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                // read viewModel.reputationText
                final LiveData<String> viewModelGetReputationText = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getSubtitle() : null;
                updateLiveDataRegistration(
                        2,
                        viewModelGetReputationText
                );
                if (viewModelGetReputationText != null) {
                    // Shown in reputationText; a null value is passed through to
                    // TextViewBindingAdapter.setText.
                    reputationTextGetSubtitleJavaLangStringNull = viewModelGetReputationText.getValue();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                // read viewModel.giftWidgetDetail
                final LiveData<String> viewModelGetGiftWidgetDetail = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getValue() : null;
                updateLiveDataRegistration(
                        3,
                        viewModelGetGiftWidgetDetail
                );
                if (viewModelGetGiftWidgetDetail != null) {
                    // From the model's getValue LiveData, set as the gift widget's value text.
                    giftWidgetGetDetailJavaLangStringNull = viewModelGetGiftWidgetDetail.getValue();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                // read viewModel.loyaltyWidgetDetail
                final LiveData<String> viewModelGetLoyaltyWidgetDetail = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getInfo() : null;
                updateLiveDataRegistration(
                        4,
                        viewModelGetLoyaltyWidgetDetail
                );
                if (viewModelGetLoyaltyWidgetDetail != null) {
                    // From getInfo, set as the loyalty widget's value text.
                    loyaltyWidgetGetDetailJavaLangStringNull = viewModelGetLoyaltyWidgetDetail.getValue();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                // read viewModel.followVisible ? View.VISIBLE : View.GONE
                final LiveData<Boolean> viewModelGetFollowVisible = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getEnabled() : null;
                updateLiveDataRegistration(
                        5,
                        viewModelGetFollowVisible
                );
                final Boolean viewModelGetFollowVisibleJavaLangObjectViewModelFollowVisibleGetValue = viewModelGetFollowVisible != null ? viewModelGetFollowVisible.getValue() : null;
                final boolean viewModelGetFollowVisibleJavaLangObjectViewModelFollowVisible = ViewDataBinding.safeUnbox(viewModelGetFollowVisibleJavaLangObjectViewModelFollowVisibleGetValue);
                // getEnabled decides the follow button's visibility. Example: true gives
                // View.VISIBLE, while false or null gives View.GONE.
                followButtonVISIBLEVISIBLEGONE = ((viewModelGetFollowVisibleJavaLangObjectViewModelFollowVisible) ? (View.VISIBLE) : (View.GONE));

                if ((dirtyFlags & 0x320L) != 0) {
                    if (viewModelGetFollowVisibleJavaLangObjectViewModelFollowVisible) {
                            dirtyFlags |= 0x800L;
                    } else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {
                // read viewModel.reputationWidgetData
                final LiveData<Float> viewModelReputationWidgetData = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getProgress() : null;
                updateLiveDataRegistration(
                        6,
                        viewModelReputationWidgetData
                );
                final Float viewModelReputationWidgetDataJavaLangObjectViewModelReputationWidgetDataGetValue = viewModelReputationWidgetData != null ? viewModelReputationWidgetData.getValue() : null;
                // A null Float becomes 0f, the bottom of the 0 to 1 range set on the gauge.
                reputationWidgetGetData = ViewDataBinding.safeUnbox(viewModelReputationWidgetDataJavaLangObjectViewModelReputationWidgetDataGetValue);
            }
            if ((dirtyFlags & 0x380L) != 0) {
                // read viewModel.birthdayDetail
                final LiveData<String> viewModelBirthdayDetail = viewModelJavaLangObjectNull != null ? viewModelJavaLangObjectNull.getDetail() : null;
                updateLiveDataRegistration(
                        7,
                        viewModelBirthdayDetail
                );
                if (viewModelBirthdayDetail != null) {
                    // From getDetail, passed to birthdayDetail.setInfo.
                    birthdayDetailGetInfoJavaLangStringNull = viewModelBirthdayDetail.getValue();
                }
            }
        }
        // Each write runs only when its mask matches. Each mask is the field's own bit plus 0x100
        // and 0x200.
        if ((dirtyFlags & 0x301L) != 0) {
            this.charmWidget.setValueText(charmWidgetGetDetail);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            this.loyaltyWidget.setValueText(loyaltyWidgetGetDetailJavaLangStringNull);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            this.giftWidget.setValueText(giftWidgetGetDetailJavaLangStringNull);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // Both views use the one visibility value from getVisible.
            this.titleView.setVisibility(titleViewVISIBLEVISIBLEGONE);
            this.headerLayout.setVisibility(titleViewVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            TextViewBindingAdapter.setText(this.reputationText, reputationTextGetSubtitleJavaLangStringNull);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.reputationWidget.setData(reputationWidgetGetData);
        }
        if ((dirtyFlags & 0x200L) != 0) {
            // The fixed 0 to 1 range and the click listener are applied only on a full rebind
            // (0x200), not when the model changes.
            this.reputationWidget.setMaxValue(1.0f);
            this.reputationWidget.setMinValue(0.0f);
            this.followButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            this.followButton.setVisibility(followButtonVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            this.birthdayDetail.setInfo(birthdayDetailGetInfoJavaLangStringNull);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including LiveData changes not yet applied.
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment: 0x200 alone is enough because every mask in executeBindings
            // includes it.
            dirtyFlags = 512L;
        }
        requestRebind();
    }
}
