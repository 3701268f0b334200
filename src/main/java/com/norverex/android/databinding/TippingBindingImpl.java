/*
 * Binds a tipping selector layout made of several top-level views, with a
 * BottomSheetTippingWidgetViewModel stored as selectedTip. Two click listeners are built in the
 * constructor, attached to the TextSwitcher and the ImageView on a full rebind, and routed back
 * into handleClick by source id. Both ids call dismiss on the current selectedTip. setSelectedTip
 * only stores the model and flags a pass, because the listeners read the field when a click
 * happens, not when binding.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import callback.ClickDispatcher;
import com.norverex.android.BR;
import com.norverex.android.R;
import com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModel;

public class TippingBindingImpl extends TippingSelectorBinding implements ClickDispatcher.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 0 to 4 are found through binding tags, and only these three ids are mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tipping_root_layout, 5);
        sViewsWithIds.put(R.id.tipping_content_layout, 6);
        sViewsWithIds.put(R.id.tipping_divider, 7);
    }

    /**
     * Listener for source id 1, attached to the ImageView.
     */
    private final View.OnClickListener mCallback1;
    /**
     * Listener for source id 2, attached to the TextSwitcher.
     */
    private final View.OnClickListener mCallback2;
    /**
     * Bit 0x1 means selectedTip changed and 0x2 means a full rebind; all bits start set.
     */
    private long mDirtyFlags = -1L;

    /**
     * The layout has more than one top-level view, so mapBindings walks the whole array of roots.
     */
    public TippingBindingImpl(DataBindingComponent component, View[] root) {
        this(component, root, mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private TippingBindingImpl(DataBindingComponent component, View[] root, Object[] boundValues) {
        // root[0] is what the superclass holds as its root; the other roots are reached only
        // through boundValues.
        super(component, root[0], 0, (TextView) boundValues[0], (View) boundValues[7], (TextSwitcher) boundValues[3], (ImageView) boundValues[2], (CardView) boundValues[4], (ConstraintLayout) boundValues[5], (LinearLayout) boundValues[6], (Space) boundValues[1]);

        this.titleText.setTag(null);
        this.messageSwitcher.setTag(null);
        this.avatarImage.setTag(null);
        this.cardView.setTag(null);
        this.spacer.setTag(null);
        // The array overload of setRootTag tags each top-level view with this binding.
        setRootTag(root);

        // Each listener gets this binding as its callback and a source id, 1 or 2, that selects a
        // case in handleClick.
        mCallback2 = new ClickDispatcher(this, 2);
        mCallback1 = new ClickDispatcher(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every invalidateAll sets 0x2, so the listeners are set again on each full pass, and
            // they are the same two objects each time.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.selectedTip is accepted, and a value of another type throws ClassCastException.
        // Other ids return false.
        if (BR.selectedTip == variableId) {
            setSelectedTip((BottomSheetTippingWidgetViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelectedTip(@Nullable BottomSheetTippingWidgetViewModel SelectedTip) {
        this.selectedTip = SelectedTip;
        synchronized (this) {
            // Marks the variable bit; executeBindings binds nothing from selectedTip, so this pass
            // does no view work.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selectedTip);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void handleClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // Reading the field into a local once keeps the null check and the call on the
                // same object. A click while selectedTip is null does nothing.
                BottomSheetTippingWidgetViewModel selectedTip = this.selectedTip;
                if (selectedTip != null) {
                    selectedTip.dismiss();
                }
                break;
            }
            case 2: {
                // Source id 2 does the same as id 1, so either view dismisses the tipping model.
                BottomSheetTippingWidgetViewModel selectedTip = this.selectedTip;
                if (selectedTip != null) {
                    selectedTip.dismiss();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under one lock, so a setSelectedTip call during the
            // pass keeps its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Click listeners are attached once, on the initial full bind
        if ((dirtyFlags & 0x2L) != 0) {
            this.messageSwitcher.setOnClickListener(mCallback2);
            this.avatarImage.setOnClickListener(mCallback1);
        }
    }

}
