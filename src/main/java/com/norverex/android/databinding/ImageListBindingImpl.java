/*
 * Binds the card overlay layout: a root ConstraintLayout, a RelativeLayout, four
 * AppCompatImageViews and a title text, with no data variables. mapBindings fills seven slots, and
 * the private constructor reorders them into the superclass's parameters. The root is handed to
 * the superclass as rootLayout, so this class keeps no separate field for it. mDirtyFlags only
 * marks whether a pass is pending.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.R;

public class ImageListBindingImpl extends CardOverlayBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 6 are the id views, and slot 0 is the root ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_overlay_layout, 1);
        sViewsWithIds.put(R.id.card_image_4, 2);
        sViewsWithIds.put(R.id.card_image_3, 3);
        sViewsWithIds.put(R.id.card_title_text, 4);
        sViewsWithIds.put(R.id.card_image_1, 5);
        sViewsWithIds.put(R.id.card_image_2, 6);
    }

    /**
     * All bits start set, so the binding reports pending work as soon as it exists.
     */
    private long mDirtyFlags = -1L;

    public ImageListBindingImpl(DataBindingComponent component, View root) {
        // Seven slots: the root plus the six ids above.
        this(component, root, mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    private ImageListBindingImpl(DataBindingComponent component, View root, Object[] boundValues) {
        // The image arguments are in the order of slots 5, 6, 3 and 2, which is card_image_1
        // through card_image_4, even though the slots were numbered in a different order.
        super(component, root, 0, (ConstraintLayout) boundValues[0], (RelativeLayout) boundValues[1], (AppCompatImageView) boundValues[5], (AppCompatImageView) boundValues[6], (AppCompatImageView) boundValues[3], (AppCompatImageView) boundValues[2], (AppCompatTextView) boundValues[4]);

        // rootLayout is the slot-0 view the superclass just stored, so it is already set here.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit, meaning full rebind.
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
        // Returns true for any id; nothing is stored because no variables exist.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bindings to run, so only the flag is reset.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
