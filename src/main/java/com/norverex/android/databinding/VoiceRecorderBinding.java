/*
 * Binds a voice recorder layout to a ChatStoreProvider model, so that the record button's
 * visibility follows the Boolean value of the model's chat store LiveData. mapBindings fills 21
 * slots, and the constructor passes them to the superclass in that class's parameter order.
 * setChatViewModel and LiveData changes set dirty bits and schedule a rebind. executeBindings then
 * takes the bits, re-registers the LiveData in observed slot 0 and applies the visibility. Within
 * this class only the record button is changed; the other views are just exposed through the
 * superclass fields.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.recordbutton.NorverexRecordButton;
import com.norverex.android.android.widget.vm.waveform.RecorderWaveformView;
import com.norverex.android.android.widget.vm.waveform.VMPreviewPlaybackView;
import com.norverex.android.gui.chat.ChatStoreProvider;

public class VoiceRecorderBinding extends VoiceRecordBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 2 to 20; slot 0, the root RelativeLayout, and slot 1, the
     * NorverexRecordButton, are found through layout tags that the constructor clears after
     * mapping.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.voiceRecorderBackground, 2);
        sViewsWithIds.put(ViewIds.voiceRecorderContainer, 3);
        sViewsWithIds.put(ViewIds.voiceRecorderLayout, 4);
        sViewsWithIds.put(ViewIds.voiceRecorderActionFrame, 5);
        sViewsWithIds.put(ViewIds.voiceRecorderActionIcon, 6);
        sViewsWithIds.put(ViewIds.voiceRecorderActionOverlay, 7);
        sViewsWithIds.put(ViewIds.voiceRecorderWaveform, 8);
        sViewsWithIds.put(ViewIds.voiceRecorderPreview, 9);
        sViewsWithIds.put(ViewIds.voiceRecorderPrimaryText, 10);
        sViewsWithIds.put(ViewIds.voiceRecorderSecondaryText, 11);
        sViewsWithIds.put(ViewIds.voiceRecorderStartSpacer, 12);
        sViewsWithIds.put(ViewIds.voiceRecorderEndSpacer, 13);
        sViewsWithIds.put(ViewIds.voiceRecorderControlsFrame, 14);
        sViewsWithIds.put(ViewIds.voiceRecorderFirstControl, 15);
        sViewsWithIds.put(ViewIds.voiceRecorderSecondControl, 16);
        sViewsWithIds.put(ViewIds.voiceRecorderThirdControl, 17);
        sViewsWithIds.put(ViewIds.voiceRecorderTrailingFrame, 18);
        sViewsWithIds.put(ViewIds.voiceRecorderTrailingIcon, 19);
        sViewsWithIds.put(ViewIds.voiceRecorderInput, 20);
    }

    /**
     * Bits: 0x1 chat store LiveData changed, 0x2 model replaced, 0x4 full refresh. Starting at -1
     * keeps hasPendingBindings() true until the constructor's invalidateAll() sets 0x4.
     */
    private long mDirtyFlags = -1;

    /**
     * Slot 0 is not among the superclass arguments, so it is kept here for the tag reset.
     */
    private final RelativeLayout mRootLayout;

    public VoiceRecorderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private VoiceRecorderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, for the chat store LiveData. Arguments follow the superclass's
        // order; for example slot 1, the record button, goes eighth and slot 20, the input, goes
        // tenth.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[4]
                , (FrameLayout) bindings[3]
                , (View) bindings[12]
                , (View) bindings[13]
                , (FrameLayout) bindings[5]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (NorverexRecordButton) bindings[1]
                , (View) bindings[2]
                , (EditText) bindings[20]
                , (FrameLayout) bindings[14]
                , (ImageView) bindings[16]
                , (ImageView) bindings[17]
                , (ImageView) bindings[15]
                , (VMPreviewPlaybackView) bindings[9]
                , (RecorderWaveformView) bindings[8]
                , (FrameLayout) bindings[18]
                , (ImageView) bindings[19]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
        );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.recordButton.setTag(null);
        // setRootTag stores this binding on the root for DataBindingUtil.getBinding;
        // invalidateAll() then schedules the first pass.
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 is observed; returning true makes the base class request a rebind.
                return onChangeViewModelLiveData((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLiveData(LiveData ViewModelLiveData, int fieldId) {
        if (fieldId == BindingVariables.liveData) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.viewModel == variableId) {
            setChatViewModel((ChatStoreProvider) variable);
        }
        else {
            // Returning false tells the caller that no variable here has that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChatViewModel( ChatStoreProvider ChatViewModel) {
        // A null model is allowed: the next pass drops the LiveData registration and hides the
        // button.
        this.mChatViewModel = ChatViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Property callbacks learn of the new model before requestRebind() schedules the pass that
        // reads it.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means bits set during this pass start
            // another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ChatStoreProvider ChatViewModel = mChatViewModel;
        LiveData ViewModelLiveData = null;
        boolean viewModelLiveDataGet = false;

        int recordButtonVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                if (ChatViewModel != null) {
                    // read chatViewModel.chatStore
                    ViewModelLiveData = ChatViewModel.getChatStore();
                }
                // Registering in slot 0 replaces any earlier LiveData, so a replaced model stops
                // driving the button; values are observed only while a lifecycle owner is set on
                // the binding.
                updateLiveDataRegistration(0, ViewModelLiveData);


                // a missing value counts as false
                viewModelLiveDataGet = ViewDataBinding.safeUnbox(ViewModelLiveData != null ? (Boolean) ViewModelLiveData.getValue() : null);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelLiveDataGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // the record button keeps its space but is hidden while the value is false
                recordButtonVisibility = (viewModelLiveDataGet) ? View.VISIBLE : View.INVISIBLE;
        }
        // Example: a chat store value of TRUE gives VISIBLE; false, null or no model gives
        // INVISIBLE. This condition is the same as the one above, so the computed value is applied
        // on every pass that computed it.
        if ((dirtyFlags & 0x7L) != 0) {

            this.recordButton.setVisibility(recordButtonVisibility);
        }
    }
}
