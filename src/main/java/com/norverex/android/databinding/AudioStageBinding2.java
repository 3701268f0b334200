/*
 * Binds an AudioStageState to the audio stage layout, turning the stage's LiveData values into
 * text, icons, visibility, scale, margins and five nested audio slot bindings. Setting the stage
 * or invalidating raises bits in the shared dirty-flag word. Each LiveData change raises its own
 * bit through onFieldChange, and requestRebind then leads to executeBindings. That method takes
 * and clears the flags under a lock and recomputes only the sections whose masks match. Each
 * section re-registers its LiveData under a fixed local field id, so later changes come back
 * through the matching onFieldChange case, while clicks on two icons reach the stage through
 * onClick.
 */
package com.norverex.android.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import callback.ClickListenerImpl;

import com.norverex.android.BR;
import com.norverex.android.gui.chat.audiostage.AudioStageState;
import com.norverex.android.gui.chat.audiostage.CompletionMode;
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel;
import com.norverex.android.gui.chat.tipping.AudioStageTipReceiverWidget;

import java.util.List;
import java.util.Locale;

/**
 * Implements ClickHandler so the two ClickListenerImpl instances built in the constructor can call
 * back into onClick with the source id they were created with.
 */
public class AudioStageBinding2 extends AudioStageBinding implements ClickListenerImpl.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // Eighteen binding slots, matching the count given to mapBindings; slot 1, the rootLayout
        // container, holds five audio_slot_view includes that land in slots 12 to 16, which the
        // private constructor casts to AudioSlotBinding.
        sIncludes.setIncludes(1, new String[]{"audio_slot_view", "audio_slot_view", "audio_slot_view", "audio_slot_view", "audio_slot_view"}, new int[]{12, 13, 14, 15, 16}, new int[]{com.norverex.android.R.layout.audio_slot_view, com.norverex.android.R.layout.audio_slot_view, com.norverex.android.R.layout.audio_slot_view, com.norverex.android.R.layout.audio_slot_view, com.norverex.android.R.layout.audio_slot_view});
        sViewsWithIds = new SparseIntArray();
        // stage_image is located by its view id rather than by a binding tag and lands in slot 17,
        // the ImageView handed to the base constructor.
        sViewsWithIds.put(com.norverex.android.R.id.stage_image, 17);
    }

    /**
     * Bits 0 to 18 equal 1 << localFieldId for the ids in onFieldChange, 0x80000 means a new stage
     * was set and 0x100000 means invalidateAll. Starting at -1 sets every bit until the
     * constructor's invalidateAll overwrites it with 0x100000.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mRoot;
    /**
     * Listener 2 goes on micIcon and calls startStage; listener 1 goes on muteIcon and calls
     * disconnect.
     */
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener1;
    /**
     * The cached fields hold the values last handed to the width, margin, background and image
     * adapters, which get them as the previous value beside the new one; they start null, so the
     * first pass compares against null.
     */
    private Integer mCachedSlotCount;
    private String mCachedSubtitle;
    private Integer mCachedBadgeCount;
    private String mCachedTitle;
    private Integer mCachedBadge;
    private String mCachedCaption;

    public AudioStageBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view once and fills an 18-entry array from tags, includes and
        // ids; the private constructor then casts its entries by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private AudioStageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 19 is the number of local field ids, 0 to 18, that onFieldChange can receive; the casts
        // must follow the base constructor's parameter order.
        super(bindingComponent, root, 19
                , (ConstraintLayout) bindings[1]
                , (AudioSlotBinding) bindings[12]
                , (AudioSlotBinding) bindings[13]
                , (AudioSlotBinding) bindings[14]
                , (AudioSlotBinding) bindings[15]
                , (AudioSlotBinding) bindings[16]
                , (TextView) bindings[8]
                , (ImageView) bindings[17]
                , (View) bindings[3]
                , (ImageView) bindings[2]
                , (ImageView) bindings[11]
                , (ImageView) bindings[10]
                , (TextView) bindings[9]
                , (View) bindings[4]
                , (ImageView) bindings[5]
                , (ProgressBar) bindings[6]
                , (AudioStageTipReceiverWidget) bindings[0]
        );
        // Clearing the tags removes the markers mapBindings used to find each view, so they don't
        // stay on the views.
        this.rootLayout.setTag(null);
        // Marks this binding as the container of each seat binding.
        setContainedBinding(this.seatOne);
        setContainedBinding(this.seatTwo);
        setContainedBinding(this.seatThree);
        setContainedBinding(this.seatFour);
        setContainedBinding(this.seatFive);
        this.speakingText.setTag(null);
        this.nameDivider.setTag(null);
        this.badgeImage.setTag(null);
        // Slot 7 is a ConstraintLayout held only here, not by the base class; executeBindings
        // gives it the same max-width update as rootLayout.
        this.mRoot = (ConstraintLayout) bindings[7];
        this.mRoot.setTag(null);
        this.micIcon.setTag(null);
        this.muteIcon.setTag(null);
        this.statusText.setTag(null);
        this.speakingIndicator.setTag(null);
        this.handIcon.setTag(null);
        this.loadingSpinner.setTag(null);
        this.tipReceiverWidget.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        this.mClickListener2 = new ClickListenerImpl(this, 2);
        this.mClickListener1 = new ClickListenerImpl(this, 1);
        // Must run last, after every view and listener field is assigned, because the rebind it
        // requests reads all of them.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration in executeBindings (0, 2 to
        // 7, 9 to 11, 13 to 16) or belongs to a seat binding (1, 8, 12, 17, 18). Each case sets
        // bit 1 << id, for example id 13 sets 0x2000. True asks the base class for a rebind; an
        // unknown id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeAlphaLiveData((LiveData) object, fieldId);
            case 1:
                return onChangeSeatTwo((AudioSlotBinding) object, fieldId);
            case 2:
                return onChangeAlphaData((LiveData) object, fieldId);
            case 3:
                return onChangeSlotIconData((LiveData) object, fieldId);
            case 4:
                return onChangeMutedData((LiveData) object, fieldId);
            case 5:
                return onChangeLevelData((LiveData) object, fieldId);
            case 6:
                return onChangeSpeakingData((LiveData) object, fieldId);
            case 7:
                return onChangeHandRaisedData((LiveData) object, fieldId);
            case 8:
                return onChangeSeatThree((AudioSlotBinding) object, fieldId);
            case 9:
                return onChangeSubtitleData((LiveData) object, fieldId);
            case 10:
                return onChangeCaptionData((LiveData) object, fieldId);
            case 11:
                return onChangeBadgeData((LiveData) object, fieldId);
            case 12:
                return onChangeSeatFour((AudioSlotBinding) object, fieldId);
            case 13:
                return onChangeTitleData((LiveData) object, fieldId);
            case 14:
                return onChangeVisibleData((LiveData) object, fieldId);
            case 15:
                return onChangeSlotCountData((LiveData) object, fieldId);
            case 16:
                return onChangeTipData((LiveData) object, fieldId);
            case 17:
                return onChangeSeatOne((AudioSlotBinding) object, fieldId);
            case 18:
                return onChangeSeatFive((AudioSlotBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Seat handlers react only to BR._all. Their bits (0x2, 0x100, 0x1000, 0x20000, 0x40000) lie
     * outside the 0x19eefd mask in executeBindings, so they recompute no stage section: they keep
     * hasPendingBindings true and lead only to the nested executeBindingsOn calls.
     */
    private boolean onChangeSeatOne(AudioSlotBinding AudioSlotViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSeatTwo(AudioSlotBinding AudioSlotViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSeatThree(AudioSlotBinding AudioSlotViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSeatFour(AudioSlotBinding AudioSlotViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSeatFive(AudioSlotBinding AudioSlotViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 2; bit 0x4 selects the section that reads getParticipantCount and sets the micIcon
     * slot icon. Any field id other than BR._all returns false and marks nothing, as in every
     * handler here.
     */
    private boolean onChangeAlphaData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 13; bit 0x2000 selects the getSpeakerCount section that formats speakingText.
     */
    private boolean onChangeTitleData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 11; bit 0x800 selects the getCanInvite section that sets nameDivider's start
     * margin.
     */
    private boolean onChangeBadgeData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 10; bit 0x400 selects the getMicState section that loads or hides badgeImage.
     */
    private boolean onChangeCaptionData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 15; bit 0x8000 selects the getSlotCount section that sets the max width of
     * rootLayout and mRoot.
     */
    private boolean onChangeSlotCountData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 6; bit 0x40 selects the getGroupName section that picks muteIcon's drawable.
     */
    private boolean onChangeSpeakingData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 4; bit 0x10 selects the getStageTitle section that sets statusText.
     */
    private boolean onChangeMutedData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 7; bit 0x80 selects the getHandRaiseState section that sets muteIcon's visibility.
     */
    private boolean onChangeHandRaisedData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 9; bit 0x200 selects the getHostId section that sets speakingIndicator's end
     * margin.
     */
    private boolean onChangeSubtitleData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 16; bit 0x10000 selects the getSessionTime section that loads or hides handIcon.
     */
    private boolean onChangeTipData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 0; bit 0x1 selects the getSpeakerList section that scales rootLayout and the seats.
     */
    private boolean onChangeAlphaLiveData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 14; bit 0x4000 selects the getCurrentSpeaker section that shows or hides
     * loadingSpinner.
     */
    private boolean onChangeVisibleData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 3; bit 0x8 selects the getErrorState section that hands slot view models to the
     * seats.
     */
    private boolean onChangeSlotIconData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field id 5; bit 0x20 selects the getListenerCount section that loads rootLayout's background
     * image.
     */
    private boolean onChangeLevelData(LiveData AudioStageState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // LiveData bindings observe against the lifecycle owner, so each seat binding gets the
        // same owner; without it the seats would not follow their own LiveData.
        super.setLifecycleOwner(lifecycleOwner);
        this.seatOne.setLifecycleOwner(lifecycleOwner);
        this.seatTwo.setLifecycleOwner(lifecycleOwner);
        this.seatThree.setLifecycleOwner(lifecycleOwner);
        this.seatFour.setLifecycleOwner(lifecycleOwner);
        this.seatFive.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.audioStage is accepted; any other id returns false and changes nothing.
        if (com.norverex.android.BR.audioStage == variableId) {
            setAudioStage((AudioStageState) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAudioStage(AudioStageState AudioStage) {
        // The field is set before the flag, so the rebind reads the new stage. Bit 0x80000 is in
        // every section mask, so each section fetches its LiveData again from the new stage and
        // re-registers under the same id.
        this.mAudioStage = AudioStage;
        synchronized (this) {
            this.mDirtyFlags |= 0x80000L;
        }
        // Tells observers of this binding that audioStage changed, then schedules executeBindings.
        notifyPropertyChanged(BR.audioStage);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id the ClickListenerImpl was built with. A null stage, as before
        // setAudioStage, makes both clicks do nothing.
        switch (sourceId) {
            case 1: {
                AudioStageState audioStage = this.mAudioStage;
                // audioStage != null
                boolean audioStageJavaLangObjectNull = false;


                audioStageJavaLangObjectNull = (audioStage) != (null);
                if (audioStageJavaLangObjectNull) {

                    audioStage.disconnect();
                }
                break;
            }
            case 2: {
                AudioStageState audioStage = this.mAudioStage;
                // audioStage != null
                boolean audioStageJavaLangObjectNull = false;


                audioStageJavaLangObjectNull = (audioStage) != (null);
                if (audioStageJavaLangObjectNull) {

                    audioStage.startStage();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed under the lock, so a change arriving while this pass runs
        // sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The stage field is read once, so every section of this pass works against the same
        // stage.
        AudioStageState audioStage = this.mAudioStage;
        // Locals keep these defaults when their section is skipped; each apply step below checks
        // the same mask as its section, so a default reaches a view only when the stage or its
        // LiveData is absent.
        float slotScale = 0.0F;
        org.bradarex.apprtc.AudioDeviceType participantCountValue = null;
        AudioSlotViewModel slot0 = null;
        AudioSlotViewModel slot1 = null;
        AudioSlotViewModel slot2 = null;
        AudioSlotViewModel slot3 = null;
        AudioSlotViewModel slot4 = null;
        String connectionStateValue = null;
        String listenerCountValue = null;
        Drawable groupNameDrawable = null;
        int handRaiseVisibility = 0;
        Integer hostIdValue = null;
        String micStateValue = null;
        Integer canInviteValue = null;
        Integer speakerCountValue = null;
        boolean speakerCountIsNull = false;
        int currentSpeakerVisibility = 0;
        Integer slotCountValue = null;
        String sessionTimeValue = null;

        // 0x19eefd is the union of every section's bits, letting a seat-only change skip all
        // sections at once.
        if ((dirtyFlags & 0x19eefdL) != 0) {
            // Each section mask is its own field bit plus 0x80000 and 0x100000; after
            // setAudioStage the flags hold 0x80000, and 0x80000 & 0x180001 is non-zero, so this
            // section runs.
            if ((dirtyFlags & 0x180001L) != 0) {
                LiveData speakerList = null;
                if (audioStage != null) {
                    speakerList = audioStage.getSpeakerList();
                }
                // The id must match case 0 in onFieldChange; with a null LiveData the id is left
                // without an observer.
                updateLiveDataRegistration(0, speakerList);
                // safeUnbox turns a missing value into 0.0f, so a null stage or value scales the
                // views down to 0.
                slotScale = ViewDataBinding.safeUnbox(speakerList != null ? (Float) speakerList.getValue() : null);
            }
            if ((dirtyFlags & 0x180004L) != 0) {
                LiveData participantCount = null;
                if (audioStage != null) {
                    participantCount = audioStage.getParticipantCount();
                }
                updateLiveDataRegistration(2, participantCount);
                if (participantCount != null) {
                    // The value is cast to org.bradarex.apprtc.AudioDeviceType and later handed to
                    // setAudioSlotIcon for micIcon.
                    participantCountValue = (org.bradarex.apprtc.AudioDeviceType) participantCount.getValue();
                }
            }
            if ((dirtyFlags & 0x180008L) != 0) {
                LiveData errorState = null;
                if (audioStage != null) {
                    errorState = audioStage.getErrorState();
                }
                updateLiveDataRegistration(3, errorState);
                List slotList = null;
                if (errorState != null) {
                    slotList = (List) errorState.getValue();
                }
                // each included slot view takes the entry at its position
                if (slotList != null) {
                    // getFromList gives null for an index past the list's end: a list of 3 leaves
                    // slot3 and slot4 null, so the fourth and fifth seats get a null view model.
                    slot0 = (AudioSlotViewModel) ViewDataBinding.getFromList(slotList, 0);
                    slot4 = (AudioSlotViewModel) ViewDataBinding.getFromList(slotList, 4);
                    slot3 = (AudioSlotViewModel) ViewDataBinding.getFromList(slotList, 3);
                    slot2 = (AudioSlotViewModel) ViewDataBinding.getFromList(slotList, 2);
                    slot1 = (AudioSlotViewModel) ViewDataBinding.getFromList(slotList, 1);
                }
            }
            if ((dirtyFlags & 0x180010L) != 0) {
                LiveData connectionState = null;
                if (audioStage != null) {
                    connectionState = audioStage.getStageTitle();
                }
                updateLiveDataRegistration(4, connectionState);
                if (connectionState != null) {
                    connectionStateValue = (String) connectionState.getValue();
                }
            }
            if ((dirtyFlags & 0x180020L) != 0) {
                LiveData listenerCount = null;
                if (audioStage != null) {
                    listenerCount = audioStage.getListenerCount();
                }
                updateLiveDataRegistration(5, listenerCount);
                if (listenerCount != null) {
                    listenerCountValue = (String) listenerCount.getValue();
                }
            }
            if ((dirtyFlags & 0x180040L) != 0) {
                LiveData groupName = null;
                if (audioStage != null) {
                    groupName = audioStage.getGroupName();
                }
                updateLiveDataRegistration(6, groupName);
                // A null value compares unequal to NORMAL, so a missing mode shows the alternate
                // drawable.
                boolean isNormalMode = (groupName != null ? (CompletionMode) groupName.getValue() : null)
                        == CompletionMode.NORMAL;
                dirtyFlags |= isNormalMode ? 0x10000000L : 0x8000000L;
                // The drawable is resolved with muteIcon's context, so it follows that view's
                // theme.
                groupNameDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.muteIcon.getContext(), isNormalMode
                        ? com.norverex.android.R.drawable.ic_completion_mode_normal
                        : com.norverex.android.R.drawable.ic_completion_mode_alternate);
            }
            if ((dirtyFlags & 0x180080L) != 0) {
                LiveData handRaiseState = null;
                if (audioStage != null) {
                    handRaiseState = audioStage.getHandRaiseState();
                }
                updateLiveDataRegistration(7, handRaiseState);
                // A null Boolean unboxes to false, which hides muteIcon.
                boolean handRaised = ViewDataBinding.safeUnbox(handRaiseState != null ? (Boolean) handRaiseState.getValue() : null);
                dirtyFlags |= handRaised ? 0x1000000L : 0x800000L;
                // 8 hides the view, 0 shows it
                handRaiseVisibility = handRaised ? 0 : 8;
            }
            if ((dirtyFlags & 0x180200L) != 0) {
                LiveData hostId = null;
                if (audioStage != null) {
                    hostId = audioStage.getHostId();
                }
                updateLiveDataRegistration(9, hostId);
                if (hostId != null) {
                    hostIdValue = (Integer) hostId.getValue();
                }
            }
            if ((dirtyFlags & 0x180400L) != 0) {
                LiveData micState = null;
                if (audioStage != null) {
                    micState = audioStage.getMicState();
                }
                updateLiveDataRegistration(10, micState);
                if (micState != null) {
                    micStateValue = (String) micState.getValue();
                }
            }
            if ((dirtyFlags & 0x180800L) != 0) {
                LiveData canInvite = null;
                if (audioStage != null) {
                    canInvite = audioStage.getCanInvite();
                }
                updateLiveDataRegistration(11, canInvite);
                if (canInvite != null) {
                    canInviteValue = (Integer) canInvite.getValue();
                }
            }
            if ((dirtyFlags & 0x182000L) != 0) {
                LiveData speakerCount = null;
                if (audioStage != null) {
                    speakerCount = audioStage.getSpeakerCount();
                }
                updateLiveDataRegistration(13, speakerCount);
                if (speakerCount != null) {
                    speakerCountValue = (Integer) speakerCount.getValue();
                }
                // A missing count is remembered here so the text below shows 0 rather than failing
                // on null.
                speakerCountIsNull = speakerCountValue == null;
                dirtyFlags |= speakerCountIsNull ? 0x400000L : 0x200000L;
            }
            if ((dirtyFlags & 0x184000L) != 0) {
                LiveData currentSpeaker = null;
                if (audioStage != null) {
                    currentSpeaker = audioStage.getCurrentSpeaker();
                }
                updateLiveDataRegistration(14, currentSpeaker);
                // A missing value unboxes to false, so loadingSpinner is hidden.
                boolean hasCurrentSpeaker = ViewDataBinding.safeUnbox(currentSpeaker != null ? (Boolean) currentSpeaker.getValue() : null);
                dirtyFlags |= hasCurrentSpeaker ? 0x4000000L : 0x2000000L;
                currentSpeakerVisibility = hasCurrentSpeaker ? 0 : 8;
            }
            if ((dirtyFlags & 0x188000L) != 0) {
                LiveData slotCount = null;
                if (audioStage != null) {
                    slotCount = audioStage.getSlotCount();
                }
                updateLiveDataRegistration(15, slotCount);
                if (slotCount != null) {
                    slotCountValue = (Integer) slotCount.getValue();
                }
            }
            if ((dirtyFlags & 0x190000L) != 0) {
                LiveData sessionTime = null;
                if (audioStage != null) {
                    sessionTime = audioStage.getSessionTime();
                }
                updateLiveDataRegistration(16, sessionTime);
                if (sessionTime != null) {
                    sessionTimeValue = (String) sessionTime.getValue();
                }
            }
        }
        String speakerCountText = null;
        if ((dirtyFlags & 0x182000L) != 0) {
            // %,d groups digits per the default locale: 12345 becomes "12,345" with an English
            // locale, and a null count prints "0".
            speakerCountText = String.format(Locale.getDefault(), "%,d", speakerCountIsNull ? 0 : speakerCountValue);
        }

        if ((dirtyFlags & 0x180001L) != 0) {
            // setScaleX and setScaleY exist from API level 11, so older builds skip scaling.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {

                // The container is scaled vertically and each seat root horizontally by the same
                // factor; 0.5 halves the container's height and each seat's width on screen.
                this.rootLayout.setScaleY(slotScale);
                this.seatOne.getRoot().setScaleX(slotScale);
                this.seatTwo.getRoot().setScaleX(slotScale);
                this.seatThree.getRoot().setScaleX(slotScale);
                this.seatFour.getRoot().setScaleX(slotScale);
                this.seatFive.getRoot().setScaleX(slotScale);
            }
        }
        if ((dirtyFlags & 0x188000L) != 0) {
            // The adapter gets the previous value from the cache and the new slot count; both
            // views receive the same old value, because the cache is refreshed only after every
            // adapter call.
            com.norverex.android.gui.bindingadapter.ViewBindingAdapter.setMaxWidth(this.rootLayout, mCachedBadgeCount, slotCountValue);
            com.norverex.android.gui.bindingadapter.ViewBindingAdapter.setMaxWidth(this.mRoot, mCachedBadgeCount, slotCountValue);
        }
        if ((dirtyFlags & 0x180020L) != 0) {
            com.norverex.android.gui.bindingadapter.BackgroundBindingAdapter.loadBackgroundImage(this.rootLayout, mCachedTitle, listenerCountValue);
        }
        if ((dirtyFlags & 0x180008L) != 0) {
            // Seat n gets slot n-1; the seats bind these view models when they are executed at the
            // end of this pass.
            this.seatOne.setViewModel(slot0);
            this.seatTwo.setViewModel(slot1);
            this.seatThree.setViewModel(slot2);
            this.seatFour.setViewModel(slot3);
            this.seatFive.setViewModel(slot4);
        }
        if ((dirtyFlags & 0x182000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.speakingText, speakerCountText);
        }
        if ((dirtyFlags & 0x180800L) != 0) {
            // Old and new canInvite values go to the margin adapter, the old one from
            // mCachedSlotCount.
            com.norverex.android.gui.bindingadapter.ViewBindingAdapter.setMarginStart(this.nameDivider, mCachedSlotCount, canInviteValue);
        }
        if ((dirtyFlags & 0x180400L) != 0) {
            // The previous mic state comes from mCachedSubtitle, the new one from this pass.
            com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt.loadUrlOrHide(this.badgeImage, mCachedSubtitle, micStateValue);
        }
        // Listeners are attached only on invalidateAll's bit, not on setAudioStage, because
        // onClick reads mAudioStage at click time.
        if ((dirtyFlags & 0x100000L) != 0) {
            this.micIcon.setOnClickListener(mClickListener2);
            this.muteIcon.setOnClickListener(mClickListener1);
        }
        if ((dirtyFlags & 0x180004L) != 0) {
            com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt.setAudioSlotIcon(this.micIcon, participantCountValue);
        }
        if ((dirtyFlags & 0x180040L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.muteIcon, groupNameDrawable);
        }
        if ((dirtyFlags & 0x180080L) != 0) {
            this.muteIcon.setVisibility(handRaiseVisibility);
        }
        if ((dirtyFlags & 0x180010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, connectionStateValue);
        }
        if ((dirtyFlags & 0x180200L) != 0) {
            // The previous host id comes from mCachedBadge.
            com.norverex.android.gui.bindingadapter.ViewBindingAdapter.setMarginEnd(this.speakingIndicator, mCachedBadge, hostIdValue);
        }
        if ((dirtyFlags & 0x190000L) != 0) {
            // The previous session time comes from mCachedCaption.
            com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt.loadUrlOrHide(this.handIcon, mCachedCaption, sessionTimeValue);
        }
        if ((dirtyFlags & 0x184000L) != 0) {
            this.loadingSpinner.setVisibility(currentSpeakerVisibility);
        }
        // remember the last bound values for the adapters that compare old and new
        if ((dirtyFlags & 0x188000L) != 0) {
            // These updates must follow the adapter calls; moving them up would hand each adapter
            // its new value as the old one.
            mCachedBadgeCount = slotCountValue;
        }
        if ((dirtyFlags & 0x180020L) != 0) {
            mCachedTitle = listenerCountValue;
        }
        if ((dirtyFlags & 0x180800L) != 0) {
            mCachedSlotCount = canInviteValue;
        }
        if ((dirtyFlags & 0x180400L) != 0) {
            mCachedSubtitle = micStateValue;
        }
        if ((dirtyFlags & 0x180200L) != 0) {
            mCachedBadge = hostIdValue;
        }
        if ((dirtyFlags & 0x190000L) != 0) {
            mCachedCaption = sessionTimeValue;
        }
        // Seats are executed after setViewModel, so their new view models are bound in this same
        // pass.
        ViewDataBinding.executeBindingsOn(this.seatOne);
        ViewDataBinding.executeBindingsOn(this.seatTwo);
        ViewDataBinding.executeBindingsOn(this.seatThree);
        ViewDataBinding.executeBindingsOn(this.seatFour);
        ViewDataBinding.executeBindingsOn(this.seatFive);
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the same lock that guards their writes, then each seat is
        // asked in turn.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.seatOne.hasPendingBindings()) {
            return true;
        }
        if (this.seatTwo.hasPendingBindings()) {
            return true;
        }
        if (this.seatThree.hasPendingBindings()) {
            return true;
        }
        if (this.seatFour.hasPendingBindings()) {
            return true;
        }
        if (this.seatFive.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning replaces any pending bits; 0x100000 is in every section mask and in the
            // listener step, so the next pass recomputes everything.
            mDirtyFlags = 0x100000L;
        }
        this.seatOne.invalidateAll();
        this.seatTwo.invalidateAll();
        this.seatThree.invalidateAll();
        this.seatFour.invalidateAll();
        this.seatFive.invalidateAll();
        // Seats are invalidated first so the scheduled pass rebinds them too through
        // executeBindingsOn.
        requestRebind();
    }

}
