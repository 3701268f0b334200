/*
 * Binds an AudioSlotViewModel to an audio-slot item layout by tracking what changed in a bitmask
 * of dirty flags. Each of the model's 21 LiveData values is observed under a fixed id from 0 to
 * 20. A change sets bit 1 << id in onFieldChange and schedules a rebind. Bits 0x200000 (new view
 * model), 0x400000 (vibrant-color callback) and 0x800000 (invalidateAll) force wider rebinds.
 * executeBindings takes and clears the flags under the object lock and re-reads only the dirty
 * LiveData. It pushes the derived values through binding adapters, then saves what it passed so
 * those adapters get old and new values on the next pass.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiTextView;
import androidx.lifecycle.LiveData;

import callback.ClickListenerImpl;

import com.norverex.android.BR;
import com.norverex.android.base.model.SlotStateTheme;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.gui.bindingadapter.AvatarViewCharmedBindingAdapterKt;
import com.norverex.android.gui.bindingadapter.AvatarViewCharmedWithHighlightColorBindingAdapterKt;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.bindingadapter.RippleBackgroundBindingAdaptersKt;
import com.norverex.android.gui.bindingadapter.TextViewBindingAdapter;
import com.norverex.android.gui.bindingadapter.ViewBindingAdapter;
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel;
import com.norverex.android.gui.chat.audiostage.audioslot.ReservedUserInfo;
import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme;
import com.norverex.android.gui.chat.audiostage.audioslot.UserInfo;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithHighlightColor;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithProgress;
import com.norverex.android.gui.widget.rippleanimation.RippleBackground;

/**
 * Implements ClickHandler so that the ClickListenerImpl built in the constructor can call back
 * into onClick. The view fields it fills, such as avatarImage and rootLayout, and the audioSlot
 * variable are inherited from AudioSlotBinding, because this class only assigns them.
 */
public class AudioSlotItemBindingImpl extends AudioSlotBinding implements ClickListenerImpl.ClickHandler {

    /**
     * Both values are null, so mapBindings gets no included layouts and no id-to-index table. The
     * constructor relies only on the positions in the array that mapBindings returns.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    // previous values handed to the binding adapters
    private StatefulSlotTheme slotState;
    /**
     * Like slotState above, which keeps the last broadcast-state theme, this keeps the last audio
     * level passed to setAudioLevel. It is handed back as the previous value on the next pass that
     * rebinds the level.
     */
    private Float levelValue;
    /**
     * Last tint passed to setImageTint for avatarImage. It is null whenever the slot was not
     * locked or no vibrant color had been read.
     */
    private Integer vibrantColor;
    /**
     * Last muted-state theme from getMutedState, given as the old value to the badgeImage and
     * subtitleText adapters.
     */
    private StatefulSlotTheme prevBadgeImageTheme;
    /**
     * Last occupied-state theme from getOccupiedState, given as the old value to the nameText
     * visibility adapter.
     */
    private StatefulSlotTheme prevNameTextTheme;
    /**
     * Last open-state theme from getOpenState, given as the old value to the flagImage and
     * statusText adapters.
     */
    private StatefulSlotTheme prevFlagImageTheme;
    /**
     * Last locked-state theme from getLockedState, given as the old value to the muteImage and
     * titleText adapters.
     */
    private StatefulSlotTheme prevMuteImageTheme;
    /**
     * Last reserved-state theme from getReservedState, given as the old value to the speakingImage
     * and timeText adapters.
     */
    private StatefulSlotTheme prevSpeakingImageTheme;
    /**
     * Despite the field name, this holds the last micImageSource string, which loadUrlOrHide
     * receives as the old value for micImage.
     */
    private String prevName;
    /**
     * Despite the field name, this holds the last overlayImageSource string, which loadUrlOrHide
     * receives as the old value for overlayImage.
     */
    private String prevLabel;
    /**
     * Despite the field name, this holds the last avatarRatio, which setInnerDiameterFromRatio
     * receives as the old value for the ripple.
     */
    private Float prevVolume;

    /**
     * Handed to the highlight avatar by setVibrantColorListener on a pass that carries the
     * invalidateAll bit. Each call marks bit 0x400000, so the next pass re-reads
     * getIconVibrantColor, recolors the ripple and recomputes the locked tint, because the locked
     * mask 0xe00010 includes that bit.
     */
    private InverseBindingListener dirtyCallback = new InverseBindingListener() {

        @Override
        public void onChange() {
            // if a change occurred, update this property
            synchronized (AudioSlotItemBindingImpl.this) {
                // The bit is set under the same lock executeBindings uses to take and zero the
                // flags. A running pass either has already copied the flags, so the bit waits for
                // the next pass, or has not yet, so it sees the bit now.
                dirtyFlags |= 0x400000L;
            }
            requestRebind();
        }
    };

    // dirty flags
    private long dirtyFlags = -1L;

    /**
     * The only bound view kept in this class rather than in AudioSlotBinding. It is bindings[6]
     * and is shown or hidden by the loading flag.
     */
    private final ProgressBar progressBar;
    /**
     * A single listener instance, attached to rootLayout only on a pass that carries the
     * invalidateAll bit. It forwards clicks to onClick below.
     */
    private final View.OnClickListener clickListener;

