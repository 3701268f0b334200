/*
 * Binds a layout whose only bound view is the root ConstraintLayout and whose one variable is a
 * DjDeckMarker, set under the viewModel id. setVariable routes that id to setDjDeckViewModel,
 * which stores it in the superclass field djDeck. executeBindings writes nothing to the views and
 * only clears the dirty flags. The constructor marks everything dirty so a first pass is
 * scheduled.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckMarker;

public class DjDeckBinding2 extends DjDeckBinding {

    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        INCLUDES = null;
        // Both are null because there are no included layouts and no views found by id, so
        // mapBindings fills one slot, the root.
        VIEW_ID_MAP = null;
    }
    
    private final ConstraintLayout mboundView0;
    private long dirtyFlags = -1;

    public DjDeckBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_ID_MAP));
    }
    private DjDeckBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending bits with the single bit 0x2 rather than OR-ing it in.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BindingVariables.viewModel :
                setDjDeckViewModel((DjDeckMarker) variable);
                return true;
        }
        // Any id other than viewModel is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    public void setDjDeckViewModel(DjDeckMarker DjDeckViewModel) {
        this.djDeck = DjDeckViewModel;
    }

}
