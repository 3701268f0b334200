/*
 * Keeps the chat bar's views in step with one view model LiveData and eight handler LiveData, and
 * forwards taps on five buttons to the handler. A LiveData change or a setter only sets dirty bits
 * under the object lock and requests a rebind. executeBindings later snapshots and clears those
 * bits, reads only the sources whose bits are set, and derives visibilities, alphas, text size,
 * hint and counter strings. It then writes these to the views behind the same masks. Click
 * listeners and the text watcher are attached on each full rebind, and the nested recorder binding
 * shares this binding's lifecycle owner, invalidation and pending state.
 */
package com.norverex.android.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ClickListenerImpl;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.norverex.android.BR;
import com.norverex.android.LockedAlphaImageView;
import com.norverex.android.R;
import com.norverex.android.android.widget.recordbutton.VoiceMessageRecorderLayout;
import com.norverex.android.gui.chat.ChatScreenContract;
import com.norverex.android.gui.chat.ChatView;
import com.norverex.android.gui.widget.ChatBarEditText;
import com.norverex.android.gui.widget.MessagePreviewWidget;
import com.norverex.core.model.message.MessagePreview;

/**
 * Binds the chat bar layout to a ChatView and a ChatScreenContract, and routes the five button
 * clicks through handleClick. Each observed LiveData has a slot from 0 to 9 with dirty bit
 * 1<<slot. Bits 1024, 2048 and 4096 mark the view model, the handler and a full rebind.
 */
public class ChatBarBindingImpl extends ChatBarBinding implements ClickListenerImpl.ClickHandler {

