package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.BR;
import com.norverex.android.R;
import com.norverex.android.gui.dialog.AudioSlotStates;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.android.gui.widget.BottomSheetTippingWidget;

/**
 * The audio slot sheet's binding (layout bottom_sheet_dialog): its views found by id, and the
 * sheet's view model held as the layout's one variable (the views are set by the sheet itself).
 */
public class BottomSheetDialogBindingImpl extends BottomSheetDialogBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The root (the scroll view, tagged layout/bottom_sheet_dialog_0) is binding 0; the other views follow.
        int[] ids = {R.id.headerView, R.id.cancelAction, R.id.reportAction, R.id.blockAction, R.id.cardContainer,
                R.id.muteAction, R.id.shareAction, R.id.actionsLayout, R.id.contentLayout, R.id.dividerTop,
                R.id.dividerBottom, R.id.frameContainer, R.id.tipCard, R.id.tipLayout,
                R.id.tippingWidget, R.id.tipAmountOne, R.id.tipAmountTwo, R.id.tipAmountThree, R.id.tipAmountFour,
                R.id.titleText, R.id.customAction, R.id.otherAction};
        for (int i = 0; i < ids.length; i++) {
            sViewsWithIds.put(ids[i], i + 1);
        }
    }

    public BottomSheetDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, null, sViewsWithIds));
    }

    private BottomSheetDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (BottomSheetActionWidget) bindings[1], (BottomSheetActionWidget) bindings[2],
                (BottomSheetActionWidget) bindings[3], (BottomSheetActionWidget) bindings[4], (CardView) bindings[5],
                (BottomSheetActionWidget) bindings[6], (BottomSheetActionWidget) bindings[7], (LinearLayout) bindings[8],
                (ConstraintLayout) bindings[9], (View) bindings[10], (View) bindings[11], (FrameLayout) bindings[12],
                (NestedScrollView) bindings[0], (CardView) bindings[13], (LinearLayout) bindings[14],
                (BottomSheetTippingWidget) bindings[15], (BottomSheetActionWidget) bindings[16],
                (BottomSheetActionWidget) bindings[17], (BottomSheetActionWidget) bindings[18],
                (BottomSheetActionWidget) bindings[19], (TextView) bindings[20], (BottomSheetActionWidget) bindings[21],
                (BottomSheetActionWidget) bindings[22]);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void setDialog(@Nullable AudioSlotStates dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR.dialog) {
            setDialog((AudioSlotStates) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
