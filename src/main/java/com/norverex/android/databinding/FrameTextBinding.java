/*
 * Builds the binding of view_element_section_title from an inflated root. mapBindings puts the
 * root frame in slot 0 and the title text in slot 1. The parent class stores both, and this class
 * reads the frame back as frame. Apart from the found views, the only state is a dirty flag, set
 * once after construction and cleared by executeBindings.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.norverex.android.R;

/**
 * The binding of view_element_section_title, which the app's mapper builds: a frame holding the
 * section's title text. It has no variables, observed fields or includes.
 */
public class FrameTextBinding extends FrameTextBinding2 {

    /**
     * The root is always slot 0, so the one id, R.id.sectionTitleText, gets slot 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.sectionTitleText, 1);
    }
    private long mDirtyFlags = -1L;

    public FrameTextBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots, root plus title. Includes are passed as null because the layout has none.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private FrameTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are cast in order to the parent's FrameLayout and TextView parameters. The
        // next line then clears the tag that mapBindings used on the stored frame.
        super(bindingComponent, root, 0, (FrameLayout) bindings[0], (TextView) bindings[1]);
        this.frame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Moves from the initial -1 to the single bit 0x1, then requestRebind schedules
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable exists, so nothing is stored and true is returned for every id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flag so hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
