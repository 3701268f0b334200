/*
 * Drives the action rows of a bottom sheet from one AudioSlotStates object. setDialog stores it,
 * and executeBindings pulls eight Boolean LiveData values from it, turning each into a visibility
 * or a highlight on one action widget or on frameContainer. A bit mask ties the pieces together:
 * each LiveData slot, the dialog variable and a full invalidate own one bit. The change handlers
 * and setters set bits under the object lock, and executeBindings takes and clears the mask,
 * recomputing only the blocks whose bits are set. The constructor needs mapBindings to run first,
 * since every view field comes from its array.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BottomSheetBinding2 extends BottomSheetDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewIdToIndex = new android.util.SparseIntArray();
    static {
        // Indices 7 to 22 come from view ids; indices 0 to 6 are not listed here and are resolved
        // by mapBindings another way, index 0 being the NestedScrollView root.
        viewIdToIndex.put(com.norverex.android.ViewIds.FRAME_CONTAINER, 7);
        viewIdToIndex.put(com.norverex.android.ViewIds.DIVIDER_BOTTOM, 8);
        viewIdToIndex.put(com.norverex.android.ViewIds.TIP_FRAME, 9);
        viewIdToIndex.put(com.norverex.android.ViewIds.HEADER_VIEW, 10);
        viewIdToIndex.put(com.norverex.android.ViewIds.CARD_CONTAINER, 11);
        viewIdToIndex.put(com.norverex.android.ViewIds.ACTIONS_LAYOUT, 12);
        viewIdToIndex.put(com.norverex.android.ViewIds.CUSTOM_ACTION, 13);
        viewIdToIndex.put(com.norverex.android.ViewIds.OTHER_ACTION, 14);
        viewIdToIndex.put(com.norverex.android.ViewIds.ACTION_FIFTEEN, 15);
        viewIdToIndex.put(com.norverex.android.ViewIds.ACTION_SIXTEEN, 16);
        viewIdToIndex.put(com.norverex.android.ViewIds.ACTION_SEVENTEEN, 17);
        viewIdToIndex.put(com.norverex.android.ViewIds.ACTION_EIGHTEEN, 18);
        viewIdToIndex.put(com.norverex.android.ViewIds.TIP_AMOUNT_FOUR, 19);
        viewIdToIndex.put(com.norverex.android.ViewIds.TIP_CARD, 20);
        viewIdToIndex.put(com.norverex.android.ViewIds.TIP_LAYOUT, 21);
        viewIdToIndex.put(com.norverex.android.ViewIds.TIP_WIDGET, 22);
    }

    public BottomSheetBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 23 is one more than the highest index used, 22; any larger index put into
        // viewIdToIndex would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, includes, viewIdToIndex));
    }
    private BottomSheetBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 reserves eight observable slots, ids 0 to 7, which updateLiveDataRegistration and
        // onFieldChange share; each cast below must match the index its view received in
        // viewIdToIndex.
        super(bindingComponent, root, 8
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[10]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[5]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[3]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[4]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[7]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (com.norverex.android.gui.widget.BottomSheetTippingWidget) bindings[22]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[17]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[15]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[14]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[18]
            , (com.norverex.android.gui.widget.BottomSheetActionWidget) bindings[16]
            );
        // Clears the tags of these seven views now that mapBindings has placed them in the array;
        // setRootTag then marks the root with this binding.
        this.blockAction.setTag(null);
        this.cancelAction.setTag(null);
        this.contentLayout.setTag(null);
        this.muteAction.setTag(null);
        this.reportAction.setTag(null);
        this.scrollView.setTag(null);
        this.shareAction.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.norverex.android.BindingVariables.DATA_VARIABLE == variableId) {
            setDialog((com.norverex.android.gui.dialog.AudioSlotStates) variable);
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
                return onChangeDialogTitle((androidx.lifecycle.LiveData<?>) object, fieldId);
            case 1 :
                return onChangeDialogSubtitle((androidx.lifecycle.LiveData<?>) object, fieldId);
            case 2 :
                return onChangeDialogAction((androidx.lifecycle.LiveData<?>) object, fieldId);
            case 3 :
                return onChangeDialogBody((androidx.lifecycle.LiveData<?>) object, fieldId);
            case 4 :
                return onChangeDialogFooter((androidx.lifecycle.LiveData<?>) object, fieldId);
            case 5 :
                return onChangeDialogExtra((androidx.lifecycle.LiveData<?>) object, fieldId);
            case 6 :
                return onChangeDialogIcon((androidx.lifecycle.LiveData<?>) object, fieldId);
            case 7 :
                return onChangeDialogEmpty((androidx.lifecycle.LiveData<?>) object, fieldId);
        }
        return false;
    }
    /**
     * Each of the eight handlers sets one bit, 1 shifted left by its slot id, and does so only for
     * an ANY_FIELD notification; returning true asks for a rebind. For slot 4 the bit is 0x10, so
     * on the next pass only the 0x310 block and the muteAction visibility write run.
     */
    private boolean onChangeDialogTitle(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogSubtitle(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogAction(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogBody(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogFooter(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogExtra(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogIcon(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogEmpty(androidx.lifecycle.LiveData<?> object, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables.ANY_FIELD) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setDialog(@Nullable com.norverex.android.gui.dialog.AudioSlotStates Dialog) {
        this.dialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(com.norverex.android.BindingVariables.DATA_VARIABLE);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies the mask and clears the field inside one lock, so a change arriving during this
        // pass sets fresh bits and schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        com.norverex.android.gui.dialog.AudioSlotStates dialog = this.dialog;
        androidx.lifecycle.LiveData<?> dialogTitle = null;
        androidx.lifecycle.LiveData<?> dialogSubtitle = null;
        androidx.lifecycle.LiveData<?> dialogAction = null;
        androidx.lifecycle.LiveData<?> dialogBody = null;
        androidx.lifecycle.LiveData<?> dialogFooter = null;
        androidx.lifecycle.LiveData<?> dialogExtra = null;
        androidx.lifecycle.LiveData<?> dialogIcon = null;
        androidx.lifecycle.LiveData<?> dialogEmpty = null;
        // These boxed values stay null when the dialog or its LiveData is null or the LiveData
        // holds no value.
        java.lang.Boolean dialogTitleGetValue = null;
        java.lang.Boolean dialogSubtitleGetValue = null;
        java.lang.Boolean dialogActionGetValue = null;
        java.lang.Boolean dialogBodyGetValue = null;
        java.lang.Boolean dialogFooterGetValue = null;
        java.lang.Boolean dialogExtraGetValue = null;
        java.lang.Boolean dialogIconGetValue = null;
        java.lang.Boolean dialogEmptyGetValue = null;
        boolean safeUnboxDialogTitleGetValue = false;
        boolean safeUnboxDialogSubtitleGetValue = false;
        boolean safeUnboxDialogBodyGetValue = false;
        boolean safeUnboxDialogFooterGetValue = false;
        boolean safeUnboxDialogExtraGetValue = false;
        boolean safeUnboxDialogEmptyGetValue = false;
        // Each default 0 equals View.VISIBLE, but it is never applied, because every view write
        // below uses the same mask as the block that computes its value.
        int dialogTitleViewVISIBLEViewGONE = 0;
        int dialogSubtitleViewVISIBLEViewGONE = 0;
        int dialogBodyViewVISIBLEViewGONE = 0;
        int dialogFooterViewVISIBLEViewGONE = 0;
        int dialogExtraViewVISIBLEViewGONE = 0;
        int dialogEmptyViewVISIBLEViewGONE = 0;

        // 0x3ff is the union of the eight slot bits 0x1 to 0x80, the dialog bit 0x100 and the
        // invalidate bit 0x200; with none of them set, nothing is recomputed.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each block tests its own slot bit plus 0x100 and 0x200. Example: invalidateAll
            // leaves 0x200, and 0x200 & 0x301 is nonzero, so this block runs; a change in slot 1
            // leaves 0x2, and 0x2 & 0x301 is zero, so it is skipped.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (dialog != null) {
                        dialogTitle = dialog.getSlotStates();
                    }
                    // Points slot 0 at the current LiveData so later changes reach
                    // onChangeDialogTitle; passing null drops the slot's previous listener.
                    updateLiveDataRegistration(0, dialogTitle);


                    if (dialogTitle != null) {
                        // The LiveData must hold a Boolean or null; any other type makes this cast
                        // throw ClassCastException.
                        dialogTitleGetValue = (java.lang.Boolean) dialogTitle.getValue();
                    }


                    // safeUnbox turns a null Boolean into false, so a missing dialog, LiveData or
                    // value hides the view.
                    safeUnboxDialogTitleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(dialogTitleGetValue);

                if((dirtyFlags & 0x301L) != 0) {
                    if(safeUnboxDialogTitleGetValue) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // true maps to VISIBLE and false to GONE, which also takes the view out of
                    // layout.
                    dialogTitleViewVISIBLEViewGONE = ((safeUnboxDialogTitleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (dialog != null) {
                        dialogSubtitle = dialog.getOccupiedSlots();
                    }
                    updateLiveDataRegistration(1, dialogSubtitle);


                    if (dialogSubtitle != null) {
                        dialogSubtitleGetValue = (java.lang.Boolean) dialogSubtitle.getValue();
                    }


                    safeUnboxDialogSubtitleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(dialogSubtitleGetValue);

                if((dirtyFlags & 0x302L) != 0) {
                    if(safeUnboxDialogSubtitleGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    dialogSubtitleViewVISIBLEViewGONE = ((safeUnboxDialogSubtitleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (dialog != null) {
                        dialogAction = dialog.getSlotTitles();
                    }
                    // Slot 2 feeds a highlight rather than a visibility, so its Boolean stays
                    // boxed and may reach the adapter as null.
                    updateLiveDataRegistration(2, dialogAction);


                    if (dialogAction != null) {
                        dialogActionGetValue = (java.lang.Boolean) dialogAction.getValue();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (dialog != null) {
                        dialogBody = dialog.getSlotIcons();
                    }
                    updateLiveDataRegistration(3, dialogBody);


                    if (dialogBody != null) {
                        dialogBodyGetValue = (java.lang.Boolean) dialogBody.getValue();
                    }


                    safeUnboxDialogBodyGetValue = androidx.databinding.ViewDataBinding.safeUnbox(dialogBodyGetValue);

                if((dirtyFlags & 0x308L) != 0) {
                    if(safeUnboxDialogBodyGetValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    dialogBodyViewVISIBLEViewGONE = ((safeUnboxDialogBodyGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (dialog != null) {
                        dialogFooter = dialog.getSlotErrors();
                    }
                    updateLiveDataRegistration(4, dialogFooter);


                    if (dialogFooter != null) {
                        dialogFooterGetValue = (java.lang.Boolean) dialogFooter.getValue();
                    }


                    safeUnboxDialogFooterGetValue = androidx.databinding.ViewDataBinding.safeUnbox(dialogFooterGetValue);

                if((dirtyFlags & 0x310L) != 0) {
                    if(safeUnboxDialogFooterGetValue) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }


                    dialogFooterViewVISIBLEViewGONE = ((safeUnboxDialogFooterGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (dialog != null) {
                        dialogExtra = dialog.getSlotOwners();
                    }
                    updateLiveDataRegistration(5, dialogExtra);


                    if (dialogExtra != null) {
                        dialogExtraGetValue = (java.lang.Boolean) dialogExtra.getValue();
                    }


                    safeUnboxDialogExtraGetValue = androidx.databinding.ViewDataBinding.safeUnbox(dialogExtraGetValue);

                if((dirtyFlags & 0x320L) != 0) {
                    if(safeUnboxDialogExtraGetValue) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                    dialogExtraViewVISIBLEViewGONE = ((safeUnboxDialogExtraGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Slot 6 is likewise kept boxed, for the highlight of shareAction.
            if ((dirtyFlags & 0x340L) != 0) {

                    if (dialog != null) {
                        dialogIcon = dialog.getSlotVisibility();
                    }
                    updateLiveDataRegistration(6, dialogIcon);


                    if (dialogIcon != null) {
                        dialogIconGetValue = (java.lang.Boolean) dialogIcon.getValue();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (dialog != null) {
                        // isEmpty supplies slot 7, whose value controls frameContainer rather than
                        // an action widget.
                        dialogEmpty = dialog.isEmpty();
                    }
                    updateLiveDataRegistration(7, dialogEmpty);


                    if (dialogEmpty != null) {
                        dialogEmptyGetValue = (java.lang.Boolean) dialogEmpty.getValue();
                    }


                    safeUnboxDialogEmptyGetValue = androidx.databinding.ViewDataBinding.safeUnbox(dialogEmptyGetValue);

                if((dirtyFlags & 0x380L) != 0) {
                    if(safeUnboxDialogEmptyGetValue) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // shown only while the dialog is empty
                    dialogEmptyViewVISIBLEViewGONE = ((safeUnboxDialogEmptyGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The view writes repeat the masks of the blocks that computed their values, so a view is
        // touched only when its value was just recomputed; otherwise a skipped block's default
        // would overwrite the view.
        if ((dirtyFlags & 0x308L) != 0) {

            this.shareAction.setVisibility(dialogBodyViewVISIBLEViewGONE);
        }
        // shareAction takes two inputs, visibility from slot 3 and highlight from slot 6, each
        // written under its own mask.
        if ((dirtyFlags & 0x340L) != 0) {

            // The boxed value goes to the adapter as it is, so a null is passed through instead of
            // being turned into false.
            com.norverex.android.gui.bindingadapter.BottomSheetActionBindingAdapterKt.bindActionHighlighted(this.shareAction, dialogIconGetValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            this.blockAction.setVisibility(dialogExtraViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            this.cancelAction.setVisibility(dialogTitleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            this.muteAction.setVisibility(dialogFooterViewVISIBLEViewGONE);
        }
        // muteAction likewise gets its visibility from slot 4 and its highlight from slot 2.
        if ((dirtyFlags & 0x304L) != 0) {

            com.norverex.android.gui.bindingadapter.BottomSheetActionBindingAdapterKt.bindActionHighlighted(this.muteAction, dialogActionGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            this.reportAction.setVisibility(dialogSubtitleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // frameContainer is VISIBLE only while isEmpty holds true, and GONE when it holds
            // false or null.
            this.frameContainer.setVisibility(dialogEmptyViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