    /**
     * Set in the static block: mapped view 1 hosts an included layout whose binding is placed at
     * index 12 of the mapped array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expressions, keyed by id to their index in the mapped
     * array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Index 0 of the mapped views, the outer layout; it is kept only to clear its tag.
     */
    @NonNull
    private final ConstraintLayout containerLayout;
    /**
     * Each callback wraps this binding with an id from 1 to 5, and a click comes back to onClick
     * with that id.
     */
    @NonNull
    private final View.OnClickListener mCallback5;
    @NonNull
    private final View.OnClickListener mCallback3;
    @NonNull
    private final View.OnClickListener mCallback2;
    @NonNull
    private final View.OnClickListener mCallback4;
    @NonNull
    private final View.OnClickListener mCallback1;
    // Two-way binding: pushes the edited text back into the handler's live data
    private InverseBindingListener mCallback = new InverseBindingListener(){

        @Override
        public void onChange() {
            String interval = TextViewBindingAdapter.getTextString(ChatBarBindingImpl.this.messageInput);
            // With no handler set, the edit is simply dropped.
            ChatView handler = ChatBarBindingImpl.this.mChatEventHandler;
            if (handler != null) {
                // This is the same LiveData observed in slot 8, so the write sets bit 256 and the
                // resulting rebind sets the text back into messageInput.
                MutableLiveData<String> mutableLiveData = (MutableLiveData<String>) handler.getUiState();
                if (mutableLiveData != null) {
                    mutableLiveData.setValue(interval);
                }
            }
        }
    };
    // Bit mask of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    static {
        // 15 is the number of mapped views, indices 0 to 14.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, new String[]{"dj_mini_voice_bar"}, new int[]{12}, new int[]{R.layout.dj_mini_voice_bar});
        sViewsWithIds = new SparseIntArray();
        // Indices 13 and 14 are only id lookups; nothing is bound to them.
        sViewsWithIds.put(R.id.recordProgress, 13);
        sViewsWithIds.put(R.id.subtitleText, 14);
    }

    public ChatBarBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        // mapBindings walks the view tree and fills an array of 15 entries, which the private
        // constructor unpacks by index.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds));
    }

    private ChatBarBindingImpl(DataBindingComponent bindingComponent, @NonNull View view, Object[] object) {
        // 10 is the number of observed slots, 0 to 9, matching the cases in onFieldChange.
        super(bindingComponent, view, 10, (LockedAlphaImageView)object[4], (ConstraintLayout)object[1], (ImageView)object[3], (ImageView)object[6], (LockedAlphaImageView)object[5], (ChatBarEditText)object[7], (MessagePreviewWidget)object[2], (LockedAlphaImageView)object[10], (CircularProgressIndicator)object[13], (TextView)object[8], (TextView)object[14], (VoiceMessageRecorderLayout)object[11], (MicControlBinding)object[12], (ImageView)object[9]);
        // Clears the binding tag each bound view carried from the layout.
        this.attachButton.setTag(null);
        this.rootLayout.setTag(null);
        this.emojiButton.setTag(null);
        this.gifButton.setTag(null);
        this.stickerButton.setTag(null);
        this.messageInput.setTag(null);
        this.messagePreview.setTag(null);
        this.sendButton.setTag(null);
        this.titleText.setTag(null);
        this.voiceRecorder.setTag(null);
        // Registers the included binding as a child so it is tracked with this one.
        this.setContainedBinding(this.recorderBinding);
        this.containerLayout = (ConstraintLayout)object[0];
        this.containerLayout.setTag(null);
        this.sendIcon.setTag(null);
        this.setRootTag(view);
        this.mCallback5 = new ClickListenerImpl(this, 5);
        this.mCallback3 = new ClickListenerImpl(this, 3);
        this.mCallback2 = new ClickListenerImpl(this, 2);
        this.mCallback4 = new ClickListenerImpl(this, 4);
        this.mCallback1 = new ClickListenerImpl(this, 1);
        // Replaces the -1 from the field initializer with the full rebind bit alone and schedules
        // the first pass.
        this.invalidateAll();
    }

    /**
     * Slot 1 is the nested recorder binding. Only a change reported with BR.all marks bit 2 and
     * returns true, which asks for a rebind; any other field id returns false.
     */
    private boolean onChangeVoiceRecorder(MicControlBinding micControlBinding, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 is fed from the view model's observeEvents(); bit 8 drives the recorder binding's
     * root visibility.
     */
    private boolean onChangeIsRecording(LiveData<Boolean> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 is the handler's getUiState() text; bit 256 drives the input text and the counter.
     */
    private boolean onChangeDraftText(MutableLiveData<String> mutableLiveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 is fed from getTitleStore(); bit 128 selects attach, sticker and gif visibility.
     */
    private boolean onChangeSendEnabled(LiveData<Boolean> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 is fed from getProfileStore(); bit 16 drives the layout direction.
     */
    private boolean onChangeAttachEnabled(LiveData<Boolean> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 is fed from getInputStore(); bit 1 drives the enabled state and alpha of attach and
     * sticker.
     */
    private boolean onChangeMessageFlag(LiveData<Boolean> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds the staged MessagePreview from getStageStore(); bit 32 drives the preview
     * widget's visibility.
     */
    private boolean onChangeMicEnabled(LiveData<MessagePreview> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 is fed from getSendStore(); bit 512 drives the send button's enabled state and alpha.
     */
    private boolean onChangeCharCountVisible(LiveData<Boolean> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 is fed from getChatStore(); bit 64 drives the input's text size and hint and the send
     * icon.
     */
    private boolean onChangeReplyVisible(LiveData<Boolean> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 is fed from getMessageStore(); bit 4 swaps the send button and the voice recorder.
     */
    private boolean onChangeTypingVisible(LiveData<Boolean> liveData, int n) {
        if (n == BR.all) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches on the slot number passed in. Case 0 leaves the switch and reaches the call after
     * it, while an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int n, Object object, int n2) {
        switch (n) {
            default: {
                return false;
            }
            case 9: {
                return this.onChangeCharCountVisible((LiveData<Boolean>)object, n2);
            }
            case 8: {
                return this.onChangeDraftText((MutableLiveData<String>)object, n2);
            }
            case 7: {
                return this.onChangeSendEnabled((LiveData<Boolean>)object, n2);
            }
            case 6: {
                return this.onChangeReplyVisible((LiveData<Boolean>)object, n2);
            }
            case 5: {
                return this.onChangeMicEnabled((LiveData<MessagePreview>)object, n2);
            }
            case 4: {
                return this.onChangeAttachEnabled((LiveData<Boolean>)object, n2);
            }
            case 3: {
                return this.onChangeIsRecording((LiveData<Boolean>)object, n2);
            }
            case 2: {
                return this.onChangeTypingVisible((LiveData<Boolean>)object, n2);
            }
            case 1: {
                return this.onChangeVoiceRecorder((MicControlBinding)object, n2);
            }
            case 0: 
        }
        return this.onChangeMessageFlag((LiveData<Boolean>)object, n2);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The included binding observes its own LiveData, so it needs the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        this.recorderBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int n, @Nullable Object object) {
        // Only the two declared variables are accepted; any other id returns false, telling the
        // caller it was not used.
        if (BR.chatViewModel == n) {
            this.setChatViewModel((ChatScreenContract)object);
            return true;
        }
        if (BR.chatEventHandler == n) {
            this.setChatEventHandler((ChatView)object);
            return true;
        }
        return false;
    }

    @Override
    public void setChatViewModel(@Nullable ChatScreenContract chatViewModel) {
        // Bit 1024 appears only in the recording mask 0x1408, so a new view model re-reads slot 3
        // and nothing else.
        this.mChatViewModel = chatViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1024L;
        }
        this.notifyPropertyChanged(BR.chatViewModel);
        super.requestRebind();
    }

    @Override
    public void setChatEventHandler(@Nullable ChatView chatEventHandler) {
        // Bit 2048 is in every handler mask, so a new handler re-reads all eight handler sources
        // and rewrites their views.
        this.mChatEventHandler = chatEventHandler;
        synchronized (this) {
            this.mDirtyFlags |= 2048L;
        }
        this.notifyPropertyChanged(BR.chatEventHandler);
        super.requestRebind();
    }

    @Override
    public final void onClick(int n, @NonNull View view) {
        ChatView handler;
        switch (n) {
            case 5: {
                handler = this.mChatEventHandler;
                if(handler != null) {
                    handler.onMenuClosed();
                }
                break;
            }
            case 4: {
                handler = this.mChatEventHandler;
                if(handler != null) {
                    handler.hideKeyboard();
                }
                break;
            }
            case 3: {
                handler = this.mChatEventHandler;
                if(handler != null) {
                    handler.refreshMenu();
                }
                break;
            }
            case 2: {
                handler = this.mChatEventHandler;
                if(handler != null) {
                    handler.onResumeChat();
                }
                break;
            }
            case 1: {
                handler = this.mChatEventHandler;
                if(handler != null) {
                    handler.showKeyboard();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long l;
        // The flags are copied and reset under the lock, so a change arriving during this pass
        // sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            l = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Both variables are read once into locals, and every read below uses these copies.
        ChatScreenContract chatViewModel = this.mChatViewModel;
        ChatView handler = this.mChatEventHandler;
        // 0x1408 joins the full rebind bit 0x1000, the view model bit 0x400 and the slot 3 bit
        // 0x8.
        long recordingDirty = l & 0x1408L;
        int recorderVisibility;
        if (recordingDirty != 0L) {
            // With no view model, the slot gets null, recording reads as false and the recorder is
            // hidden.
            LiveData<Boolean> recordingData = chatViewModel != null ? (LiveData<Boolean>) chatViewModel.observeEvents() : null;
            this.updateLiveDataRegistration(3, recordingData);
            boolean recording = ViewDataBinding.safeUnbox(recordingData != null ? recordingData.getValue() : null);
            if (recordingDirty != 0L) {
                l |= recording ? 65536L : 32768L;
            }
            // 0 is View.VISIBLE and 8 is View.GONE.
            recorderVisibility = recording ? 0 : 8;
        } else {
            // Defaults in else branches never reach a view, because each setter below is guarded
            // by the same mask that skipped the read.
            recorderVisibility = 0;
        }
        int sendButtonVisibility;
        int voiceRecorderVisibility;
        float sendAlpha;
        float attachAlpha;
        boolean sendEnabled;
        boolean hasMessage;
        int attachVisibility;
        MessagePreview message;
        int length;
        float inputDimension;
        boolean overCharLimit;
        String hint;
        int gifVisibility;
        int layoutDirection;
        boolean attachEnabled;
        int titleVisibility;
        String draftText;
        int sendIconVisibility;
        // 0x1bf5 joins the full rebind bit, the handler bit and the bits of slots 0, 2 and 4 to 9.
        // When none of them is set, no handler-driven view is written.
        if ((0x1bf5L & l) != 0L) {
            // 0x1801 is full rebind, handler and slot 0.
            long inputDirty = l & 0x1801L;
            if (inputDirty != 0L) {
                LiveData<Boolean> inputStore = handler != null ? (LiveData<Boolean>) handler.getInputStore() : null;
                this.updateLiveDataRegistration(0, inputStore);
                // A null handler or a null value reads as false, so the input counts as not
                // blocked.
                boolean inputBlocked = ViewDataBinding.safeUnbox(inputStore != null ? inputStore.getValue() : null);
                if (inputDirty != 0L) {
                    l |= inputBlocked ? 67108864L : 33554432L;
                }
                // Blocked input dims attach and sticker to 0.4 and disables them; otherwise they
                // are enabled at full alpha.
                attachAlpha = inputBlocked ? 0.4f : 1.0f;
                attachEnabled = ViewDataBinding.safeUnbox(!inputBlocked);
            } else {
                attachEnabled = false;
                attachAlpha = 0.0f;
            }
            long voiceDirty = l & 0x1804L;
            if (voiceDirty != 0L) {
                LiveData<Boolean> voiceMode = handler != null ? (LiveData<Boolean>) handler.getMessageStore() : null;
                this.updateLiveDataRegistration(2, voiceMode);
                boolean voice = ViewDataBinding.safeUnbox(voiceMode != null ? voiceMode.getValue() : null);
                if (voiceDirty != 0L) {
                    l |= voice ? 18253611008L : 9126805504L;
                }
                // Voice mode hides the send button with 4 (View.INVISIBLE), which keeps its space,
                // and shows the voice recorder; otherwise the recorder is GONE.
                sendButtonVisibility = voice ? 4 : 0;
                voiceRecorderVisibility = voice ? 0 : 8;
            } else {
                sendButtonVisibility = 0;
                voiceRecorderVisibility = 0;
            }
            long profileDirty = l & 0x1810L;
            if (profileDirty != 0L) {
                LiveData<Boolean> profileStore = handler != null ? (LiveData<Boolean>) handler.getProfileStore() : null;
                this.updateLiveDataRegistration(4, profileStore);
                boolean profileFlag = ViewDataBinding.safeUnbox(profileStore != null ? profileStore.getValue() : null);
                if (profileDirty != 0L) {
                    l |= profileFlag ? 4194304L : 2097152L;
                }
                // 0 is View.LAYOUT_DIRECTION_LTR and 2 is LAYOUT_DIRECTION_INHERIT, so a true flag
                // forces left to right.
                layoutDirection = profileFlag ? 0 : 2;
            } else {
                layoutDirection = 0;
            }
            long stageDirty = l & 0x1820L;
            if (stageDirty != 0L) {
                LiveData<MessagePreview> stageStore = handler != null ? (LiveData<MessagePreview>) handler.getStageStore() : null;
                this.updateLiveDataRegistration(5, stageStore);
                // The preview value itself is kept for the isFinished check after this block.
                message = stageStore != null ? stageStore.getValue() : null;
                hasMessage = message != null;
                if (stageDirty != 0L) {
                    // Bit 0x100000000 records that a message exists; it is tested below before
                    // isFinished is called.
                    l |= hasMessage ? 0x100000000L : 0x80000000L;
                }
            } else {
                message = null;
                hasMessage = false;
            }
            long expandDirty = l & 0x1840L;
            if (expandDirty != 0L) {
                LiveData<Boolean> inputExpanded = handler != null ? (LiveData<Boolean>) handler.getChatStore() : null;
                this.updateLiveDataRegistration(6, inputExpanded);
                boolean expanded = ViewDataBinding.safeUnbox(inputExpanded != null ? inputExpanded.getValue() : null);
                if (expandDirty != 0L) {
                    l |= expanded ? 5497558401024L : 2748779200512L;
                }
                // Expanded input shows the send icon and uses the large text size and the enabled
                // hint; collapsed input uses the small size and the disabled hint.
                sendIconVisibility = expanded ? 0 : 8;
                inputDimension = this.messageInput.getResources().getDimension(expanded ? R.dimen.text_size_large : R.dimen.text_size_small);
                Resources resources = this.messageInput.getResources();
                int hintRes = expanded ? R.string.hint_enabled : R.string.hint_disabled;
                hint = resources.getString(hintRes);
            } else {
                inputDimension = 0.0f;
                hint = null;
                sendIconVisibility = 0;
            }
            long titleDirty = l & 0x1880L;
            if (titleDirty != 0L) {
                LiveData<Boolean> titleStore = handler != null ? (LiveData<Boolean>) handler.getTitleStore() : null;
                this.updateLiveDataRegistration(7, titleStore);
                boolean titleFlag = ViewDataBinding.safeUnbox(titleStore != null ? titleStore.getValue() : null);
                if (titleDirty != 0L) {
                    l |= titleFlag ? 68719493120L : 34359746560L;
                }
                // A true flag hides gif and shows attach and sticker; false does the reverse.
                gifVisibility = titleFlag ? 8 : 0;
                attachVisibility = titleFlag ? 0 : 8;
            } else {
                attachVisibility = 0;
                gifVisibility = 0;
            }
            long textDirty = l & 0x1900L;
            if (textDirty != 0L) {
                MutableLiveData<String> uiState = handler != null ? (MutableLiveData<String>) handler.getUiState() : null;
                this.updateLiveDataRegistration(8, uiState);
                draftText = uiState != null ? uiState.getValue() : null;
                // A null draft counts as length 0 and is never over either limit.
                length = draftText != null ? draftText.length() : 0;
                // Both limits are integer resources compared with a strict >. A draft exactly at
                // charLimitMax is not over it, but one character more is.
                overCharLimit = length > this.titleText.getResources().getInteger(R.integer.charLimitMax);
                boolean overWarningLimit = length > this.titleText.getResources().getInteger(R.integer.charLimitWarning);
                if (textDirty != 0L) {
                    // Either branch sets one bit of 0x2001000000, so the counter string below is
                    // built whenever the text mask is dirty.
                    l |= overCharLimit ? 274894684160L : 137447342080L;
                }
                if ((l & 0x1900L) != 0L) {
                    l |= overWarningLimit ? 268435456L : 134217728L;
                }
                // The counter view is shown only once the draft passes charLimitWarning.
                titleVisibility = overWarningLimit ? 0 : 8;
            } else {
                draftText = null;
                overCharLimit = false;
                length = 0;
                titleVisibility = 0;
            }
            long sendDirty = l & 0x1a00L;
            if (sendDirty != 0L) {
                LiveData<Boolean> sendStore = handler != null ? (LiveData<Boolean>) handler.getSendStore() : null;
                this.updateLiveDataRegistration(9, sendStore);
                // Send stays disabled while the flag is false or missing, and its alpha is then
                // 0.4.
                sendEnabled = ViewDataBinding.safeUnbox(sendStore != null ? sendStore.getValue() : null);
                if (sendDirty != 0L) {
                    l |= sendEnabled ? 1048576L : 524288L;
                }
                sendAlpha = sendEnabled ? 1.0f : 0.4f;
            } else {
                sendAlpha = 0.0f;
                sendEnabled = false;
            }
        } else {
            inputDimension = 0.0f;
            attachAlpha = 0.0f;
            sendAlpha = 0.0f;
            gifVisibility = 0;
            attachVisibility = 0;
            hint = null;
            draftText = null;
            overCharLimit = false;
            sendIconVisibility = 0;
            length = 0;
            attachEnabled = false;
            titleVisibility = 0;
            message = null;
            layoutDirection = 0;
            hasMessage = false;
            voiceRecorderVisibility = 0;
            sendButtonVisibility = 0;
            sendEnabled = false;
        }
        boolean showPreview;
        // Only with a staged message does the preview show, and only while that message is not
        // finished.
        if ((l & 0x100000000L) != 0L) {
            showPreview = !(message != null ? message.isFinished() : false);
        } else {
            showPreview = false;
        }
        String counterText;
        // Formats counterFormat with two string arguments, the current length and charLimitMax.
        // For example, a 5-character draft passes "5" and the limit as text.
        if ((l & 0x2001000000L) != 0L) {
            Object[] formatArgs = new Object[2];
            formatArgs[0] = String.valueOf(length);
            Resources resources = this.titleText.getResources();
            int counterFormat = R.string.counterFormat;
            formatArgs[1] = String.valueOf(this.titleText.getResources().getInteger(R.integer.charLimitMax));
            counterText = resources.getString(counterFormat, formatArgs);
        } else {
            counterText = null;
        }
        // Past the limit the counter is shown as text, otherwise as hint
        String counterOverflowText;
        if ((l & 0x1900L) != 0L) {
            // A draft one character past charLimitMax gives text = counter and hint = "". At or
            // below the limit, it gives text = "" and hint = counter.
            counterOverflowText = overCharLimit ? counterText : "";
            if (overCharLimit) {
                counterText = "";
            }
        } else {
            counterText = null;
            counterOverflowText = null;
        }
        long messageDirty = l & 0x1820L;
        int previewVisibility;
        if (messageDirty != 0L) {
            // Keeps the preview hidden when no message is staged, so visibility is 0 only for an
            // unfinished message.
            if (!hasMessage) {
                showPreview = false;
            }
            if (messageDirty != 0L) {
                l |= showPreview ? 17592186044416L : 8796093022208L;
            }
            previewVisibility = showPreview ? 0 : 8;
        } else {
            previewVisibility = 0;
        }
        // Attach and sticker share one enabled state and one alpha, both from slot 0.
        if ((l & 0x1801L) != 0L) {
            this.attachButton.setEnabled(attachEnabled);
            this.attachButton.setTargetAlpha(attachAlpha);
            this.stickerButton.setEnabled(attachEnabled);
            this.stickerButton.setTargetAlpha(attachAlpha);
        }
        if ((0x1880L & l) != 0L) {
            this.attachButton.setVisibility(attachVisibility);
            this.gifButton.setVisibility(gifVisibility);
            this.stickerButton.setVisibility(attachVisibility);
        }
        // First pass only: wire up listeners
        if ((0x1000L & l) != 0L) {
            this.attachButton.setOnClickListener(this.mCallback2);
            this.emojiButton.setOnClickListener(this.mCallback1);
            this.gifButton.setOnClickListener(this.mCallback4);
            this.stickerButton.setOnClickListener(this.mCallback3);
            // The inverse listener is the only callback; the three nulls leave the before, on and
            // after text hooks unset.
            TextViewBindingAdapter.setTextWatcher(this.messageInput, null, null, null, this.mCallback);
            this.sendButton.setOnClickListener(this.mCallback5);
        }
        // View.setLayoutDirection exists from API 17, hence the build check.
        if ((l & 0x1810L) != 0L && ViewDataBinding.getBuildSdkInt() >= 17) {
            this.rootLayout.setLayoutDirection(layoutDirection);
            this.voiceRecorder.setLayoutDirection(layoutDirection);
        }
        if ((l & 0x1840L) != 0L) {
            TextViewBindingAdapter.setTextSize(this.messageInput, inputDimension);
            this.messageInput.setHint(hint);
            this.sendIcon.setVisibility(sendIconVisibility);
        }
        if ((l & 0x1900L) != 0L) {
            // Writes the slot 8 text into the input, the other half of the two-way link with the
            // watcher.
            TextViewBindingAdapter.setText(this.messageInput, draftText);
            this.titleText.setHint(counterText);
            TextViewBindingAdapter.setText(this.titleText, counterOverflowText);
            this.titleText.setVisibility(titleVisibility);
        }
        if ((l & 0x1820L) != 0L) {
            this.messagePreview.setVisibility(previewVisibility);
        }
        if ((0x1a00L & l) != 0L) {
            this.sendButton.setEnabled(sendEnabled);
            this.sendButton.setTargetAlpha(sendAlpha);
        }
        if ((l & 0x1804L) != 0L) {
            this.sendButton.setVisibility(sendButtonVisibility);
            this.voiceRecorder.setVisibility(voiceRecorderVisibility);
        }
        if ((l & 0x1408L) != 0L) {
            // The included layout's root follows the recording flag from the view model.
            this.recorderBinding.getRoot().setVisibility(recorderVisibility);
        }
        // Runs the nested binding's pending work in the same pass, after this layout's views are
        // set.
        ViewDataBinding.executeBindingsOn(this.recorderBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.recorderBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since every mask that guards a view write includes 0x1000.
            this.mDirtyFlags = 4096L;
        }
        // The nested binding is invalidated too, so its views are redone on the same rebind.
        this.recorderBinding.invalidateAll();
        this.requestRebind();
    }

}
