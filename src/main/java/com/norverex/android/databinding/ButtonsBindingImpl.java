/*
 * Binds a layout with a scroll view, a message TextView, a LinearLayout bar and four Buttons under
 * a ConstraintLayout root, with no data variables. mapBindings fills eight slots, the root plus
 * seven id views. The private constructor then reorders them into the superclass's parameter
 * order. mDirtyFlags only tracks whether a pass is pending: invalidateAll sets it and
 * executeBindings clears it.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.R;

public class ButtonsBindingImpl extends NestedButtonsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers here decide which boundValues index each view lands in; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttons_scroll_view, 1);
        sViewsWithIds.put(R.id.buttons_message_text, 2);
        sViewsWithIds.put(R.id.buttons_bar, 3);
        sViewsWithIds.put(R.id.buttons_third, 4);
        sViewsWithIds.put(R.id.buttons_fourth, 5);
        sViewsWithIds.put(R.id.buttons_first, 6);
        sViewsWithIds.put(R.id.buttons_second, 7);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * All bits start set, so the binding counts as pending from construction onward.
     */
    private long mDirtyFlags = -1L;

    public ButtonsBindingImpl(DataBindingComponent component, View root) {
        // 8 is the root plus the seven ids mapped above; adding an id without raising this count
        // would overflow the array.
        this(component, root, mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private ButtonsBindingImpl(DataBindingComponent component, View root, Object[] boundValues) {
        // The arguments are not in slot order. Slots 6 and 7 (buttons_first, buttons_second) come
        // right after the scroll view, the bar is slot 3, and the message text, slot 2, goes last.
        // A wrong index passes the wrong view, or throws ClassCastException when the types differ.
        super(component, root, 0, (NestedScrollView) boundValues[1], (Button) boundValues[6], (Button) boundValues[7], (LinearLayout) boundValues[3], (Button) boundValues[4], (Button) boundValues[5], (TextView) boundValues[2]);

        this.mboundView0 = (ConstraintLayout) boundValues[0];
        this.mboundView0.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit that means a full rebind; it is cleared in executeBindings.
            mDirtyFlags = 0x1L;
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
        // Accepts any variable id without storing it, because no variables are declared.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to data, so a pass only resets the pending flag.
            mDirtyFlags = 0;
        }
    }

}
