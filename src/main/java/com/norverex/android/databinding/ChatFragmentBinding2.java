/*
 * Wires a chat screen layout, whose CoordinatorLayout root contains two included layouts (an
 * AudioStageBinding and a ChatBarBinding), to a ChatScreenContract view model. setViewModel stores
 * the model and raises a dirty bit; executeBindings then passes the model's stage state to
 * headerBinding and runs both child bindings on every pass. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each forward to the two children, so parent and included layouts refresh,
 * report and share an owner together.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChatFragmentBinding2 extends ChatFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIdToIndex;
    static {
        // Sized to the 24-slot bindings array. The view at index 1 hosts the audio_stage include,
        // stored at index 4, and the view at index 2 hosts chat_bar, stored at index 5, so those
        // two slots hold child bindings, not views.
        includes = new androidx.databinding.ViewDataBinding.IncludedLayouts(24);
        includes.setIncludes(1, 
            new String[] {"audio_stage"},
            new int[] {4},
            new int[] {com.norverex.android.ResourceIds3.LAYOUT_AUDIO_STAGE});
        includes.setIncludes(2, 
            new String[] {"chat_bar"},
            new int[] {5},
            new int[] {com.norverex.android.ResourceIds3.LAYOUT_CHAT_BAR});
        viewIdToIndex = new android.util.SparseIntArray();
        // Id-mapped views take indices 3 and 6 to 23; 0, 1 and 2 are the root and the two include
        // hosts.
        viewIdToIndex.put(com.norverex.android.ViewIds.SPACER_VIEW, 3);
        viewIdToIndex.put(com.norverex.android.ViewIds.TOOLBAR_COMPOSE, 6);
        viewIdToIndex.put(com.norverex.android.ViewIds.BACKGROUND_IMAGE, 7);
        viewIdToIndex.put(com.norverex.android.ViewIds.DIVIDER_VIEW, 8);
        viewIdToIndex.put(com.norverex.android.ViewIds.COMPOSE_VIEW, 9);
        viewIdToIndex.put(com.norverex.android.ViewIds.INDICATOR_VIEW, 10);
        viewIdToIndex.put(com.norverex.android.ViewIds.TIP_TICKER, 11);
        viewIdToIndex.put(com.norverex.android.ViewIds.PROGRESS_BAR, 12);
        viewIdToIndex.put(com.norverex.android.ViewIds.ATTACH_ICON, 13);
        viewIdToIndex.put(com.norverex.android.ViewIds.STATUS_TEXT, 14);
        viewIdToIndex.put(com.norverex.android.ViewIds.COMPOSE_BANNER, 15);
        viewIdToIndex.put(com.norverex.android.ViewIds.COMPOSE_OVERLAY, 16);
        viewIdToIndex.put(com.norverex.android.ViewIds.TOOLBAR_LAYOUT, 17);
        viewIdToIndex.put(com.norverex.android.ViewIds.BOTTOM_BAR, 18);
        viewIdToIndex.put(com.norverex.android.ViewIds.SEND_BUTTON, 19);
        viewIdToIndex.put(com.norverex.android.ViewIds.OVERLAY_VIEW, 20);
        viewIdToIndex.put(com.norverex.android.ViewIds.MEDIA_TRAY, 21);
        viewIdToIndex.put(com.norverex.android.ViewIds.FOOTER_VIEW, 22);
        viewIdToIndex.put(com.norverex.android.ViewIds.FRAGMENT_CONTAINER, 23);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ChatFragmentBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includes, viewIdToIndex));
    }
    private ChatFragmentBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observable slots 0 and 1 for the two child bindings, matching
        // onFieldChange; each cast must agree with the index its view or include received above.
        super(bindingComponent, root, 2
            , (com.norverex.android.databinding.AudioStageBinding) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (androidx.fragment.app.FragmentContainerView) bindings[23]
            , (androidx.compose.ui.platform.ComposeView) bindings[9]
            , (com.norverex.android.databinding.ChatBarBinding) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.norverex.android.gui.widget.MediaTrayWidget) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.Button) bindings[19]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.compose.ui.platform.ComposeView) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (androidx.compose.ui.platform.ComposeView) bindings[6]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.ProgressBar) bindings[12]
            , (android.view.View) bindings[10]
            , (com.norverex.android.gui.widget.TipTickerWidget) bindings[11]
            , (android.view.View) bindings[8]
            );
        // Links both child bindings to this parent, so that their rebind requests go through this
        // binding.
        setContainedBinding(this.headerBinding);
        setContainedBinding(this.inputBinding);
        this.overlayLayout.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the full-invalidate bit and lies inside the 0xc mask, so the next
                // pass re-sends the stage state; the children are invalidated as well, so their
                // views refresh too.
                mDirtyFlags = 0x8L;
        }
        headerBinding.invalidateAll();
        inputBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work anywhere in the tree counts: this binding's bits are checked first, then
        // each child.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        if (inputBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.norverex.android.BindingVariables.DATA_VARIABLE == variableId) {
            setViewModel((com.norverex.android.gui.chat.ChatScreenContract) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAudioStage((com.norverex.android.databinding.AudioStageBinding) object, fieldId);
            case 1 :
                return onChangeChatBar((com.norverex.android.databinding.ChatBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAudioStage(com.norverex.android.databinding.AudioStageBinding object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChatBar(com.norverex.android.databinding.ChatBarBinding object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerBinding.setLifecycleOwner(lifecycleOwner);
        inputBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable com.norverex.android.gui.chat.ChatScreenContract ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.norverex.android.BindingVariables.DATA_VARIABLE);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        com.norverex.android.gui.chat.ChatScreenContract viewModel = this.viewModel;
        com.norverex.android.gui.chat.audiostage.AudioStageState viewModelStageState = null;
        // Example: after setViewModel the mask is 0x4, and 0x4 & 0xc is nonzero, so the state is
        // read; after only a chat bar change the mask is 0x2, the test fails, and headerBinding
        // keeps its last stage state.
        if ((dirtyFlags & 0xcL) != 0) {
                    if (viewModel != null) {
                    viewModelStageState = viewModel.getStageState();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.headerBinding.setAudioStage(viewModelStageState);
        }
        // Runs the children even when this pass changed nothing, so their own pending bindings are
        // flushed after setAudioStage.
        executeBindingsOn(headerBinding);
        executeBindingsOn(inputBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
