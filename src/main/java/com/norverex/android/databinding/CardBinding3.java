/*
 * Binds a card layout whose root CardView holds a title and a text view. It has no variables,
 * observed fields or computed values, so each bind pass only clears the dirty flag. The public
 * constructor maps the view tree into a three-slot array. The private one hands those views to the
 * superclass and marks everything dirty, so a first bind pass is scheduled.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public class CardBinding3 extends CardTextBinding3  {

    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        INCLUDES = null;
        // Slot 0 is the root card; these entries put the title in slot 1 and the text in slot 2 of
        // the array that mapBindings fills.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.card_title, 1);
        VIEW_ID_MAP.put(R.id.card_text, 2);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with the single bit
     * 0x1.
     */
    private long dirtyFlags = -1;

    public CardBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP));
    }
    private CardBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2], (CardView) bindings[0], (TextView) bindings[1]
            );
        
        // mapBindings finds bound views by their tags, so the root's tag is cleared once it has
        // been mapped; setRootTag then attaches this binding to the root view.
        this.card.setTag(null);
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as handled without storing the value.
        return true;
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
}