    /**
     * Public entry point: mapBindings walks the inflated root and returns an array of 20 views,
     * whose positions the private constructor depends on.
     */
    public AudioSlotItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewsWithIds));
    }

    /**
     * Casts each array slot to its view type. The order must match the layout's binding indices:
     * index 0 is the root ConstraintLayout and index 6 is the progress bar kept in this class. Any
     * other mismatch would throw a ClassCastException here.
     */
    private AudioSlotItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 21 is the number of observable local fields the base class reserves. It
        // matches the ids 0 to 20 used with updateLiveDataRegistration in executeBindings, and a
        // higher id would fall outside that table.
        super(bindingComponent, root, 21,
                (ImageView) bindings[17],
                (ImageView) bindings[5],
                (EmojiTextView) bindings[15],
                (ImageView) bindings[8],
                (EmojiTextView) bindings[10],
                (ImageView) bindings[9],
                (EmojiTextView) bindings[11],
                (EmojiTextView) bindings[14],
                (ImageView) bindings[16],
                (EmojiTextView) bindings[12],
                (EmojiTextView) bindings[13],
                (ImageView) bindings[3],
                (AvatarViewCharmedWithHighlightColor) bindings[1],
                (AvatarViewCharmedWithProgress) bindings[2],
                (ImageView) bindings[4],
                (ImageView) bindings[18],
                (ImageView) bindings[19],
                (RippleBackground) bindings[7],
                (ConstraintLayout) bindings[0]
        );
        // Each view's tag is cleared after lookup, so the tags that identified views for
        // mapBindings do not stay on the views.
        this.avatarImage.setTag(null);
        this.badgeImage.setTag(null);
        this.nameText.setTag(null);
        this.flagImage.setTag(null);
        this.statusText.setTag(null);
        this.muteImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.speakingImage.setTag(null);
        this.timeText.setTag(null);
        this.countText.setTag(null);
        this.crownImage.setTag(null);
        this.highlightAvatar.setTag(null);
        this.progressAvatar.setTag(null);
        this.handImage.setTag(null);
        this.micImage.setTag(null);
        this.overlayImage.setTag(null);
        this.progressBar = (ProgressBar) bindings[6];
        this.progressBar.setTag(null);
        this.rippleBackground.setTag(null);
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so that the binding can be looked up again from
        // that view.
        setRootTag(root);
        // listeners
        this.clickListener = new ClickListenerImpl(this, 1);
        // Replaces the initial all-ones flags with 0x800000. The first executeBindings therefore
        // evaluates every group and wires the click and vibrant-color listeners.
        invalidateAll();
    }

    /**
     * Reports true while any dirty bit is set, under the same lock as every other flag access.
     * That includes bits set during a pass that have not yet been consumed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns exactly 0x800000 instead of OR-ing it in. Nothing is lost, because that bit is part
     * of every group mask in executeBindings, so the next pass redoes the whole binding anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x800000L;
        }
        requestRebind();
    }

    /**
     * Accepts only BR.viewModel. Any other variable id returns false, so a generic caller learns
     * that this layout declares no such variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((AudioSlotViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the new model and marks bit 0x200000. Every per-LiveData mask contains 0x200000, so
     * the next pass fetches each LiveData from this model and moves every observer registration to
     * it. The ripple-color group, mask 0xc00000, does not contain the bit and is not rerun. With a
     * null model, every LiveData slot is unregistered and every value falls to its default.
     */
    @Override
    public void setViewModel(AudioSlotViewModel ViewModel) {
        this.audioSlot = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * The case number is the id passed to updateLiveDataRegistration in executeBindings, for
     * example 0 for getOccupiedState() and 18 for getReserved(). Each handler sets bit 1 << id,
     * and that bit is what the masks in executeBindings test.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids outside 0 to 20 fall through to false. Returning true is what makes the base class
        // request a rebind, so a handler that ignores a change keeps the views as they are.
        switch (localFieldId) {
            case 0 :
                return onChangeOwner((LiveData<StatefulSlotTheme>) object, fieldId);
            case 1 :
                return onChangeCount((LiveData<ReservedUserInfo>) object, fieldId);
            case 2 :
                return onChangeColor((LiveData<StatefulSlotTheme>) object, fieldId);
            case 3 :
                return onChangeIcon((LiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeSubtitle((LiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeEnabled((LiveData<StatefulSlotTheme>) object, fieldId);
            case 6 :
                return onChangeLoading((LiveData<StatefulSlotTheme>) object, fieldId);
            case 7 :
                return onChangeVolume((LiveData<StatefulSlotTheme>) object, fieldId);
            case 8 :
                return onChangeSpeaking((LiveData<Float>) object, fieldId);
            case 9 :
                return onChangeMode((LiveData<Boolean>) object, fieldId);
            case 10 :
                return onChangeTitle((LiveData<String>) object, fieldId);
            case 11 :
                return onChangeHandRaised((LiveData<Charm>) object, fieldId);
            case 12 :
                return onChangeCharmName((LiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeLocked((LiveData<StatefulSlotTheme>) object, fieldId);
            case 14 :
                return onChangeMuted((LiveData<String>) object, fieldId);
            case 15 :
                return onChangeProgress((LiveData<UserInfo>) object, fieldId);
            case 16 :
                return onChangeVisible((LiveData<Boolean>) object, fieldId);
            case 17 :
                return onChangeAvatar((LiveData<String>) object, fieldId);
            case 18 :
                return onChangeRing((LiveData<Boolean>) object, fieldId);
            case 19 :
                return onChangeBadge((LiveData<String>) object, fieldId);
            case 20 :
                return onChangeCharm((LiveData<Float>) object, fieldId);
        }
        return false;
    }
    /**
     * Id 0 is getOccupiedState, and bit 0x1 reruns the nameText visibility and the center Y of
     * crownImage, progressAvatar and handImage. Every handler below has this shape: it reacts only
     * to BR._all, the field id with which a LiveData change is reported, and sets exactly one bit.
     */
    private boolean onChangeOwner(LiveData<StatefulSlotTheme> ViewModelEnabledState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 1 is getAvatarInfo, and bit 0x2 shares the block with mask 0xa40002 with id 18. The
     * reserved user info and the reserved flag are therefore always re-read together.
     */
    private boolean onChangeCount(LiveData<ReservedUserInfo> ViewModelColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 2 is getBroadcastState, and bit 0x4 drives avatarImage, countText, and the ripple's
     * speaking state and vertical position.
     */
    private boolean onChangeColor(LiveData<StatefulSlotTheme> ViewModelEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 3 is getElevation, and bit 0x8 updates only rootLayout's elevation.
     */
    private boolean onChangeIcon(LiveData<Integer> ViewModelHandRaised, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 4 is getLocked, a Boolean, and bit 0x10 recomputes the tint of avatarImage.
     */
    private boolean onChangeSubtitle(LiveData<Boolean> ViewModelIcon, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 5 is getReservedState, and bit 0x20 drives speakingImage and timeText. It also
     * repositions highlightAvatar and progressBar.
     */
    private boolean onChangeEnabled(LiveData<StatefulSlotTheme> ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 6 is getMutedState, and bit 0x40 drives badgeImage, subtitleText, nameText's vertical
     * position and the highlight avatar's alpha.
     */
    private boolean onChangeLoading(LiveData<StatefulSlotTheme> ViewModelMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 7 is getLockedState, a theme distinct from the getLocked Boolean, and bit 0x80 drives
     * muteImage and titleText.
     */
    private boolean onChangeVolume(LiveData<StatefulSlotTheme> ViewModelSpeaking, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 8 is getAudioLevel, and bit 0x100 feeds the level to both avatarImage and the ripple.
     */
    private boolean onChangeSpeaking(LiveData<Float> ViewModelTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 9 is getLoading, and bit 0x200 shows or hides progressBar.
     */
    private boolean onChangeMode(LiveData<Boolean> ViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 10 is getReservedForNickname, and bit 0x400 rewrites the shared label text on five text
     * views.
     */
    private boolean onChangeTitle(LiveData<String> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 11 is getCharm, and bit 0x800 rebinds the charm on both avatar views.
     */
    private boolean onChangeHandRaised(LiveData<Charm> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 12 is getOwnSlot, and bit 0x1000 toggles crownImage.
     */
    private boolean onChangeCharmName(LiveData<Boolean> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 13 is getOpenState, and bit 0x2000 drives flagImage and statusText.
     */
    private boolean onChangeLocked(LiveData<StatefulSlotTheme> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 14 is getMicImageSource, and bit 0x4000 reloads or hides micImage.
     */
    private boolean onChangeMuted(LiveData<String> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 15 is getOccupierProfile, and bit 0x8000 sets the highlight avatar's user and the
     * ripple's visibility.
     */
    private boolean onChangeProgress(LiveData<UserInfo> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 16 is getReservedLabelVisible, and bit 0x10000 toggles handImage.
     */
    private boolean onChangeVisible(LiveData<Boolean> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 17 is getOverlayImageSource, and bit 0x20000 reloads or hides overlayImage.
     */
    private boolean onChangeAvatar(LiveData<String> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 18 is getReserved, and bit 0x40000 reruns the same block as id 1, because both values go
     * into a single adapter call.
     */
    private boolean onChangeRing(LiveData<Boolean> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 19 is getOccupierNickname, and bit 0x80000 sets nameText's text.
     */
    private boolean onChangeBadge(LiveData<String> androidxLifecycleLiveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 20 is getAvatarRatio. Its block mask 0xb00000 is bit 0x100000 plus 0xa00000, and a change
     * resizes both avatars and the ripple's inner diameter.
     */
    private boolean onChangeCharm(LiveData<Float> ViewModelCharm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called by clickListener with the index 1 given at construction. The index is not checked, so
     * every click routed here reaches the model's onClick, and nothing happens while no model is
     * set.
     */
    @Override
    public final void onClick(int ClickClassIndex, View v) {
        // localize variables for thread safety
        // audioSlot != null
        boolean audioSlotJavaLangObjectNull = false;
        // audioSlot
        AudioSlotViewModel audioSlot = this.audioSlot;

        audioSlotJavaLangObjectNull = (audioSlot) != (null);
        if (audioSlotJavaLangObjectNull) {
            audioSlot.onClick();
        }
    }

    /**
     * Runs in three phases that share the same masks. First it computes values for each dirty
     * group, then it applies them to views, and finally it saves the values given to adapters that
     * take an old and a new value. Each group mask is the group's LiveData bit OR 0xa00000,
     * covering invalidateAll and a new model. A default set in a skipped compute branch is
     * therefore never applied to a view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags in one locked step means a change that lands mid-pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        AudioSlotViewModel audioSlot = this.audioSlot;
        Integer iconVibrantColor;
        // Mask 0xc00000 is invalidateAll plus the vibrant-color callback. Otherwise the color
        // stays null here unless the locked branch below asks for it.
        if ((dirtyFlags & 0xc00000L) != 0L) {
            iconVibrantColor = this.highlightAvatar.getIconVibrantColor();
        } else {
            iconVibrantColor = null;
        }
        // Starts at 0 because the open-state branch below leaves it untouched when the theme is
        // null.
        float flagImageRatio = 0.0F;
        StatefulSlotTheme nameTextTheme;
        boolean locked;
        int speakingImageVisibility;
        float badgeImageRatio;
        float statusTextRatio;
        boolean reserved;
        int elevation;
        StatefulSlotTheme avatarImageTheme;
        int badgeImageVisibility;
        int progressBarVisibility;
        int handImageVisibility;
        String label;
        int rippleVisibility;
        float countTextRatio;
        float timeTextRatio;
        float titleTextRatio;
        float muteImageRatio;
        int flagImageVisibility;
        String name;
        float rippleRatio;
        float nameThemeImageRatio;
        UserInfo user;
        StatefulSlotTheme badgeImageTheme;
        Float speakingLevel;
        ReservedUserInfo reservedUserInfo;
        int avatarImageVisibility;
        float speakingImageRatio;
        float subtitleTextRatio;
        int crownVisibility;
        StatefulSlotTheme flagImageTheme;
        int muteImageVisibility;
        StatefulSlotTheme speakingImageTheme;
        StatefulSlotTheme muteImageTheme;
        Charm charm;
        Float avatarRatio;
        String micImageSource;
        String overlayImageSource;
        // 0xffffff covers all 24 bits that the flags can carry going into a pass. If none is set,
        // the compute phase is skipped and every local takes the default in the final else.
        if ((0xffffffL & dirtyFlags) != 0L) {
            // Occupied state: the theme's avatar-Y ratio is used later for crownImage,
            // progressAvatar and handImage. A null LiveData, value or theme gives ratio 0.
            if ((dirtyFlags & 0xa00001L) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getOccupiedState()
                    liveData = audioSlot.getOccupiedState();
                } else {
                    liveData = null;
                }
                // Registering under id 0 replaces any LiveData observed there before. Passing null
                // stops observing, which is what happens when no model is set. Every block below
                // follows this pattern with its own id.
                updateLiveDataRegistration(0, liveData);
                if (liveData != null) {
                    nameTextTheme = (StatefulSlotTheme) liveData.getValue();
                } else {
                    nameTextTheme = null;
                }
                SlotStateTheme theme;
                if (nameTextTheme != null) {
                    theme = nameTextTheme.getSlotStateTheme();
                } else {
                    theme = null;
                }
                nameThemeImageRatio = theme != null ? theme.getAvatarYAsRatioOfStageHeight() : 0.0F;
            } else {
                nameThemeImageRatio = 0.0F;
                nameTextTheme = null;
            }
            // Ids 1 and 18 are read in one block because setReservedUserAvatar takes both the user
            // info and the reserved flag.
            if ((dirtyFlags & 0xa40002L) != 0L) {
                LiveData<?> reservedUserInfoLiveData;
                LiveData<?> reservedLiveData;
                if (audioSlot != null) {
                    // read audioSlot.getAvatarInfo() and audioSlot.getReserved()
                    reservedUserInfoLiveData = audioSlot.getAvatarInfo();
                    reservedLiveData = audioSlot.getReserved();
                } else {
                    reservedUserInfoLiveData = null;
                    reservedLiveData = null;
                }
                updateLiveDataRegistration(1, reservedUserInfoLiveData);
                updateLiveDataRegistration(18, reservedLiveData);
                if (reservedUserInfoLiveData != null) {
                    reservedUserInfo = (ReservedUserInfo) reservedUserInfoLiveData.getValue();
                } else {
                    reservedUserInfo = null;
                }
                // safeUnbox turns a null Boolean into false, so a missing model or an unset value
                // reads as not reserved.
                reserved = safeUnbox(reservedLiveData != null ? (Boolean) reservedLiveData.getValue() : null);
            } else {
                reservedUserInfo = null;
                reserved = false;
            }
            // Broadcast state: getState picks avatarImage's visibility, where true gives
            // View.VISIBLE (0) and false gives View.GONE (8). The theme supplies the avatar-Y
            // ratio for the ripple and the label-Y ratio for countText.
            long avatarImageThemeFlags = dirtyFlags & 0xa00004L;
            if (avatarImageThemeFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getBroadcastState()
                    liveData = audioSlot.getBroadcastState();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(2, liveData);
                if (liveData != null) {
                    avatarImageTheme = (StatefulSlotTheme) liveData.getValue();
                } else {
                    avatarImageTheme = null;
                }
                boolean enabled;
                SlotStateTheme theme;
                if (avatarImageTheme != null) {
                    enabled = avatarImageTheme.getState();
                    theme = avatarImageTheme.getSlotStateTheme();
                } else {
                    enabled = false;
                    theme = null;
                }
                if (avatarImageThemeFlags != 0L) {
                    dirtyFlags |= enabled ? 8589934592L : 4294967296L;
                }
                avatarImageVisibility = enabled ? View.VISIBLE : View.GONE;
                if (theme != null) {
                    rippleRatio = theme.getAvatarYAsRatioOfStageHeight();
                    countTextRatio = theme.getLabelYAsRatioOfStageHeight();
                } else {
                    rippleRatio = 0.0F;
                    countTextRatio = 0.0F;
                }
            } else {
                // These defaults never reach a view, because the apply step tests the same mask
                // and skips the same views.
                rippleRatio = 0.0F;
                countTextRatio = 0.0F;
                avatarImageVisibility = 0;
                avatarImageTheme = null;
            }
            // A null Integer unboxes to 0, so with no model the root gets elevation 0 on a full
            // rebind.
            if ((dirtyFlags & 0xa00008L) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getElevation()
                    liveData = audioSlot.getElevation();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(3, liveData);
                elevation = safeUnbox(liveData != null ? (Integer) liveData.getValue() : null);
            } else {
                elevation = 0;
            }
            // The locked mask also contains 0x400000, so a vibrant-color callback recomputes the
            // tint even when the locked value is unchanged.
            long lockedStateFlags = dirtyFlags & 0xe00010L;
            if (lockedStateFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getLocked()
                    liveData = audioSlot.getLocked();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(4, liveData);
                locked = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if (lockedStateFlags != 0L) {
                    // When the slot is locked, bit 0x8000000000 is added to the local flags so the
                    // step after the compute phase reads getIconVibrantColor. When it is unlocked,
                    // the tint is null and the color is not needed.
                    if (locked) {
                        dirtyFlags |= 0x8000000000L;
                    } else {
                        dirtyFlags |= 0x4000000000L;
                    }
                }
            } else {
                locked = false;
            }
            // Reserved state uses the same pattern as the broadcast block. Its avatar-Y ratio
            // positions speakingImage, highlightAvatar and progressBar, and its label-Y ratio
            // positions timeText.
            long speakingImageThemeFlags = dirtyFlags & 0xa00020L;
            if (speakingImageThemeFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getReservedState()
                    liveData = audioSlot.getReservedState();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(5, liveData);
                if (liveData != null) {
                    speakingImageTheme = (StatefulSlotTheme) liveData.getValue();
                } else {
                    speakingImageTheme = null;
                }
                boolean enabled;
                SlotStateTheme theme;
                if (speakingImageTheme != null) {
                    enabled = speakingImageTheme.getState();
                    theme = speakingImageTheme.getSlotStateTheme();
                } else {
                    enabled = false;
                    theme = null;
                }
                if (speakingImageThemeFlags != 0L) {
                    dirtyFlags |= enabled ? 2199023255552L : 1099511627776L;
                }
                if (enabled) {
                    speakingImageVisibility = View.VISIBLE;
                } else {
                    speakingImageVisibility = View.GONE;
                }
                if (theme != null) {
                    speakingImageRatio = theme.getAvatarYAsRatioOfStageHeight();
                    timeTextRatio = theme.getLabelYAsRatioOfStageHeight();
                } else {
                    speakingImageRatio = 0.0F;
                    timeTextRatio = 0.0F;
                }
            } else {
                speakingImageRatio = 0.0F;
                timeTextRatio = 0.0F;
                speakingImageTheme = null;
                speakingImageVisibility = 0;
            }
            // Muted state: its label-Y ratio is applied to both subtitleText and nameText, and its
            // avatar-Y ratio to badgeImage.
            long badgeImageThemeFlags = dirtyFlags & 0xa00040L;
            if (badgeImageThemeFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getMutedState()
                    liveData = audioSlot.getMutedState();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(6, liveData);
                if (liveData != null) {
                    badgeImageTheme = (StatefulSlotTheme) liveData.getValue();
                } else {
                    badgeImageTheme = null;
                }
                SlotStateTheme theme;
                boolean visible;
                if (badgeImageTheme != null) {
                    theme = badgeImageTheme.getSlotStateTheme();
                    visible = badgeImageTheme.getState();
                } else {
                    theme = null;
                    visible = false;
                }
                if (badgeImageThemeFlags != 0L) {
                    dirtyFlags |= visible ? 33554432L : 16777216L;
                }
                if (theme != null) {
                    subtitleTextRatio = theme.getLabelYAsRatioOfStageHeight();
                    badgeImageRatio = theme.getAvatarYAsRatioOfStageHeight();
                } else {
                    badgeImageRatio = 0.0F;
                    subtitleTextRatio = 0.0F;
                }
                if (!visible) {
                    badgeImageVisibility = View.GONE;
                } else {
                    badgeImageVisibility = View.VISIBLE;
                }
            } else {
                badgeImageRatio = 0.0F;
                subtitleTextRatio = 0.0F;
                badgeImageTheme = null;
                badgeImageVisibility = 0;
            }
            // Locked-state theme: its getState picks muteImage's visibility, and its two ratios
            // position muteImage and titleText.
            long muteImageThemeFlags = dirtyFlags & 0xa00080L;
            if (muteImageThemeFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getLockedState()
                    liveData = audioSlot.getLockedState();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(7, liveData);
                if (liveData != null) {
                    muteImageTheme = (StatefulSlotTheme) liveData.getValue();
                } else {
                    muteImageTheme = null;
                }
                boolean visible;
                SlotStateTheme theme;
                if (muteImageTheme != null) {
                    visible = muteImageTheme.getState();
                    theme = muteImageTheme.getSlotStateTheme();
                } else {
                    visible = false;
                    theme = null;
                }
                if (muteImageThemeFlags != 0L) {
                    dirtyFlags |= visible ? 2147483648L : 1073741824L;
                }
                if (visible) {
                    muteImageVisibility = View.VISIBLE;
                } else {
                    muteImageVisibility = View.GONE;
                }
                if (theme != null) {
                    titleTextRatio = theme.getLabelYAsRatioOfStageHeight();
                    muteImageRatio = theme.getAvatarYAsRatioOfStageHeight();
                } else {
                    titleTextRatio = 0.0F;
                    muteImageRatio = 0.0F;
                }
            } else {
                titleTextRatio = 0.0F;
                muteImageRatio = 0.0F;
                muteImageTheme = null;
                muteImageVisibility = 0;
            }
            // The audio level stays a nullable Float, so the adapters receive null rather than 0
            // when no level is set.
            if ((dirtyFlags & 0xa00100L) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getAudioLevel()
                    liveData = audioSlot.getAudioLevel();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(8, liveData);
                if (liveData != null) {
                    speakingLevel = (Float) liveData.getValue();
                } else {
                    speakingLevel = null;
                }
            } else {
                speakingLevel = null;
            }
            // Loading: true shows progressBar, while false or a null value hides it with
            // View.GONE.
            long loadingFlags = dirtyFlags & 0xa00200L;
            if (loadingFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getLoading()
                    liveData = audioSlot.getLoading();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(9, liveData);
                boolean loading = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if (loadingFlags != 0L) {
                    dirtyFlags |= loading ? 536870912L : 268435456L;
                }
                if (!loading) {
                    progressBarVisibility = View.GONE;
                } else {
                    progressBarVisibility = View.VISIBLE;
                }
            } else {
                progressBarVisibility = 0;
            }
            // One nickname string feeds the label of five text views. Which of them is visible is
            // decided separately by each view's own state theme.
            if ((dirtyFlags & 0xa00400L) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getReservedForNickname()
                    liveData = audioSlot.getReservedForNickname();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(10, liveData);
                if (liveData != null) {
                    label = (String) liveData.getValue();
                } else {
                    label = null;
                }
            } else {
                label = null;
            }
            // The charm object is read as is, and a null charm is passed on to bindCharm for both
            // avatars.
            if ((dirtyFlags & 0xa00800L) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getCharm()
                    liveData = audioSlot.getCharm();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(11, liveData);
                if (liveData != null) {
                    charm = (Charm) liveData.getValue();
                } else {
                    charm = null;
                }
            } else {
                charm = null;
            }
            // Own-slot flag: true shows crownImage, while false or null hides it.
            long crownFlags = dirtyFlags & 0xa01000L;
            if (crownFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getOwnSlot()
                    liveData = audioSlot.getOwnSlot();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(12, liveData);
                boolean crownShown = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if (crownFlags != 0L) {
                    dirtyFlags |= crownShown ? 8796093022208L : 4398046511104L;
                }
                if (!crownShown) {
                    crownVisibility = View.GONE;
                } else {
                    crownVisibility = View.VISIBLE;
                }
            } else {
                crownVisibility = 0;
            }
            // Open state differs from the other theme blocks in one way: a null theme leaves
            // flagImageRatio at its initial 0 instead of assigning it.
            long flagImageThemeFlags = dirtyFlags & 0xa02000L;
            if (flagImageThemeFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getOpenState()
                    liveData = audioSlot.getOpenState();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(13, liveData);
                if (liveData != null) {
                    flagImageTheme = (StatefulSlotTheme) liveData.getValue();
                } else {
                    flagImageTheme = null;
                }
                boolean visible;
                SlotStateTheme theme;
                if (flagImageTheme != null) {
                    visible = flagImageTheme.getState();
                    theme = flagImageTheme.getSlotStateTheme();
                } else {
                    visible = false;
                    theme = null;
                }
                if (flagImageThemeFlags != 0L) {
                    dirtyFlags |= visible ? 134217728L : 67108864L;
                }
                if (visible) {
                    flagImageVisibility = View.VISIBLE;
                } else {
                    flagImageVisibility = View.GONE;
                }
                if (theme != null) {
                    statusTextRatio = theme.getLabelYAsRatioOfStageHeight();
                    flagImageRatio = theme.getAvatarYAsRatioOfStageHeight();
                } else {
                    statusTextRatio = 0.0F;
                }
            } else {
                statusTextRatio = 0.0F;
                flagImageTheme = null;
                flagImageVisibility = 0;
            }
            // The mic image source string is applied through loadUrlOrHide, together with the
            // previous string kept in prevName.
            if ((dirtyFlags & 0xa04000L) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getMicImageSource()
                    liveData = audioSlot.getMicImageSource();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(14, liveData);
                if (liveData != null) {
                    micImageSource = (String) liveData.getValue();
                } else {
                    micImageSource = null;
                }
            } else {
                micImageSource = null;
            }
            // Occupier profile: a null profile hides the ripple and any non-null profile shows it.
            // The same profile object goes to setUserAvatar.
            long userFlags = dirtyFlags & 0xa08000L;
            if (userFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getOccupierProfile()
                    liveData = audioSlot.getOccupierProfile();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(15, liveData);
                if (liveData != null) {
                    user = (UserInfo) liveData.getValue();
                } else {
                    user = null;
                }
                boolean userMissing = user == null;
                if (userFlags != 0L) {
                    dirtyFlags |= userMissing ? 34359738368L : 17179869184L;
                }
                if (userMissing) {
                    rippleVisibility = View.GONE;
                } else {
                    rippleVisibility = View.VISIBLE;
                }
            } else {
                user = null;
                rippleVisibility = 0;
            }
            // The getReservedLabelVisible flag controls handImage's visibility, where true gives
            // VISIBLE and false or null gives GONE.
            long handFlags = dirtyFlags & 0xa10000L;
            if (handFlags != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getReservedLabelVisible()
                    liveData = audioSlot.getReservedLabelVisible();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(16, liveData);
                boolean handShown = safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                if (handFlags != 0L) {
                    dirtyFlags |= handShown ? 137438953472L : 68719476736L;
                }
                if (!handShown) {
                    handImageVisibility = View.GONE;
                } else {
                    handImageVisibility = View.VISIBLE;
                }
            } else {
                handImageVisibility = 0;
            }
            // The overlay image source is read like the mic source and later applied with
            // prevLabel as its old value.
            if ((0xa20000L & dirtyFlags) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getOverlayImageSource()
                    liveData = audioSlot.getOverlayImageSource();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(17, liveData);
                if (liveData != null) {
                    overlayImageSource = (String) liveData.getValue();
                } else {
                    overlayImageSource = null;
                }
            } else {
                overlayImageSource = null;
            }
            // The occupier nickname becomes nameText's text, and null passes through to setText.
            if ((0xa80000L & dirtyFlags) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getOccupierNickname()
                    liveData = audioSlot.getOccupierNickname();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(19, liveData);
                if (liveData != null) {
                    name = (String) liveData.getValue();
                } else {
                    name = null;
                }
            } else {
                name = null;
            }
            // A null avatar ratio stays null and is passed as is to the width and diameter
            // adapters.
            if ((dirtyFlags & 0xb00000L) != 0L) {
                LiveData<?> liveData;
                if (audioSlot != null) {
                    // read audioSlot.getAvatarRatio()
                    liveData = audioSlot.getAvatarRatio();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(20, liveData);
                if (liveData != null) {
                    avatarRatio = (Float) liveData.getValue();
                } else {
                    avatarRatio = null;
                }
            } else {
                avatarRatio = null;
            }
        } else {
            // None of the 24 tracked bits was set. None of these defaults reaches a view, because
            // every apply mask below is clear as well.
            countTextRatio = 0.0F;
            rippleRatio = 0.0F;
            subtitleTextRatio = 0.0F;
            badgeImageRatio = 0.0F;
            nameThemeImageRatio = 0.0F;
            flagImageRatio = 0.0F;
            muteImageRatio = 0.0F;
            titleTextRatio = 0.0F;
            speakingImageRatio = 0.0F;
            timeTextRatio = 0.0F;
            statusTextRatio = 0.0F;
            muteImageVisibility = 0;
            speakingLevel = null;
            badgeImageTheme = null;
            label = null;
            muteImageTheme = null;
            flagImageVisibility = 0;
            speakingImageTheme = null;
            nameTextTheme = null;
            avatarImageTheme = null;
            badgeImageVisibility = 0;
            avatarImageVisibility = 0;
            name = null;
            flagImageTheme = null;
            overlayImageSource = null;
            micImageSource = null;
            reservedUserInfo = null;
            avatarRatio = null;
            locked = false;
            user = null;
            charm = null;
            crownVisibility = 0;
            speakingImageVisibility = 0;
            rippleVisibility = 0;
            reserved = false;
            handImageVisibility = 0;
            progressBarVisibility = 0;
            elevation = 0;
        }
        // Bit 0x8000000000 is set above only for a locked slot, so a lock change alone still
        // fetches the color that the tint needs.
        if ((dirtyFlags & 0x8000000000L) != 0L) {
            iconVibrantColor = this.highlightAvatar.getIconVibrantColor();
        }
        // Example: with locked true and a vibrant color of 0xFF3366, the tint is that color, and
        // with locked false it is null. Either value is then passed to setImageTint together with
        // the previous tint.
        long lockedStateFlags = dirtyFlags & 0xe00010L;
        Integer tintColor;
        if (lockedStateFlags != 0L) {
            tintColor = locked ? iconVibrantColor : null;
        } else {
            tintColor = null;
        }
        // Broadcast group: slotState still holds the theme from the previous pass, so
        // loadAudioSlotAvatar, setAudioSlotVisibility and updateSpeaking each receive the old and
        // the new theme.
        long avatarImageThemeFlags = dirtyFlags & 0xa00004L;
        if (avatarImageThemeFlags != 0L) {
            ImageViewBindingAdaptersKt.loadAudioSlotAvatar(this.avatarImage, slotState, avatarImageTheme);
            this.avatarImage.setVisibility(avatarImageVisibility);
            TextViewBindingAdapter.setAudioSlotVisibility(this.countText, slotState, avatarImageTheme);
            ViewBindingAdapter.setCenterYRatio(this.countText, countTextRatio, this.rootLayout);
            RippleBackgroundBindingAdaptersKt.updateSpeaking(this.rippleBackground, slotState, avatarImageTheme);
            ViewBindingAdapter.setCenterYRatio(this.rippleBackground, rippleRatio, this.rootLayout);
        }
        // The level goes to avatarImage with its previous value levelValue, and to the ripple with
        // the new value only.
        long speakingLevelFlags = dirtyFlags & 0xa00100L;
        if (speakingLevelFlags != 0L) {
            ViewBindingAdapter.setAudioLevel(this.avatarImage, levelValue, speakingLevel);
            RippleBackgroundBindingAdaptersKt.setRippleAudioLevel(this.rippleBackground, speakingLevel);
        }
        if (lockedStateFlags != 0L) {
            ImageViewBindingAdaptersKt.setImageTint(this.avatarImage, vibrantColor, tintColor);
        }
        // Muted group: badgeImage and subtitleText get the old and new muted theme, nameText is
        // positioned by the muted label ratio, and the highlight avatar's alpha follows the new
        // theme.
        long badgeImageThemeFlags = dirtyFlags & 0xa00040L;
        if (badgeImageThemeFlags != 0L) {
            ImageViewBindingAdaptersKt.loadAudioSlotAvatar(this.badgeImage, prevBadgeImageTheme, badgeImageTheme);
            this.badgeImage.setVisibility(badgeImageVisibility);
            ViewBindingAdapter.setCenterYRatio(this.badgeImage, badgeImageRatio, this.rootLayout);
            ViewBindingAdapter.setCenterYRatio(this.nameText, subtitleTextRatio, this.rootLayout);
            TextViewBindingAdapter.setAudioSlotVisibility(this.subtitleText, prevBadgeImageTheme, badgeImageTheme);
            ViewBindingAdapter.setCenterYRatio(this.subtitleText, subtitleTextRatio, this.rootLayout);
            AvatarViewCharmedWithHighlightColorBindingAdapterKt.setAvatarAlpha(this.highlightAvatar, badgeImageTheme);
        }
        if ((0xa80000L & dirtyFlags) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, name);
        }
        // Occupied group: nameText's visibility compares the previous and current occupied theme,
        // and three views share one vertical ratio.
        long nameTextThemeFlags = dirtyFlags & 0xa00001L;
        if (nameTextThemeFlags != 0L) {
            TextViewBindingAdapter.setAudioSlotVisibility(this.nameText, prevNameTextTheme, nameTextTheme);
            ViewBindingAdapter.setCenterYRatio(this.crownImage, nameThemeImageRatio, this.rootLayout);
            ViewBindingAdapter.setCenterYRatio(this.progressAvatar, nameThemeImageRatio, this.rootLayout);
            ViewBindingAdapter.setCenterYRatio(this.handImage, nameThemeImageRatio, this.rootLayout);
        }
        // Open group: flagImage and statusText take prevFlagImageTheme as the old theme.
        // Visibility is also set directly from getState.
        long flagImageThemeFlags = 0xa02000L & dirtyFlags;
        if (flagImageThemeFlags != 0L) {
            ImageViewBindingAdaptersKt.loadAudioSlotAvatar(this.flagImage, prevFlagImageTheme, flagImageTheme);
            this.flagImage.setVisibility(flagImageVisibility);
            ViewBindingAdapter.setCenterYRatio(this.flagImage, flagImageRatio, this.rootLayout);
            TextViewBindingAdapter.setAudioSlotVisibility(this.statusText, prevFlagImageTheme, flagImageTheme);
            ViewBindingAdapter.setCenterYRatio(this.statusText, statusTextRatio, this.rootLayout);
        }
        // The same label string is written to all five text views on every nickname change or full
        // rebind.
        if ((dirtyFlags & 0xa00400L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, label);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, label);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, label);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, label);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, label);
        }
        // Locked-state group: muteImage and titleText are updated from prevMuteImageTheme and the
        // new theme.
        long muteImageThemeFlags = dirtyFlags & 0xa00080L;
        if (muteImageThemeFlags != 0L) {
            ImageViewBindingAdaptersKt.loadAudioSlotAvatar(this.muteImage, prevMuteImageTheme, muteImageTheme);
            this.muteImage.setVisibility(muteImageVisibility);
            ViewBindingAdapter.setCenterYRatio(this.muteImage, muteImageRatio, this.rootLayout);
            TextViewBindingAdapter.setAudioSlotVisibility(this.titleText, prevMuteImageTheme, muteImageTheme);
            ViewBindingAdapter.setCenterYRatio(this.titleText, titleTextRatio, this.rootLayout);
        }
        // Reserved group: besides speakingImage and timeText, highlightAvatar and progressBar are
        // centered at the reserved theme's avatar-Y ratio.
        long speakingImageThemeFlags = dirtyFlags & 0xa00020L;
        if (speakingImageThemeFlags != 0L) {
            ImageViewBindingAdaptersKt.loadAudioSlotAvatar(this.speakingImage, prevSpeakingImageTheme, speakingImageTheme);
            this.speakingImage.setVisibility(speakingImageVisibility);
            ViewBindingAdapter.setCenterYRatio(this.speakingImage, speakingImageRatio, this.rootLayout);
            TextViewBindingAdapter.setAudioSlotVisibility(this.timeText, prevSpeakingImageTheme, speakingImageTheme);
            ViewBindingAdapter.setCenterYRatio(this.timeText, timeTextRatio, this.rootLayout);
            ViewBindingAdapter.setCenterYRatio(this.highlightAvatar, speakingImageRatio, this.rootLayout);
            ViewBindingAdapter.setCenterYRatio(this.progressBar, speakingImageRatio, this.rootLayout);
        }
        if ((0xa01000L & dirtyFlags) != 0L) {
            this.crownImage.setVisibility(crownVisibility);
        }
        // The same charm goes to both avatar views, so they always show the same charm.
        if ((0xa00800L & dirtyFlags) != 0L) {
            AvatarViewCharmedBindingAdapterKt.bindCharm(this.highlightAvatar, charm);
            AvatarViewCharmedBindingAdapterKt.bindCharm(this.progressAvatar, charm);
        }
        // The user is set on the highlight avatar, and the ripple is shown only when a user is
        // present.
        if ((0xa08000L & dirtyFlags) != 0L) {
            AvatarViewCharmedWithHighlightColorBindingAdapterKt.setUserAvatar(this.highlightAvatar, user);
            this.rippleBackground.setVisibility(rippleVisibility);
        }
        // Runs only on a pass that carries invalidateAll. setViewModel does not reattach the
        // listeners, which works because onClick reads the current model at click time.
        if ((0x800000L & dirtyFlags) != 0L) {
            AvatarViewCharmedWithHighlightColorBindingAdapterKt.setVibrantColorListener(this.highlightAvatar, dirtyCallback);
            this.rootLayout.setOnClickListener(clickListener);
        }
        // The avatar ratio sizes both avatar views and, with its previous value, the ripple's
        // inner diameter.
        long avatarRatioFlags = 0xb00000L & dirtyFlags;
        if (avatarRatioFlags != 0L) {
            ViewBindingAdapter.setWidthRatio(this.highlightAvatar, avatarRatio, this.rootLayout);
            ViewBindingAdapter.setWidthRatio(this.progressAvatar, avatarRatio, this.rootLayout);
            RippleBackgroundBindingAdaptersKt.setInnerDiameterFromRatio(this.rippleBackground, prevVolume, avatarRatio);
        }
        // progressAvatar gets the reserved user info and the reserved flag together, from the
        // block shared by ids 1 and 18.
        if ((dirtyFlags & 0xa40002L) != 0L) {
            AvatarViewCharmedWithHighlightColorBindingAdapterKt.setReservedUserAvatar(this.progressAvatar, reservedUserInfo, reserved);
        }
        if ((0xa10000L & dirtyFlags) != 0L) {
            this.handImage.setVisibility(handImageVisibility);
        }
        // loadUrlOrHide receives the previous and the new mic source, and likewise for the overlay
        // below.
        long micImageSourceFlags = 0xa04000L & dirtyFlags;
        if (micImageSourceFlags != 0L) {
            ImageViewBindingAdaptersKt.loadUrlOrHide(this.micImage, prevName, micImageSource);
        }
        long overlayImageSourceFlags = 0xa20000L & dirtyFlags;
        if (overlayImageSourceFlags != 0L) {
            ImageViewBindingAdaptersKt.loadUrlOrHide(this.overlayImage, prevLabel, overlayImageSource);
        }
        if ((dirtyFlags & 0xa00200L) != 0L) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // The ripple color follows the vibrant color only on a full invalidate or after the
        // avatar's callback. A change in the locked value alone does not recolor it.
        if ((0xc00000L & dirtyFlags) != 0L) {
            RippleBackgroundBindingAdaptersKt.setRippleSpeakingColor(this.rippleBackground, iconVibrantColor);
        }
        // View.setElevation exists from API 21, hence the SDK check. The int elevation is widened
        // to float.
        if ((dirtyFlags & 0xa00008L) != 0L && getBuildSdkInt() >= 21) {
            this.rootLayout.setElevation(elevation);
        }
        // The saving phase runs last so that every adapter call above saw the previous pass's
        // values. It uses the same masks, so a saved value is replaced only when its group was
        // rebound.
        if (avatarImageThemeFlags != 0L) {
            slotState = avatarImageTheme;
        }
        if (speakingLevelFlags != 0L) {
            levelValue = speakingLevel;
        }
        if (lockedStateFlags != 0L) {
            vibrantColor = tintColor;
        }
        if (badgeImageThemeFlags != 0L) {
            prevBadgeImageTheme = badgeImageTheme;
        }
        if (nameTextThemeFlags != 0L) {
            prevNameTextTheme = nameTextTheme;
        }
        if (flagImageThemeFlags != 0L) {
            prevFlagImageTheme = flagImageTheme;
        }
        if (muteImageThemeFlags != 0L) {
            prevMuteImageTheme = muteImageTheme;
        }
        if (speakingImageThemeFlags != 0L) {
            prevSpeakingImageTheme = speakingImageTheme;
        }
        if (micImageSourceFlags != 0L) {
            prevName = micImageSource;
        }
        if (overlayImageSourceFlags != 0L) {
            prevLabel = overlayImageSource;
        }
        if (avatarRatioFlags != 0L) {
            prevVolume = avatarRatio;
        }
    }
}
