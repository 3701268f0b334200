/*
 * Connects a push-to-talk layout to a ChatScreenContract model. The mic icon's enabled state
 * follows a Boolean LiveData from the model, and a click on the icon clears the model's selection.
 * Setting the model, or a change in the observed LiveData, sets a dirty bit and schedules a
 * rebind. executeBindings then takes the bits, re-registers the LiveData in observed slot 0 and
 * applies its value. The click listener is attached only on a pass that follows invalidateAll(),
 * which the constructor calls.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import callback.ClickDispatcher;

import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt;
import com.norverex.android.gui.chat.ChatScreenContract;
import com.norverex.android.gui.widget.broadcastcontroller.MicVisualizerView;
import com.norverex.android.gui.widget.broadcastcontroller.PushToTalkButton;

public class PushToTalkBinding extends MicControlBinding implements ClickDispatcher.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 2 to 4 of the array that mapBindings fills; slots 0 and 1, the root
     * and the image, are not listed, so they are found through the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.pushToTalkControls, 2);
        sViewsWithIds.put(ViewIds.micVisualizer, 3);
        sViewsWithIds.put(ViewIds.pushToTalkButton, 4);
    }

    /**
     * Bits: 0x1 observed LiveData changed, 0x2 model replaced, 0x4 full refresh. The initial -1 is
     * overwritten with 0x4 when the constructor calls invalidateAll().
     */
    private long mDirtyFlags = -1;

    private final ConstraintLayout mRootLayout;
    private final View.OnClickListener mCallback;

    public PushToTalkBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PushToTalkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (PushToTalkButton) bindings[4]
                , (MicVisualizerView) bindings[3]
                , (LinearLayout) bindings[2]
                , (ImageView) bindings[1]
        );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings used; setRootTag then stores this binding on
        // the root so DataBindingUtil.getBinding can return it.
        this.mRootLayout.setTag(null);
        this.micIcon.setTag(null);
        setRootTag(root);
        mCallback = new ClickDispatcher(this, 1);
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
                // Returning true makes the base class request a rebind; any other slot or field id
                // is ignored.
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
            setVoiceMessageViewModel((ChatScreenContract) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVoiceMessageViewModel( ChatScreenContract VoiceMessageViewModel) {
        this.mVoiceMessageViewModel = VoiceMessageViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Callbacks added with addOnPropertyChangedCallback hear of the new model, then
        // requestRebind schedules executeBindings for a later frame.
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    public final void handleClick(int sourceId, View callbackArg_0) {
        // voiceMessageViewModel != null
        boolean voiceMessageViewModelJavaLangObjectNull = false;
        ChatScreenContract voiceMessageViewModel = this.mVoiceMessageViewModel;



        voiceMessageViewModelJavaLangObjectNull = (voiceMessageViewModel) != (null);
        // A click while no model is set does nothing.
        if (voiceMessageViewModelJavaLangObjectNull) {

            voiceMessageViewModel.clearSelection();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the bits under the lock means a change during this pass sets
            // fresh bits and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        ChatScreenContract voiceMessageViewModel = this.mVoiceMessageViewModel;
        LiveData ViewModelLiveData = null;
        boolean viewModelLiveDataGet = false;

        if ((dirtyFlags & 0x7L) != 0) {

                if (voiceMessageViewModel != null) {
                    // read voiceMessageViewModel.title
                    ViewModelLiveData = voiceMessageViewModel.observeTitle();
                }
                // A null model passes null, which drops the earlier registration so the old
                // model's LiveData stops arriving; values are observed only while a lifecycle
                // owner is set on the binding.
                updateLiveDataRegistration(0, ViewModelLiveData);


                // a missing value counts as false
                viewModelLiveDataGet = ViewDataBinding.safeUnbox(ViewModelLiveData != null ? (Boolean) ViewModelLiveData.getValue() : null);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            ImageViewBindingAdaptersKt.setEnabledState(this.micIcon, viewModelLiveDataGet);
        }
        // Only bit 0x4 re-attaches the listener; a pass caused by 0x1 or 0x2 alone leaves the
        // listener as it was.
        if ((dirtyFlags & 0x4L) != 0) {

            this.micIcon.setOnClickListener(mCallback);
        }
    }
}
