/*
 * Binds the edit history page to an EditHistoryViewModel: an app bar, an included compose host
 * binding and a title TextView that acts as the action button. Three observed slots feed one
 * dirty-flag word: slot 0 is the enabled LiveData (bit 0x1), slot 1 the included binding (0x2) and
 * slot 2 the action LiveData (0x4), while setViewModel sets 0x8 and invalidateAll sets 0x10.
 * executeBindings snapshots the flags, re-registers whichever LiveData the model now returns,
 * updates the title's enabled state, click listener and text, and then runs the included binding.
 * A click on the title calls close on the current model.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;

import callback.ClickDispatcher;

public class EditHistoryBinding extends ToolbarPageBinding
implements ClickDispatcher.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six slots in all; slot 2, the content FrameLayout, holds an include of
        // compose_view_max_size whose binding goes to slot 5.
        INCLUDES = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        INCLUDES.setIncludes(
                2
                , new String[] {
                        "compose_view_max_size"}
                , new int[] {
                        5}
                , new int[] {
                        com.norverex.android.ResourceIds3.compose_view_max_size}
        );
        sViewsWithIds = new SparseIntArray();
        // Only the separator is mapped by id, to slot 4.
        sViewsWithIds.put(com.norverex.android.ViewIds.edit_history_separator, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final FrameLayout contentLayout;

    // listeners
    private final android.view.View.OnClickListener itemClickListener;
    // status bit flags
    private long dirtyFlags;

    public EditHistoryBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6 /* numBindings */, INCLUDES, sViewsWithIds));
    }

    private EditHistoryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed slots handled in onFieldChange; the casts follow the
        // base order of slots 1, 5, 3 and 4: app bar, included binding, title and separator.
        super(bindingComponent, root, 3
            , (AppBarLayout) bindings[1]
            , (ComposeHostBinding) bindings[5]
            , (TextView) bindings[3]
            , (View) bindings[4]
        );
        this.dirtyFlags = -1L;
        this.appBar.setTag(null);
        // Makes this binding the container of the included one, so a rebind the included binding
        // requests is routed through this binding.
        setContainedBinding(this.includedToolbar);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (FrameLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        this.itemClickListener = new ClickDispatcher(this, 1);
        invalidateAll();
    }

    /**
     * Each of the three handlers below reacts only to BR._all: it sets its own bit and returns
     * true so a rebind follows, and it ignores any other field id.
     */
    private boolean onIncludedBindingChanged(ComposeHostBinding includedBinding, int fieldId) {
        if (fieldId == com.norverex.android.BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onEnabledStateChanged(androidx.lifecycle.LiveData observable, int fieldId) {
        if (fieldId == com.norverex.android.BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onTextStateChanged(androidx.lifecycle.LiveData observable, int fieldId) {
        if (fieldId == com.norverex.android.BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(
            int mLocalFieldId
            , Object object
            , int fieldId
    ) {

        // The case number is the slot that updateLiveDataRegistration or the included binding
        // uses; an unknown slot reports no change.
        switch (mLocalFieldId) {
        case 0 :
            return onEnabledStateChanged((androidx.lifecycle.LiveData) object, fieldId);

        case 1 :
            return onIncludedBindingChanged((ComposeHostBinding) object, fieldId);

        case 2 :
            return onTextStateChanged((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so its LiveData observers follow the page's
        // lifecycle too.
        includedToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
        // Only BR.viewModel is accepted; a value of another type makes the cast throw.
        if (com.norverex.android.BR.viewModel == variableId) {
            setViewModel((com.norverex.android.gui.chat.edithistory.EditHistoryViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.norverex.android.gui.chat.edithistory.EditHistoryViewModel ViewModel) {
        // The model is written before 0x8 is set, so the requested rebind reads the new one.
        this.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.norverex.android.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot, then reset, so a change arriving mid-pass sets fresh bits for another
            // rebind.
            dirtyFlags = this.dirtyFlags;
            // reset
            this.dirtyFlags = 0;
        }
        com.norverex.android.gui.chat.edithistory.EditHistoryViewModel viewModel = this.mViewModel;
        boolean isEnabled = false;
        String actionText = null;

        // 0x1d is the union of the two masks below: 0x19 means invalidateAll, a new model or a
        // changed enabled LiveData; 0x1c means invalidateAll, a new model or a changed action
        // LiveData. A change in the included binding alone (0x2) skips both and only runs the
        // toolbar.
        if ((dirtyFlags & 0x1dL) != 0L) {
            if ((dirtyFlags & 0x19L) != 0L) {
                // The LiveData comes from getTitle and is read as a Boolean; a null model, a null
                // LiveData or a null value all end up as false through safeUnbox.
                androidx.lifecycle.LiveData enabledState = viewModel != null ? viewModel.getTitle() : null;
                // Moves the slot 0 observer to the LiveData just fetched, so swapping the model
                // stops updates from the old one.
                updateLiveDataRegistration(0, enabledState);
                isEnabled = safeUnbox(enabledState != null ? (Boolean) enabledState.getValue() : null);
            }

            if ((dirtyFlags & 0x1cL) != 0L) {
                androidx.lifecycle.LiveData actionState = viewModel != null ? viewModel.getState() : null;
                updateLiveDataRegistration(2, actionState);
                com.norverex.android.gui.chat.edithistory.EditHistoryAction action = null;
                if (actionState != null) {
                    action = (com.norverex.android.gui.chat.edithistory.EditHistoryAction) actionState.getValue();
                }
                // A null action, from a null model or an unset LiveData, does not equal DELETE.
                boolean isDelete = action == com.norverex.android.gui.chat.edithistory.EditHistoryAction.DELETE;
                if ((dirtyFlags & 0x1cL) != 0L) {
                    dirtyFlags |= isDelete ? 64L : 32L;
                }
                // Example: DELETE selects edit_history_delete; any other action, null included,
                // selects edit_history_default_action. The string is resolved through the title
                // view's resources.
                actionText = this.titleText.getResources().getString(isDelete
                        ? com.norverex.android.StringResources.edit_history_delete
                        : com.norverex.android.StringResources.edit_history_default_action);
            }
        }

        if ((dirtyFlags & 0x19L) != 0L) {
            this.titleText.setEnabled(isEnabled);
        }
        // The listener is attached only on a pass with 0x10, which invalidateAll sets from the
        // constructor; a new model keeps the same listener, because handleClick reads mViewModel
        // when the click happens.
        if ((dirtyFlags & 0x10L) != 0) {
            this.titleText.setOnClickListener(this.itemClickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0L) {
            this.titleText.setText(actionText);
        }
        // Runs on every pass, whatever bits are set, so the included binding is brought up to date
        // in the same pass.
        executeBindingsOn(this.includedToolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The included binding's pending work counts as well, since executeBindings here is what
        // runs it.
        if (this.includedToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 alone selects every branch in executeBindings, because each mask there includes
            // it; the included binding is invalidated as well.
            this.dirtyFlags = 0x10L;
        }
        this.includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public final void handleClick(int sourceId, View sourceView) {
        // The model is read at click time and sourceId is not checked, since only one listener
        // exists; a click with no model does nothing.
        com.norverex.android.gui.chat.edithistory.EditHistoryViewModel viewModel = this.mViewModel;
        if (viewModel != null) {
            viewModel.close();
        }
    }

}
