/*
 * Concrete binding for a header layout with a badge, a name, a secondary area and three avatars,
 * passing the views it finds to AvatarListItemBinding. It declares no variables and observes no
 * fields, so a binding pass only clears a single dirty bit and never writes to the views.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;

public class ProfileHeaderBinding2 extends AvatarListItemBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Maps view IDs to slots in the bindings array; slot 0 is not listed and holds the root
     * ConstraintLayout.
     */
    private static final SparseIntArray VIEW_IDS;
    /**
     * Starts with every bit set so the binding counts as pending, and the constructor's
     * invalidateAll then narrows it to bit 1.
     */
    private long dirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEW_IDS = sparseIntArray;
        sparseIntArray.put(R.id.BADGE_IMAGE, 1);
        VIEW_IDS.put(R.id.NAME_TEXT, 2);
        VIEW_IDS.put(R.id.SECONDARY_LAYOUT, 3);
        VIEW_IDS.put(R.id.SECOND_AVATAR, 4);
        VIEW_IDS.put(R.id.FIRST_AVATAR, 5);
        VIEW_IDS.put(R.id.THIRD_AVATAR, 6);
    }

    public ProfileHeaderBinding2(DataBindingComponent bindingComponent, View root) {
        // Seven slots cover the root plus the six IDs listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS));
    }

    private ProfileHeaderBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (AvatarViewCharmed) bindings[5], (ImageView) bindings[1], (TextView) bindings[2], (ConstraintLayout) bindings[3], (AvatarViewCharmed) bindings[4], (AvatarViewCharmed) bindings[6]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable as handled without storing it, because this binding has no
        // variable fields to fill.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
