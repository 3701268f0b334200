/*
 * Binds a layout with a divider, a charmed avatar view and a fragment container inside a
 * ConstraintLayout root, with no variables and no observed data. Construction maps the views,
 * clears the root's tag and marks the binding dirty. executeBindings only clears that flag, so a
 * rebind writes nothing to the views.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class CharmedAvatarBinding extends FragmentContainerAvatarBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Each id goes to its own slot of the bindings array. Slot 0 is the root, and the
        // constructor passes slots 3, 1 and 2 to the superclass as container, divider and avatar.
        viewIdMap.put(com.norverex.android.ViewIds.charmedDivider, 1);
        viewIdMap.put(com.norverex.android.ViewIds.charmedAvatar, 2);
        viewIdMap.put(com.norverex.android.ViewIds.fragmentContainer, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public CharmedAvatarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    private CharmedAvatarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields since nothing is observed, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (androidx.fragment.app.FragmentContainerView) bindings[3]
            , (android.view.View) bindings[1]
            , (com.norverex.android.gui.widget.avatar.AvatarViewCharmed) bindings[2]
            );
        // The root is kept in a private field because the superclass is not given it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; hasPendingBindings reports true until the next
                // executeBindings clears it.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports true for any variable id while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
