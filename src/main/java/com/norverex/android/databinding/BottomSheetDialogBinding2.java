/*
 * Binds a bottom sheet layout to a ComposeDialogViewModel. Seven Boolean LiveData on the model
 * decide whether five action widgets, the bottom divider and the tipping widget are shown, and
 * five click listeners pass taps on to model methods. bindDialog or a LiveData change sets a bit
 * in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits,
 * re-registers the observers and writes only the affected values to the views. The included
 * ComposeHostBinding2 is invalidated, given the lifecycle owner and executed together with this
 * binding, and its own changes also mark this binding dirty.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import callback.ClickListenerImpl;

/**
 * This class is passed as the handler to each ClickListenerImpl it creates, and clicks come back
 * through onClick. Its changing state is the dialog field and mDirtyFlags, and every read or write
 * of mDirtyFlags happens under synchronized(this).
 */
@SuppressWarnings("unchecked")
public class BottomSheetDialogBinding2 extends BottomSheetBinding3 implements ClickListenerImpl.ClickHandler {

    /**
     * Describes one included layout: the view in slot 2 hosts compose_view_max_width, and the
     * binding of that layout is stored in slot 10 of the bindings array. The private constructor
     * passes slot 10 on as contentBinding.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding tag are found by id and stored at the slots given here
     * (9 and 11 to 14), so that they can be passed to the superclass like the tagged views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 15 here must equal the slot count given to mapBindings in the public constructor,
        // because the private constructor reads every slot from 0 to 14.
        sIncludes = new IncludedLayouts(15);
        sIncludes.setIncludes(2,
                new String[] {"compose_view_max_width"},
                new int[] {10},
                new int[] {com.norverex.android.ResourceIds3.compose_view_max_width});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.norverex.android.ViewIds.divider_bottom, 9);
        sViewsWithIds.put(com.norverex.android.ViewIds.sheet_spacer, 11);
        sViewsWithIds.put(com.norverex.android.ViewIds.sheet_background, 12);
        sViewsWithIds.put(com.norverex.android.ViewIds.sheet_card, 13);
        sViewsWithIds.put(com.norverex.android.ViewIds.sheet_action_list, 14);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each listener is built once in the constructor and attached only when bit 0x200 is set, so
     * binding a new model does not replace the listeners; they reach the model through onClick,
     * which reads this.dialog when the click happens.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;

    /**
     * mapBindings walks the inflated view tree and returns the 15-slot array, and the private
     * constructor then takes its views out by index.
     */
    public BottomSheetDialogBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private BottomSheetDialogBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observed local fields: ids 0 to 6 are the seven LiveData registered
        // in executeBindings and id 7 is the included contentBinding, which matches the cases
        // handled in onFieldChange.
        super(bindingComponent, root, 8
            , (android.view.View) bindings[12]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[3]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[5]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[7]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[4]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[9]
            , (com.norverex.android.databinding.ComposeHostBinding2) bindings[10]
            , (android.widget.ScrollView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (com.norverex.android.gui.widget.BottomSheetTippingWidget) bindings[8]
            );
        // Clears the binding tag that mapBindings used to find each view, so the tag is not taken
        // for a binding marker again.
        this.primaryAction.setTag(null);
        this.cancelAction.setTag(null);
        this.confirmAction.setTag(null);
        this.deleteAction.setTag(null);
        this.shareAction.setTag(null);
        this.contentLayout.setTag(null);
        // Registers the included binding as a child, so its changes reach onFieldChange as local
        // field 7 and set bit 0x80.
        setContainedBinding(this.contentBinding);
        this.scrollView.setTag(null);
        this.nestedScrollView.setTag(null);
        this.tippingWidget.setTag(null);
        // Links the root view to this binding, so DataBindingUtil.getBinding on the root returns
        // it.
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListenerImpl(this, 5);
        // The second argument is the number that onClick compares with sourceId: 1 calls
        // reconnect, 2 clearDraft, 3 send, 4 dismiss and 5 removeAttachment. mCallback1 carries 5,
        // so the numbers do not follow the order of the field names.
        mCallback2 = new ClickListenerImpl(this, 1);
        mCallback3 = new ClickListenerImpl(this, 2);
        mCallback4 = new ClickListenerImpl(this, 3);
        mCallback5 = new ClickListenerImpl(this, 4);
        // Comes last so that every field above is set before the first pass. It replaces the
        // all-ones starting value of mDirtyFlags with 0x200.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x200 alone is enough for a full pass, because every mask tested in executeBindings
        // (0x37f, each 0x30N mask and 0x200 itself) includes it.
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        // The included binding is invalidated as well, so its views are also redrawn in full on
        // the next pass.
        this.contentBinding.invalidateAll();
        // This schedules executeBindings rather than running it straight away, so several
        // invalidations before the next frame result in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has any dirty bit or the included binding still has
        // pending bindings. The lock covers only the read of mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.norverex.android.BindingVariables.dialog == variableId) {
            bindDialog((com.norverex.android.gui.dialog.ComposeDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void bindDialog(@Nullable com.norverex.android.gui.dialog.ComposeDialogViewModel dialog) {
        // The model is stored before bit 0x100 is set, so the next pass reads the new reference.
        // Bit 0x100 is part of every per-LiveData mask, so a new model, or null, makes all seven
        // LiveData be read and registered again. With null, every controlled view becomes GONE and
        // clicks do nothing.
        this.dialog = dialog;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(com.norverex.android.BindingVariables.dialog);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed on to the included binding so that its LiveData are observed under
        // the same lifecycle as this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        this.contentBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLiveData0((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeLiveData1((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLiveData2((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeLiveData3((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeLiveData4((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeLiveData5((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeLiveData6((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeIncludedBinding((com.norverex.android.databinding.ComposeHostBinding2) object, fieldId);
        }
        return false;
    }
    /**
     * A change is marked only when it is reported with fieldId _all; other field ids are ignored
     * and return false. The siblings below differ only in their bit: local field n sets 1 << n, so
     * id 6 sets 0x40.
     */
    private boolean onChangeLiveData0(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveData1(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveData2(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveData3(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveData4(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveData5(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveData6(androidx.lifecycle.LiveData<java.lang.Boolean> LiveData, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 is outside every mask tested in executeBindings, so it updates no view of this
     * layout. It only makes this binding dirty, so that a pass runs and reaches
     * executeBindingsOn(contentBinding).
     */
    private boolean onChangeIncludedBinding(com.norverex.android.databinding.ComposeHostBinding2 includedBinding, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock, and the rest of the pass works on the
        // local copy, so a change that arrives during the pass sets fresh bits for the next pass.
        // For example, when counter turns true, onChangeLiveData1 sets 0x2. Then 0x2 & 0x37f is
        // nonzero, and of the per-field masks only 0x302 matches, so the only view written is
        // deleteAction, whose visibility becomes VISIBLE.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults make a missing model or LiveData count as false, which gives GONE. The
        // attachments value alone starts as null and is passed unchanged to bindActionEnabled.
        java.lang.Boolean liveDataGetValueTyping = false;
        int dialogTypingViewVISIBLEViewGONE = 0;
        boolean dialogTypingGetValue = false;
        java.lang.Boolean liveDataGetValueCounter = false;
        boolean dialogCounterGetValue = false;
        int dialogCounterViewVISIBLEViewGONE = 0;
        com.norverex.android.gui.dialog.ComposeDialogViewModel dialog = this.dialog;
        java.lang.Boolean liveDataGetValueIsEmpty = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> dialogTyping = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> dialogHint = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> dialogCounter = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> dialogDraft = null;
        boolean dialogHintGetValue = false;
        int dialogPreviewViewVISIBLEViewGONE = 0;
        java.lang.Boolean liveDataGetValuePreview = false;
        java.lang.Boolean liveDataGetValueAttachments = null;
        boolean dialogDraftGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> dialogAttachments = null;
        boolean dialogAttachmentsGetValue = false;
        boolean dialogPreviewGetValue = false;
        int dialogDraftViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> dialogIsEmpty = null;
        boolean dialogIsEmptyGetValue = false;
        int dialogIsEmptyViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> dialogPreview = null;
        int dialogAttachmentsViewVISIBLEViewGONE = 0;
        java.lang.Boolean liveDataGetValueHint = false;
        int dialogHintViewVISIBLEViewGONE = 0;
        java.lang.Boolean liveDataGetValueDraft = false;

        // 0x37f covers bits 0 to 6 (the LiveData), bit 8 (the model) and bit 9 (full
        // invalidation). When none of these is set, only the included binding is executed.
        if ((dirtyFlags & 0x37fL) != 0) {


            // 0x301 combines the typing bit, the model bit and the full-invalidation bit. Each
            // later block uses 0x300 plus its own LiveData bit in the same way.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (dialog != null) {
                        // read dialog.typing
                        dialogTyping = dialog.getTyping();
                    }
                    // Points observer slot 0 at the current typing LiveData and drops any earlier
                    // one. With a null model the slot is cleared, so a LiveData from an old model
                    // no longer triggers rebinds.
                    updateLiveDataRegistration(0, dialogTyping);


                    // A null LiveData leaves liveDataGetValueTyping false. safeUnbox then also
                    // turns a null value into false.
                    if (dialogTyping != null) {
                        // read dialog.typing.getValue()
                        liveDataGetValueTyping = dialogTyping.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(dialog.typing.getValue())
                    dialogTypingGetValue = ViewDataBinding.safeUnbox(liveDataGetValueTyping);
                // This test repeats the enclosing one and so is always true here. It records in
                // the local copy only which branch of the visibility choice was taken (0x2000 for
                // true, 0x1000 for false); these bits are never written back to mDirtyFlags.
                if((dirtyFlags & 0x301L) != 0) {
                    if(dialogTypingGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(dialog.typing.getValue()) ? View.VISIBLE : View.GONE
                    dialogTypingViewVISIBLEViewGONE = ((dialogTypingGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // Same steps for counter on observer slot 1; the result sets the visibility of
            // deleteAction.
            if ((dirtyFlags & 0x302L) != 0) {

                    if (dialog != null) {
                        // read dialog.counter
                        dialogCounter = dialog.getCounter();
                    }
                    updateLiveDataRegistration(1, dialogCounter);


                    if (dialogCounter != null) {
                        // read dialog.counter.getValue()
                        liveDataGetValueCounter = dialogCounter.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(dialog.counter.getValue())
                    dialogCounterGetValue = ViewDataBinding.safeUnbox(liveDataGetValueCounter);
                if((dirtyFlags & 0x302L) != 0) {
                    if(dialogCounterGetValue) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(dialog.counter.getValue()) ? View.VISIBLE : View.GONE
                    dialogCounterViewVISIBLEViewGONE = ((dialogCounterGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // Same steps for isEmpty on observer slot 2; the result sets the visibility of
            // dividerBottom.
            if ((dirtyFlags & 0x304L) != 0) {

                    if (dialog != null) {
                        // read dialog.isEmpty
                        dialogIsEmpty = dialog.isEmpty();
                    }
                    updateLiveDataRegistration(2, dialogIsEmpty);


                    if (dialogIsEmpty != null) {
                        // read dialog.isEmpty.getValue()
                        liveDataGetValueIsEmpty = dialogIsEmpty.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(dialog.isEmpty.getValue())
                    dialogIsEmptyGetValue = ViewDataBinding.safeUnbox(liveDataGetValueIsEmpty);
                if((dirtyFlags & 0x304L) != 0) {
                    if(dialogIsEmptyGetValue) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(dialog.isEmpty.getValue()) ? View.VISIBLE : View.GONE
                    dialogIsEmptyViewVISIBLEViewGONE = ((dialogIsEmptyGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // Same steps for hint on observer slot 3; the result sets the visibility of
            // tippingWidget.
            if ((dirtyFlags & 0x308L) != 0) {

                    if (dialog != null) {
                        // read dialog.hint
                        dialogHint = dialog.getHint();
                    }
                    updateLiveDataRegistration(3, dialogHint);


                    if (dialogHint != null) {
                        // read dialog.hint.getValue()
                        liveDataGetValueHint = dialogHint.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(dialog.hint.getValue())
                    dialogHintGetValue = ViewDataBinding.safeUnbox(liveDataGetValueHint);
                if((dirtyFlags & 0x308L) != 0) {
                    if(dialogHintGetValue) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(dialog.hint.getValue()) ? View.VISIBLE : View.GONE
                    dialogHintViewVISIBLEViewGONE = ((dialogHintGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // Same steps for attachments on observer slot 4; the result sets both the visibility
            // and the enabled state of confirmAction.
            if ((dirtyFlags & 0x310L) != 0) {

                    if (dialog != null) {
                        // read dialog.attachments
                        dialogAttachments = dialog.getAttachments();
                    }
                    updateLiveDataRegistration(4, dialogAttachments);


                    // Here the raw Boolean is kept next to the unboxed value, because
                    // bindActionEnabled takes it as it is.
                    if (dialogAttachments != null) {
                        // read dialog.attachments.getValue()
                        liveDataGetValueAttachments = dialogAttachments.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(dialog.attachments.getValue())
                    dialogAttachmentsGetValue = ViewDataBinding.safeUnbox(liveDataGetValueAttachments);
                if((dirtyFlags & 0x310L) != 0) {
                    if(dialogAttachmentsGetValue) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(dialog.attachments.getValue()) ? View.VISIBLE : View.GONE
                    dialogAttachmentsViewVISIBLEViewGONE = ((dialogAttachmentsGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // Same steps for draft on observer slot 5; the result sets the visibility of
            // cancelAction.
            if ((dirtyFlags & 0x320L) != 0) {

                    if (dialog != null) {
                        // read dialog.draft
                        dialogDraft = dialog.getDraft();
                    }
                    updateLiveDataRegistration(5, dialogDraft);


                    if (dialogDraft != null) {
                        // read dialog.draft.getValue()
                        liveDataGetValueDraft = dialogDraft.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(dialog.draft.getValue())
                    dialogDraftGetValue = ViewDataBinding.safeUnbox(liveDataGetValueDraft);
                if((dirtyFlags & 0x320L) != 0) {
                    if(dialogDraftGetValue) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(dialog.draft.getValue()) ? View.VISIBLE : View.GONE
                    dialogDraftViewVISIBLEViewGONE = ((dialogDraftGetValue) ? (View.VISIBLE) : (View.GONE));
            }
            // Same steps for preview on observer slot 6; the result sets the visibility of
            // shareAction.
            if ((dirtyFlags & 0x340L) != 0) {

                    if (dialog != null) {
                        // read dialog.preview
                        dialogPreview = dialog.getPreview();
                    }
                    updateLiveDataRegistration(6, dialogPreview);


                    if (dialogPreview != null) {
                        // read dialog.preview.getValue()
                        liveDataGetValuePreview = dialogPreview.getValue();
                    }


                    // read ViewDataBinding.safeUnbox(dialog.preview.getValue())
                    dialogPreviewGetValue = ViewDataBinding.safeUnbox(liveDataGetValuePreview);
                if((dirtyFlags & 0x340L) != 0) {
                    if(dialogPreviewGetValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read ViewDataBinding.safeUnbox(dialog.preview.getValue()) ? View.VISIBLE : View.GONE
                    dialogPreviewViewVISIBLEViewGONE = ((dialogPreviewGetValue) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // Listeners are attached only on a full invalidation, which the constructor always
        // triggers. A later bindDialog sets only 0x100 and leaves the listeners as they are.
        if ((dirtyFlags & 0x200L) != 0) {

            this.primaryAction.setOnClickListener(mCallback5);
            this.cancelAction.setOnClickListener(mCallback2);
            this.confirmAction.setOnClickListener(mCallback4);
            this.deleteAction.setOnClickListener(mCallback1);
            this.shareAction.setOnClickListener(mCallback3);
        }
        // Each view is written only when its own mask matched, using the value computed in the
        // matching block above. This keeps a change to one LiveData from touching the other views.
        if ((dirtyFlags & 0x301L) != 0) {

            this.primaryAction.setVisibility(dialogTypingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.confirmAction.setVisibility(dialogAttachmentsViewVISIBLEViewGONE);
            // Receives the nullable Boolean, so with no model or no value the adapter gets null
            // rather than false.
            com.norverex.android.gui.bindingadapter.BottomSheetActionBindingAdapterKt.bindActionEnabled(confirmAction, liveDataGetValueAttachments);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            this.deleteAction.setVisibility(dialogCounterViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            this.dividerBottom.setVisibility(dialogIsEmptyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            this.tippingWidget.setVisibility(dialogHintViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            this.cancelAction.setVisibility(dialogDraftViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            this.shareAction.setVisibility(dialogPreviewViewVISIBLEViewGONE);
        }
        // Runs the included binding's pending bindings after this binding's own, on every pass,
        // even when none of this binding's bits were set.
        executeBindingsOn(contentBinding);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // The field is read once so that the null check and the call use the same reference even
        // if bindDialog runs in between. With no model bound, every click is ignored, and a
        // sourceId outside 1 to 5 matches no case and does nothing.
        com.norverex.android.gui.dialog.ComposeDialogViewModel dialog = this.dialog;
        // dialog != null
        boolean dialogJavaLangObjectNull = false;
        dialogJavaLangObjectNull = (dialog) != (null);
        switch(sourceId) {
            case 5: {
                if (dialogJavaLangObjectNull) {
                    dialog.removeAttachment();
                }
                break;
            }
            case 1: {
                if (dialogJavaLangObjectNull) {
                    dialog.reconnect();
                }
                break;
            }
            case 2: {
                if (dialogJavaLangObjectNull) {
                    dialog.clearDraft();
                }
                break;
            }
            case 3: {
                if (dialogJavaLangObjectNull) {
                    dialog.send();
                }
                break;
            }
            case 4: {
                if (dialogJavaLangObjectNull) {
                    dialog.dismiss();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialog.typing
        flag 1 (0x2L): dialog.counter
        flag 2 (0x4L): dialog.isEmpty
        flag 3 (0x8L): dialog.hint
        flag 4 (0x10L): dialog.attachments
        flag 5 (0x20L): dialog.draft
        flag 6 (0x40L): dialog.preview
        flag 7 (0x80L): contentBinding
        flag 8 (0x100L): dialog
        flag 9 (0x200L): null
        flag 10 (0x400L): dialog.preview.getValue() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): dialog.preview.getValue() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): dialog.typing.getValue() ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): dialog.typing.getValue() ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): dialog.hint.getValue() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): dialog.hint.getValue() ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): dialog.attachments.getValue() ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): dialog.attachments.getValue() ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): dialog.draft.getValue() ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): dialog.draft.getValue() ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): dialog.isEmpty.getValue() ? View.VISIBLE : View.GONE
        flag 21 (0x200000L): dialog.isEmpty.getValue() ? View.VISIBLE : View.GONE
        flag 22 (0x400000L): dialog.counter.getValue() ? View.VISIBLE : View.GONE
        flag 23 (0x800000L): dialog.counter.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
