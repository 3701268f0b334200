/*
 * Concrete binding for a profile card: a ConstraintLayout root with an image, a ComposeView, a
 * text view and an icon, each found by view id. With no variables or observed fields,
 * executeBindings just clears dirtyFlags, hasPendingBindings reads it, and setVariable accepts
 * every id.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ViewIds;

public class ProfileCardBinding2 extends ComposeOverlayBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;

    static {
        // The four view ids map to slots 1 to 4 (image, compose view, text, icon); slot 0 is the
        // root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(ViewIds.CARD_IMAGE, 1);
        viewsWithIds.put(ViewIds.CARD_COMPOSE_VIEW, 2);
        viewsWithIds.put(ViewIds.CARD_TEXT, 3);
        viewsWithIds.put(ViewIds.CARD_ICON, 4);
    }

    public ProfileCardBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }

    private ProfileCardBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives slots 0, 1, 3, 2 and 4, so the text view comes before the
        // compose view in its parameter list.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[3], (ComposeView) bindings[2], (ImageView) bindings[4]);
        // Only the root's binding tag is cleared here; the other views were located by id.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
