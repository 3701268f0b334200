/*
 * Binds a UserProfileViewModel to a profile bottom sheet: a name, a bio, an avatar with online
 * status, a status line, and six action widgets whose visibility follows LiveData. The second
 * action's icon also follows LiveData. Each of the ten LiveData sources has a local field id from
 * 0 to 9 and a dirty bit equal to 1 shifted left by that id. onFieldChange sets a source's bit
 * when its value changes. setUserProfile sets 0x400 and invalidateAll sets 0x800. executeBindings
 * takes and clears the mask under the object lock, re-reads only the sources whose bits are set,
 * and writes only the matching views. Clicks on the six actions return through ClickListenerImpl
 * to onClick, which calls the current view model.
 */
package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;

import com.google.android.material.tabs.TabLayout;
import com.norverex.android.AppBools;
import com.norverex.android.BindingVariables;
import com.norverex.android.ResourceIds2;
import com.norverex.android.ViewIds;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.userprofile.UserProfileViewModel;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.core.constants.PresenceStatus2;

import callback.ClickListenerImpl;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Implementing ClickHandler lets each ClickListenerImpl built in the constructor call back into
 * onClick with its own source id.
 */
public class UserProfileSheetBinding extends UserProfileActionsBinding
        implements ClickListenerImpl.ClickHandler {

    /**
     * Passed to mapBindings. Null means this layout has no included sub-layouts whose bindings
     * must be mapped.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These views are located by their view id rather than by a binding tag. They fill slots 12
     * and 13 of the array that mapBindings returns, after the slots 0 to 11 used by the other
     * views.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(ViewIds.userProfileTabs, 12);
        viewsWithIds.put(ViewIds.userProfileFragmentContainer, 13);
    }

    /**
     * This is slot 0 of the mapped array. The binding only clears its tag and never binds it
     * afterwards.
     */
    private final LinearLayout mBottomLayout;

    /**
     * This is slot 1 of the mapped array. Its visibility is set once, on the initial bind, from
     * the AppBools.isTablet resource.
     */
    private final LinearLayout mContentLayout;

    /**
     * The numeral in each callback name does not match the action it serves. mCallback1 carries
     * source id 4 and is attached to action4, and mCallback3 carries source id 1 and is attached
     * to action1. Match callbacks to actions by the source id, not by the name.
     */
    private final View.OnClickListener mCallback1;

    private final View.OnClickListener mCallback2;

    private final View.OnClickListener mCallback3;

    private final View.OnClickListener mCallback4;

    private final View.OnClickListener mCallback5;

    private final View.OnClickListener mCallback6;

    // Bits 0x1-0x200: observed LiveData, 0x400: view model, 0x800: initial bind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's view tree and fills a 14-slot array. Slots 0 to 11 hold the
     * bound views and slots 12 and 13 hold the views listed in viewsWithIds.
     */
    public UserProfileSheetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, viewsWithIds));
    }

    /**
     * The 10 passed as localFieldCount must equal the number of LiveData registration ids used
     * below, 0 to 9. Each array slot is cast to the type the parent constructor expects, so slot
     * numbers must stay in step with the layout.
     */
    private UserProfileSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
                , (BottomSheetActionWidget) bindings[10], (BottomSheetActionWidget) bindings[8]
                , (BottomSheetActionWidget) bindings[6], (BottomSheetActionWidget) bindings[7]
                , (ImageView) bindings[2], (TextView) bindings[3]
                , (BottomSheetActionWidget) bindings[11]
                , (TextView) bindings[4], (TabLayout) bindings[12], (BottomSheetActionWidget) bindings[9]
                , (FragmentContainerView) bindings[13], (EmojiTextView) bindings[5]
        );
        // Clears the tags that mapping used to find these views, so those tags do not remain on
        // the views.
        this.action5.setTag(null);
        this.action3.setTag(null);
        this.action1.setTag(null);
        this.action2.setTag(null);
        this.mBottomLayout = (LinearLayout) bindings[0];
        this.mBottomLayout.setTag(null);
        this.mContentLayout = (LinearLayout) bindings[1];
        this.mContentLayout.setTag(null);
        this.avatarView.setTag(null);
        this.statusView.setTag(null);
        this.action6.setTag(null);
        this.nameView.setTag(null);
        this.action4.setTag(null);
        this.bioView.setTag(null);
        // Links the root view back to this binding, so the binding can be retrieved from the root
        // later.
        setRootTag(root);
        // The second argument is the source id that ClickListenerImpl passes back as sourceId in
        // onClick.
        mCallback1 = new ClickListenerImpl(this, 4);
        mCallback2 = new ClickListenerImpl(this, 5);
        mCallback3 = new ClickListenerImpl(this, 1);
        mCallback4 = new ClickListenerImpl(this, 6);
        mCallback5 = new ClickListenerImpl(this, 2);
        mCallback6 = new ClickListenerImpl(this, 3);
        // Sets only bit 0x800, but every per-source mask in executeBindings includes 0x800. The
        // first pass therefore reads all ten sources, attaches the click listeners and sets the
        // tablet visibility.
        invalidateAll();
    }

    /**
     * localFieldId is the index that executeBindings passed to updateLiveDataRegistration.
     * Returning true makes the base class schedule a rebind, and an unknown id returns false, so
     * nothing is scheduled for it.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The unchecked cast holds only because registration id 0 is always given the view
                // model's firstActionVisible LiveData. Each of the other cases relies on the same
                // pairing.
                return onChangeFirstActionVisible((LiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeSubscriber((LiveData<Subscriber>) object, fieldId);
            case 2:
                return onChangeSixthActionVisible((LiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeFourthActionVisible((LiveData<Boolean>) object, fieldId);
            case 4:
                return onChangeThirdActionVisible((LiveData<Boolean>) object, fieldId);
            case 5:
                return onChangeFifthActionVisible((LiveData<Boolean>) object, fieldId);
            case 6:
                return onChangeSecondActionVisible((LiveData<Boolean>) object, fieldId);
            case 7:
                return onChangeSecondActionActive((LiveData<Boolean>) object, fieldId);
            case 8:
                return onChangeMainText((LiveData<String>) object, fieldId);
            case 9:
                return onChangePresenceStatus((LiveData<PresenceStatus2.Status>) object, fieldId);
        }
        return false;
    }

    /**
     * Marks bit 0x1 only when fieldId is BindingVariables._all, which means the whole value
     * changed; any other fieldId is ignored. The lock matches the one executeBindings uses to take
     * and clear the mask, so a bit set during a bind pass survives for the next pass.
     */
    private boolean onChangeFirstActionVisible(LiveData<Boolean> firstActionVisible, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 drives both the bio text and the bio visibility, because both derive from the same
     * Subscriber.
     */
    private boolean onChangeSubscriber(LiveData<Subscriber> subscriber, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSixthActionVisible(LiveData<Boolean> sixthActionVisible, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFourthActionVisible(LiveData<Boolean> fourthActionVisible, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeThirdActionVisible(LiveData<Boolean> thirdActionVisible, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFifthActionVisible(LiveData<Boolean> fifthActionVisible, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondActionVisible(LiveData<Boolean> secondActionVisible, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondActionActive(LiveData<Boolean> secondActionActive, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMainText(LiveData<String> mainText, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 drives both the avatar's online indicator and the status text.
     */
    private boolean onChangePresenceStatus(LiveData<PresenceStatus2.Status> presenceStatus, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Only BindingVariables.userProfile is recognised. For any other id this returns false without
     * changing state, so callers can tell the variable does not belong to this layout. A null
     * value with the right id is accepted and clears the view model.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingVariables.userProfile == variableId) {
            setUserProfile((UserProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x400 is included in every per-source mask, from 0xc01 through 0xe00. For example, 0x400
     * & 0xc01 is not zero, so a new view model makes every LiveData be read again and
     * re-registered. The old view model's sources stop being observed.
     */
    @Override
    public void setUserProfile(@Nullable UserProfileViewModel UserProfile) {
        this.mUserProfile = UserProfile;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BindingVariables.userProfile);
        super.requestRebind();
    }

    /**
     * The view model is read when the click happens, not when the listener was attached. Clicks
     * therefore reach whichever view model is current, and a click while none is set is ignored.
     * Source ids 1 to 6 map to the first through sixth action handlers.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        UserProfileViewModel vm;
        switch (sourceId) {
            case 1:
                vm = this.mUserProfile;
                if (vm != null) {
                    vm.onFirstActionClicked();
                }
                break;
            case 2:
                vm = this.mUserProfile;
                if (vm != null) {
                    vm.onSecondActionClicked();
                }
                break;
            case 3:
                vm = this.mUserProfile;
                if (vm != null) {
                    vm.onThirdActionClicked();
                }
                break;
            case 4:
                vm = this.mUserProfile;
                if (vm != null) {
                    vm.onFourthActionClicked();
                }
                break;
            case 5:
                vm = this.mUserProfile;
                if (vm != null) {
                    vm.onFifthActionClicked();
                }
                break;
            case 6:
                vm = this.mUserProfile;
                if (vm != null) {
                    vm.onSixthActionClicked();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current dirty bits, re-evaluates only the view-model values those bits cover, and
     * then updates only the views gated by the same bits.
     */
    @Override
    protected void executeBindings() {
        long flags;
        boolean emptyDescription = false;
        boolean flag;
        String description = null;
        boolean hasDescription = false;
        int firstActionVisibility = 0;
        int secondActionVisibility = 0;
        int thirdActionVisibility = 0;
        int fourthActionVisibility = 0;
        int fifthActionVisibility = 0;
        int sixthActionVisibility = 0;
        PresenceStatus2.Status status = null;
        String mainText = null;
        Drawable secondActionDrawable = null;
        // The mask is copied and zeroed in one locked step. A LiveData change that arrives during
        // the bind then sets a fresh bit for the next pass instead of being wiped out.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0x0;
        }
        UserProfileViewModel pageVM = this.mUserProfile;
        // Bit 0x800 comes only from invalidateAll, so the isTablet resource is read here only on
        // an initial or full rebind.
        long tabletFlags = (flags & 0x800L);
        if (tabletFlags != 0L) {
            boolean isTablet = this.mContentLayout.getResources().getBoolean(AppBools.isTablet);
            if (tabletFlags != 0L) {
                if (isTablet) {
                    flags |= 0x2000000L;
                } else {
                    flags |= 0x1000000L;
                }
            }
        }

        LiveData liveData;
        // 0xfff covers the ten source bits plus 0x400 and 0x800. If none of them is set, no
        // LiveData is read.
        if ((flags & 0xfffL) != 0L) {
            // 0xc01 is 0x800, 0x400 and 0x1 combined. This source is therefore re-read on a full
            // rebind, on a new view model, or when its own value changes. The other masks follow
            // the same pattern with their own bit.
            if ((flags & 0xc01L) != 0L) {
                liveData = pageVM != null ? pageVM.getFirstActionVisible() : null;
                // Moves observation at id 0 to this LiveData, or drops it when the LiveData is
                // null. Later changes then arrive in onFieldChange with id 0.
                updateLiveDataRegistration(0, liveData);

                // safeUnbox turns a null Boolean into false. A missing view model or unset value
                // therefore hides the action: false gives 8 (View.GONE) and true gives 0
                // (View.VISIBLE).
                flag = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((flags & 0xc01L) != 0L) {
                    if (flag) {
                        flags |= 0x8000000L;
                    } else {
                        flags |= 0x4000000L;
                    }
                }
                //noinspection RedundantConditionalExpression
                firstActionVisibility = flag ? 0 : 8;
            }
            if ((flags & 0xc02L) != 0L) {
                liveData = pageVM != null ? pageVM.getSubscriber() : null;
                updateLiveDataRegistration(1, liveData);

                // description is null when the view model, the LiveData, its value or
                // getDescription is null. Bit 0x200000 is set only for a non-null description.
                Subscriber subscriber = liveData != null ? (Subscriber) liveData.getValue() : null;
                description = subscriber != null ? subscriber.getDescription() : null;
                hasDescription = description != null;
                if ((flags & 0xc02L) != 0L) {
                    if (hasDescription) {
                        flags |= 0x200000L;
                    } else {
                        flags |= 0x100000L;
                    }
                }
            }
            if ((flags & 0xc04L) != 0L) {
                liveData = pageVM != null ? pageVM.getSixthActionVisible() : null;
                updateLiveDataRegistration(2, liveData);

                flag = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((flags & 0xc04L) != 0L) {
                    if (flag) {
                        flags |= 0x8000L;
                    } else {
                        flags |= 0x4000L;
                    }
                }
                //noinspection RedundantConditionalExpression
                sixthActionVisibility = flag ? 0 : 8;
            }
            if ((flags & 0xc08L) != 0L) {
                liveData = pageVM != null ? pageVM.getFourthActionVisible() : null;
                updateLiveDataRegistration(3, liveData);

                flag = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((flags & 0xc08L) != 0L) {
                    if (flag) {
                        flags |= 0x80000000L;
                    } else {
                        flags |= 0x40000000L;
                    }
                }
                //noinspection RedundantConditionalExpression
                fourthActionVisibility = flag ? 0 : 8;
            }
            if ((flags & 0xc10L) != 0L) {
                liveData = pageVM != null ? pageVM.getThirdActionVisible() : null;
                updateLiveDataRegistration(4, liveData);

                flag = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((flags & 0xc10L) != 0L) {
                    if (flag) {
                        flags |= 0x20000000L;
                    } else {
                        flags |= 0x10000000L;
                    }
                }
                //noinspection RedundantConditionalExpression
                thirdActionVisibility = flag ? 0 : 8;
            }
            if ((flags & 0xc20L) != 0L) {
                liveData = pageVM != null ? pageVM.getFifthActionVisible() : null;
                updateLiveDataRegistration(5, liveData);

                flag = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((flags & 0xc20L) != 0L) {
                    if (flag) {
                        flags |= 0x800000L;
                    } else {
                        flags |= 0x400000L;
                    }
                }
                //noinspection RedundantConditionalExpression
                fifthActionVisibility = flag ? 0 : 8;
            }
            if ((flags & 0xc40L) != 0L) {
                liveData = pageVM != null ? pageVM.getSecondActionVisible() : null;
                updateLiveDataRegistration(6, liveData);

                flag = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((flags & 0xc40L) != 0L) {
                    if (flag) {
                        flags |= 0x2000L;
                    } else {
                        flags |= 0x1000L;
                    }
                }
                //noinspection RedundantConditionalExpression
                secondActionVisibility = flag ? 0 : 8;
            }
            if ((flags & 0xc80L) != 0L) {
                liveData = pageVM != null ? pageVM.getSecondActionActive() : null;
                updateLiveDataRegistration(7, liveData);

                flag = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if ((flags & 0xc80L) != 0L) {
                    if (flag) {
                        flags |= 0x20000L;
                    } else {
                        flags |= 0x10000L;
                    }
                }
                // Picks the active or inactive icon from the current Boolean, with null counting
                // as inactive. The drawable is loaded with action2's own context.
                int drawableId = flag ? ResourceIds2.secondActionActiveIcon : ResourceIds2.secondActionInactiveIcon;
                secondActionDrawable = AppCompatResources.getDrawable(this.action2.getContext(), drawableId);
            }

            // 0xd00 is 0x800, 0x400 and 0x100 combined: the name text is read on a full rebind, on
            // a new view model, or when mainText changes.
            if ((flags & 0xd00L) != 0L) {
                liveData = pageVM != null ? pageVM.getMainText() : null;
                updateLiveDataRegistration(8, liveData);

                mainText = liveData != null ? (String) liveData.getValue() : null;
            }
            // 0xe00 is 0x800, 0x400 and 0x200 combined. A null status is passed on unchanged to
            // the avatar and status-text adapters.
            if ((flags & 0xe00L) != 0L) {
                liveData = pageVM != null ? pageVM.getPresenceStatus() : null;
                updateLiveDataRegistration(9, liveData);

                status = liveData != null ? (PresenceStatus2.Status) liveData.getValue() : null;
            }
        }

        // Bit 0x200000 is set only when description was non-null in this pass. Examples: "Hi"
        // gives true, "" gives false, and a null description skips this step and stays false.
        boolean showDescription = false;
        if ((flags & 0x200000L) != 0L) {
            showDescription = !(description != null ? description.isEmpty() : emptyDescription);
        }
        int descriptionVisibility = 0;
        // Bio visibility is computed only when subscriber-related bits are set. Otherwise
        // descriptionVisibility keeps 0 but is never applied, because the bio write below uses the
        // same mask.
        if ((flags & 0xc02L) != 0L) {
            if (!hasDescription) {
                showDescription = false;
            }

            if ((flags & 0xc02L) != 0L) {
                if (showDescription) {
                    flags |= 0x80000L;
                } else {
                    flags |= 0x40000L;
                }
            }
            descriptionVisibility = showDescription ? 0 : 8;
        }
        // Runs only on a full rebind. Listeners are attached once because they look up the view
        // model at click time. The content layout is shown (0) on tablets and hidden (8)
        // elsewhere.
        if ((flags & 0x800L) != 0L) {
            this.action5.setOnClickListener(mCallback2);
            this.action3.setOnClickListener(mCallback6);
            this.action1.setOnClickListener(mCallback3);
            this.action2.setOnClickListener(mCallback5);
            this.mContentLayout.setVisibility(this.mContentLayout.getResources().getBoolean(AppBools.isTablet) ? 0 : 8);
            this.action6.setOnClickListener(mCallback4);
            this.action4.setOnClickListener(mCallback1);
        }

        // Each view write is gated by the same mask as the read that produced its value. Without
        // this, an action whose source was not re-read would receive the default 0 and become
        // visible.
        if ((flags & 0xc20L) != 0L) {
            this.action5.setVisibility(fifthActionVisibility);
        }

        if ((flags & 0xc10L) != 0L) {
            this.action3.setVisibility(thirdActionVisibility);
        }

        if ((flags & 0xc01L) != 0L) {
            this.action1.setVisibility(firstActionVisibility);
        }

        if ((flags & 0xc40L) != 0L) {
            this.action2.setVisibility(secondActionVisibility);
        }

        if ((flags & 0xc80L) != 0L) {
            this.action2.setActionDrawable(secondActionDrawable);
        }

        if ((flags & 0xe00L) != 0L) {
            ImageViewBindingAdaptersKt.setOnlineStatus(this.avatarView, status);
            com.norverex.android.gui.bindingadapter.TextViewBindingAdapter.setCapitalizedStatusText(this.statusView, status);
        }

        if ((flags & 0xc04L) != 0L) {
            this.action6.setVisibility(sixthActionVisibility);
        }

        // TextViewBindingAdapter.setText skips the update when the new text equals the current
        // text.
        if ((flags & 0xd00L) != 0L) {
            TextViewBindingAdapter.setText(this.nameView, mainText);
        }

        if ((flags & 0xc08L) != 0L) {
            this.action4.setVisibility(fourthActionVisibility);
        }

        // Text and visibility are set together so the bio never shows stale text with fresh
        // visibility.
        if ((flags & 0xc02L) != 0L) {
            TextViewBindingAdapter.setText(this.bioView, description);
            this.bioView.setVisibility(descriptionVisibility);
        }
    }

    /**
     * Any non-zero bit, including 0x800 before the first pass, means an executeBindings pass is
     * still owed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns 0x800 instead of adding it to the mask. Nothing is lost, because 0x800 is part of
     * every source mask and so forces a full re-read.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x800;
        }
        requestRebind();
    }
}
