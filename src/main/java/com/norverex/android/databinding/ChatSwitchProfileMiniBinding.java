/*
 * Binds a ChatSwitchProfileViewModel to a compact profile row: a charmed avatar, a name, a status
 * line, a message line and a clickable container. executeBindings reads each LiveData of the
 * model, registers it under a local field id and pushes its value into a view. A later change to
 * any of them arrives through onFieldChange, which sets one bit in mDirtyFlags and triggers a
 * rebind. Each group of views is refreshed only when its bit mask matches, and a tap on the
 * container reaches onClick through ClickListenerImpl.
 */
package com.norverex.android.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;
import androidx.lifecycle.LiveData;

import callback.ClickListenerImpl;

import com.norverex.android.BindingVariables;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.profiles.ContactableAvatar;
import com.norverex.android.gui.bindingadapter.AvatarViewCharmedBindingAdapterKt;
import com.norverex.android.gui.bindingadapter.TextViewBindingAdapter;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModel;
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniViewModel;

public class ChatSwitchProfileMiniBinding extends ChatSwitchProfileBinding implements ClickListenerImpl.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1<<n is set when local field n changes, for n from 0 to 7; 0x100 marks a new profile and
     * 0x200 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout mRootLayout;

    /**
     * Created once with source id 1 and attached to the container only on passes that carry 0x200.
     */
    private final android.view.View.OnClickListener mClickListener;

    public ChatSwitchProfileMiniBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Six slots, the root and five bound views; since sViewsWithIds is null, every view is
        // found by its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ChatSwitchProfileMiniBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Eight observable local fields, one for each LiveData registered in executeBindings and
        // each case in onFieldChange.
        super(bindingComponent, root, 8, (AvatarViewCharmed) bindings[2]
            , (LinearLayout) bindings[1]
            , (EmojiTextView) bindings[4]
            , (TextView) bindings[3]
            , (EmojiTextView) bindings[5]
        );
        this.avatar.setTag(null);
        this.container.setTag(null);
        this.name.setTag(null);
        this.status.setTag(null);
        this.message.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Assigned before invalidateAll schedules the first pass, which is the pass that attaches
        // it.
        this.mClickListener = new ClickListenerImpl(this, 1);
        invalidateAll();
    }

    /**
     * Only a whole-value change, reported as BindingVariables.ALL, marks field 4 dirty with 0x10;
     * any other field id returns false, so no rebind is requested. The other onChange methods
     * follow the same pattern with their own bit.
     */
    private boolean onChangeCharm(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 6, filled from getName, feeds the name text through mask 0x340.
     */
    private boolean onChangeDisplayName(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 7, from getPrivileges, sets 0x80 and refreshes the status text.
     */
    private boolean onChangeUnreadCount(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 1, from getReputation, also refreshes the status text.
     */
    private boolean onChangeCount(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 3, from getDescription, sets 8 and so refreshes the message text and its visibility.
     */
    private boolean onChangeName(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 0, from getIconInfo, sets 1 and re-runs bindUserAvatar.
     */
    private boolean onChangeAvatar(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 5, from getUserId, feeds the lastSeen argument of bindUserAvatar.
     */
    private boolean onChangeLastSeen(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 2 shares the avatar mask 0x325 with fields 0 and 5.
     */
    private boolean onChangeOnline(final LiveData _param1, final int _param2) {
        if (_param2 == BindingVariables.ALL) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * The case number is the id passed to updateLiveDataRegistration in executeBindings, so each
     * registered LiveData reaches its own handler; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAvatar((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onChangeCount((androidx.lifecycle.LiveData) object, fieldId);
            case 2 :
                return onChangeOnline((androidx.lifecycle.LiveData) object, fieldId);
            case 3 :
                return onChangeName((androidx.lifecycle.LiveData) object, fieldId);
            case 4 :
                return onChangeCharm((androidx.lifecycle.LiveData) object, fieldId);
            case 5 :
                return onChangeLastSeen((androidx.lifecycle.LiveData) object, fieldId);
            case 6 :
                return onChangeDisplayName((androidx.lifecycle.LiveData) object, fieldId);
            case 7 :
                return onChangeUnreadCount((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        // Only PROFILE is accepted; other ids return false and leave the binding unchanged.
        if (BindingVariables.PROFILE == variableId) {
            setProfile((ChatSwitchProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProfile(@Nullable final ChatSwitchProfileViewModel profile) {
        // 0x100 appears in every group mask, so the next pass re-reads each LiveData from the new
        // model and moves the registrations to it.
        this.profile = profile;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BindingVariables.PROFILE);
        super.requestRebind();
    }

    @Override
    public final void onClick(final int sourceId, @Nullable final android.view.View callbackArg_0) {
        // Reads profile once into a local so the null check and the call use the same model; with
        // no profile the click does nothing.
        final ProfileMiniViewModel profileVM = profile;
        if (profileVM != null) {
            profileVM.onViewProfile();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take-and-clear under the lock: a change that lands during this pass sets fresh bits and
        // schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ChatSwitchProfileViewModel profileVM = profile;
        ContactableAvatar avatarGetValue = null;
        Integer countGetValue = null;
        Integer unreadCountGetValue = null;
        String displayNameGetValue = null;
        Boolean onlineGetValue = null;
        int displayNameVisibility = 0;
        String nameGetValue = null;
        Long lastSeenGetValue = null;
        Charm charmGetValue = null;

        // 0x3ff covers bits 0 to 9, so any pending change enters the read phase.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // 0x325 is fields 0, 2 and 5 plus the profile and invalidation bits. For example, a
            // lastSeen change gives 0x20, and 0x20 & 0x325 is nonzero, so the avatar inputs are
            // re-read while the other groups are skipped.
            if ((dirtyFlags & 0x325L) != 0) {
                LiveData avatarData = null;
                LiveData onlineData = null;
                LiveData lastSeenData = null;

                if (profileVM != null) {
                    // read profile.avatar, profile.onlineStatus and profile.lastSeen
                    avatarData = profileVM.getIconInfo();
                                        lastSeenData = profileVM.getUserId();
                }

                // Registering null, as when profile is null, drops any earlier observation on that
                // field.
                updateLiveDataRegistration(0, avatarData);
                updateLiveDataRegistration(2, onlineData);
                updateLiveDataRegistration(5, lastSeenData);

                // Each value is null when its LiveData is missing or has no value yet.
                avatarGetValue = (avatarData) == (null) ? null : (ContactableAvatar) avatarData.getValue();
                onlineGetValue = (onlineData) == (null) ? null : (Boolean) onlineData.getValue();
                lastSeenGetValue = (lastSeenData) == (null) ? null : (Long) lastSeenData.getValue();
            }
            // 0x382 is fields 1 and 7 plus the profile and invalidation bits.
            if ((dirtyFlags & 0x382L) != 0) {
                LiveData countData = null;
                LiveData unreadCountData = null;

                if (profileVM != null) {
                    // read profile.count and profile.unreadCount
                    countData = profileVM.getReputation();
                    unreadCountData = profileVM.getPrivileges();
                }

                updateLiveDataRegistration(1, countData);
                updateLiveDataRegistration(7, unreadCountData);

                countGetValue = (countData) == (null) ? null : (Integer) countData.getValue();
                unreadCountGetValue = (unreadCountData) == (null) ? null : (Integer) unreadCountData.getValue();
            }
            // 0x308 is field 3 plus the profile and invalidation bits; it is kept in a local
            // because it also decides the visibility below.
            final long messageDirtyFlags = dirtyFlags & 0x308L;
            if (messageDirtyFlags != 0) {
                LiveData displayNameData = null;

                if (profileVM != null) {
                    // read profile.displayName
                    displayNameData = profileVM.getDescription();
                }

                updateLiveDataRegistration(3, displayNameData);

                displayNameGetValue = (displayNameData) == (null) ? null : (String) displayNameData.getValue();

                // TextUtils.isEmpty treats null as empty, so a missing model, LiveData or value
                // gives GONE just like an empty string, while "hi" gives VISIBLE.
                final boolean displayNameEmpty = TextUtils.isEmpty(displayNameGetValue);
                if (messageDirtyFlags != 0) {
                    dirtyFlags |= displayNameEmpty ? 0x800L : 0x400L;
                }

                // the message line is hidden while there is no text for it
                displayNameVisibility = displayNameEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // 0x310 is field 4, the charm, plus the profile and invalidation bits.
            if ((dirtyFlags & 0x310L) != 0) {
                LiveData charmData = null;

                if (profileVM != null) {
                    // read profile.charm
                    charmData = profileVM.getCharm();
                }

                updateLiveDataRegistration(4, charmData);

                charmGetValue = (charmData) == (null) ? null : (Charm) charmData.getValue();
            }
            // 0x340 is field 6, the name text, plus the profile and invalidation bits.
            if ((dirtyFlags & 0x340L) != 0) {
                LiveData nameData = null;

                if (profileVM != null) {
                    // read profile.name
                    nameData = profileVM.getName();
                }

                updateLiveDataRegistration(6, nameData);

                nameGetValue = (nameData) == (null) ? null : (String) nameData.getValue();
            }
        }
        // Writes use the same masks as the reads above, so a group skipped there keeps its view
        // unchanged rather than receiving the null defaults.
        if ((dirtyFlags & 0x310L) != 0) {
            AvatarViewCharmedBindingAdapterKt.bindCharm(this.avatar, charmGetValue);
        }
        if ((dirtyFlags & 0x325L) != 0) {
            // Passes the lastSeen, avatar and online values in that order; any of them may be
            // null.
            AvatarViewCharmedBindingAdapterKt.bindUserAvatar(this.avatar, lastSeenGetValue, avatarGetValue, onlineGetValue);
        }
        // 0x200 only comes from invalidateAll, so a new profile does not re-attach the listener,
        // which reads profile at click time anyway.
        if ((dirtyFlags & 0x200L) != 0) {
            this.container.setOnClickListener(this.mClickListener);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, nameGetValue);
        }
        if ((dirtyFlags & 0x382L) != 0) {
            // Takes the getPrivileges value first and the getReputation value second.
            TextViewBindingAdapter.setPrivilegesAndReputation(this.status, unreadCountGetValue, countGetValue);
        }
        // Text and visibility are set in the same pass from the same value.
        if ((dirtyFlags & 0x308L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, displayNameGetValue);
            this.message.setVisibility(displayNameVisibility);
        }
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        if (this.mDirtyFlags != 0) {
            return true;
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x200 is set, but every mask includes it, so the pass rebinds every view and
            // attaches the click listener.
            this.mDirtyFlags = 0x200L;
        }
        requestRebind();

    }
}
