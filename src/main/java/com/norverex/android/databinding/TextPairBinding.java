/*
 * Binds a layout whose root ConstraintLayout holds an image, a title and a subtitle, and passes
 * them to the CardSummaryBinding constructor. The public constructor has mapBindings fill four
 * slots, with the id map covering slots 1 to 3. The private constructor casts the slots, clears
 * the root tag, links the root view and schedules a pass that only resets the flags.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

/**
 * Binds the text pair layout. executeBindings() only clears the dirty flags, so the three views keep whatever
 * the layout or callers set.
 */
public class TextPairBinding extends CardSummaryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The image, title and subtitle ids map to slots 1, 2 and 3, and slot 0 is the root card
        // layout.
        sViewsWithIds.put(ViewIds.text_pair_image, 1);
        sViewsWithIds.put(ViewIds.text_pair_title, 2);
        sViewsWithIds.put(ViewIds.text_pair_subtitle, 3);
    }

    /**
     * Starts at -1, so a pass counts as pending from the moment the binding is built.
     */
    private long mDirtyFlags = -1L;

    public TextPairBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        // The count of 4 must cover the highest slot index used, which is 3.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, sViewsWithIds));
    }

    private TextPairBinding(DataBindingComponent component, View view, Object[] atHandlers) {
        // The slots are cast in the superclass parameter order: root 0, subtitle 3, image 1, title
        // 2.
        super(component, view, 0, (ConstraintLayout) atHandlers[0], (TextView) atHandlers[3],
                (ImageView) atHandlers[1], (TextView) atHandlers[2]);

        // Clears the root's layout tag before setRootTag gives the view its binding tag.
        cardLayout.setTag(null);
        setRootTag(view);
        // Sets bit 1 and requests a rebind, so hasPendingBindings stays true until that pass runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is reported as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
