/*
 * Binds a ScrollView root holding a FrameLayout, with a toolbar and toolbar title alongside. Four
 * other layouts are included inside that FrameLayout, and each brings its own child binding. The
 * child bindings are registered as contained bindings and as local fields 0 to 3. A child
 * reporting a full change sets its own bit in mDirtyFlags through onFieldChange. invalidateAll,
 * hasPendingBindings and executeBindings each fan out to all four children, so the whole tree
 * refreshes, reports and executes as one unit.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.norverex.android.BR;
import com.norverex.android.R;

public class MainScreenBindingImpl extends ToolbarScrollBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Eight slots in total. setIncludes says the four named layouts sit inside the view in
        // slot 1 and that their bindings go into slots 2 to 5, in that order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, new String[] {"view_account_menu", "view_login_multi_account", "view_email_sign_in", "view_wolf_progress"}, new int[] {2, 3, 4, 5}, new int[] {R.layout.view_account_menu, R.layout.view_login_multi_account, R.layout.view_email_sign_in, R.layout.view_wolf_progress});
        sViewsWithIds = new SparseIntArray();
        // Only the toolbar and its title need ids; slots 0 and 1 are found without ids, through
        // their binding tags.
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.toolbar_title, 7);
    }

    /**
     * Bits 0x1 to 0x8 mark the four child bindings and 0x10 marks a full rebind; all bits start
     * set.
     */
    private long mDirtyFlags = -1L;

    public MainScreenBindingImpl(DataBindingComponent component, View root) {
        // 8 matches the IncludedLayouts size: root, FrameLayout, four include slots and two
        // toolbar views.
        this(component, root, mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private MainScreenBindingImpl(DataBindingComponent component, View root, Object[] boundValues) {
        // The 4 is the count of observed local fields, one per child binding. Arguments are not in
        // slot order: slot 4 and slot 5 come second and third, and slot 0, the ScrollView root,
        // comes fourth.
        super(component, root, 4, (FrameLayout) boundValues[1], (FormBinding) boundValues[4], (LoadingBinding) boundValues[5], (ScrollView) boundValues[0], (ActionButtonsBinding) boundValues[2], (EmptyStateIncludeBinding) boundValues[3], (TextView) boundValues[7], (Toolbar) boundValues[6]);

        this.frameLayout.setTag(null);
        // setContainedBinding links each child binding to this parent, so that parent-level
        // settings such as a lifecycle owner reach the children.
        setContainedBinding(this.toolbarContent);
        setContainedBinding(this.toolbarInclude);
        this.scrollView.setTag(null);
        setContainedBinding(this.swipeInclude);
        setContainedBinding(this.emptyStateInclude);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit; the children are then invalidated on their own,
            // because this flag does not cover them.
            mDirtyFlags = 0x10L;
        }
        this.swipeInclude.invalidateAll();
        this.emptyStateInclude.invalidateAll();
        this.toolbarContent.invalidateAll();
        this.toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent counts as pending if any child has work, even when its own flags are zero.
        if (this.swipeInclude.hasPendingBindings()) {
            return true;
        }
        if (this.emptyStateInclude.hasPendingBindings()) {
            return true;
        }
        if (this.toolbarContent.hasPendingBindings()) {
            return true;
        }
        if (this.toolbarInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing, since this layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index a child was observed under, and the type cast in each case
        // must match the binding stored at that index. A return value of true asks the framework
        // to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeAccountMenu((ActionButtonsBinding) object, fieldId);
            case 1 :
                return onChangeMultiAccount((FormBinding) object, fieldId);
            case 2 :
                return onChangeEmailSignIn((LoadingBinding) object, fieldId);
            case 3 :
                return onChangeWolfProgress((EmptyStateIncludeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccountMenu(ActionButtonsBinding ActionButtons, int fieldId) {
        // Only a change of all fields (BR._all) marks this parent dirty; a single-property change
        // in the child returns false and leaves the parent alone.
        if (fieldId == BR._all) {
            synchronized (this) {
                // Field 0 maps to bit 0x1. For example, a full change in this child makes
                // mDirtyFlags at least 0x1, so hasPendingBindings turns true.
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else {
            return false;
        }
    }
    private boolean onChangeMultiAccount(FormBinding FormBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Field 1 maps to bit 0x2.
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else {
            return false;
        }
    }
    private boolean onChangeEmailSignIn(LoadingBinding LoadingBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Field 2 maps to bit 0x4.
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else {
            return false;
        }
    }
    private boolean onChangeWolfProgress(EmptyStateIncludeBinding EmptyStateIncludeBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Field 3 maps to bit 0x8.
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The parent binds nothing itself, so its flags are simply cleared before the children
            // run.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings now, inside the parent's pass,
        // rather than waiting for a separate frame.
        executeBindingsOn(swipeInclude);
        executeBindingsOn(emptyStateInclude);
        executeBindingsOn(toolbarContent);
        executeBindingsOn(toolbarInclude);
    }

}
