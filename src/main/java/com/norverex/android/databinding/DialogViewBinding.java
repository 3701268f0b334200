/*
 * Binds a dialog layout to a TipDetailViewModel. The progress bar's visibility follows the model's
 * getStateEvents LiveData, and the empty-state text follows getErrorEvents. setDialog sets the
 * model bit and schedules a rebind. Each LiveData is registered as a local field, so its changes
 * come back through onFieldChange, which sets that source's own bit. executeBindings takes a
 * snapshot of the bits, clears them, re-reads only the sources whose bits are set and writes just
 * those views. The other id-mapped views are only handed to the ListWithProgressBinding base.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class DialogViewBinding extends ListWithProgressBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Id-mapped views take slots 3 to 7. Slots 0 to 2 are the tagged scrollView, emptyText and
        // progressBar, so 8 slots are mapped in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.norverex.android.ViewIds.dialog_container, 3);
        sViewsWithIds.put(com.norverex.android.ViewIds.dialog_view, 4);
        sViewsWithIds.put(com.norverex.android.ViewIds.dialog_label, 5);
        sViewsWithIds.put(com.norverex.android.ViewIds.dialog_secondary_list, 6);
        sViewsWithIds.put(com.norverex.android.ViewIds.dialog_list, 7);
    }

    // 0x1: visibility source changed, 0x2: text source changed, 0x4: dialog changed, 0x8: invalidate all
    private long dirtyFlags = -1L;

    public DialogViewBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2: slot 0 observes getStateEvents and slot 1 observes getErrorEvents,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (ConstraintLayout) bindings[3]
            , (NestedScrollView) bindings[0]
            , (RecyclerView) bindings[7]
            , (ProgressBar) bindings[2]
            , (View) bindings[4]
            , (TextView) bindings[1]
            , (RecyclerView) bindings[6]
            , (TextView) bindings[5]
        );
        // These three views were found through their mapping tags, which are cleared once the
        // views are held.
        this.scrollView.setTag(null);
        this.progressBar.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the dialog variable is known; any other id returns false and leaves the binding
        // untouched.
        if (com.norverex.android.BindingVariables.dialog == variableId) {
            setDialog((com.norverex.android.gui.dialog.TipDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDialog(@androidx.annotation.Nullable com.norverex.android.gui.dialog.TipDetailViewModel Dialog) {
        this.mDialog = Dialog;
        synchronized(this) {
            // 0x4 falls inside both 0xd and 0xe, so a new model refreshes the progress bar and the
            // text in the same pass.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.norverex.android.BindingVariables.dialog);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each handler returns true only for the _all field id, which makes the base
                // schedule a rebind; other ids return false and change nothing.
                return onChangeDialogModel((androidx.lifecycle.LiveData) object, fieldId);
            case 1 :
                return onChangeDialogText((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogModel(androidx.lifecycle.LiveData DialogModel, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogText(androidx.lifecycle.LiveData DialogText, int fieldId) {
        if (fieldId == com.norverex.android.BindingVariables._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means a change that arrives while views are
            // being written sets fresh bits and causes another pass, instead of being wiped out.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.LiveData DialogModel = null;
        int DialogModelViewVisibility = 0;
        com.norverex.android.gui.dialog.TipDetailViewModel Dialog = this.mDialog;
        androidx.lifecycle.LiveData DialogText = null;
        java.lang.CharSequence viewEmptyTextEmptyStateContextTextDialogEmpty = null;
        java.lang.Boolean DialogModelGetValue = null;
        boolean javaLangBooleanUnboxDialogModel = false;

        if ((dirtyFlags & 0xfL) != 0) {
        // 0xd is 0x1, 0x4 and 0x8 combined: a state change, a new model or a full invalidation.
        // For example, if only the error LiveData fires, the flags are 0x2, which passes 0xe but
        // not 0xd, so the progress bar is left alone.
        if ((dirtyFlags & 0xdL) != 0) {
                if (Dialog != null) {
                    DialogModel = Dialog.getStateEvents();
                }
                // Registration runs on every pass so the observer follows the current model's
                // LiveData; with no model, null is registered and the old observer is dropped.
                updateLiveDataRegistration(0, DialogModel);


                if (DialogModel != null) {
                    DialogModelGetValue = (java.lang.Boolean) DialogModel.getValue();
                }

                // safeUnbox turns a null Boolean into false, so a missing model or an unset value
                // leaves the progress bar GONE.
                javaLangBooleanUnboxDialogModel = androidx.databinding.ViewDataBinding.safeUnbox(DialogModelGetValue);
            if((dirtyFlags & 0xdL) != 0) {
                if(javaLangBooleanUnboxDialogModel) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                DialogModelViewVisibility = javaLangBooleanUnboxDialogModel ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // 0xe is 0x2, 0x4 and 0x8 combined: an error-text change, a new model or a full
        // invalidation.
        if ((dirtyFlags & 0xeL) != 0) {
                if (Dialog != null) {
                    DialogText = Dialog.getErrorEvents();
                }
                updateLiveDataRegistration(1, DialogText);


                if (DialogText != null) {
                    // With no model or no value, the text stays null and the empty-state view
                    // shows no text.
                    viewEmptyTextEmptyStateContextTextDialogEmpty = (java.lang.CharSequence) DialogText.getValue();
                }
        }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The writes use the same masks as the reads, so each view is touched only when its
            // source was just re-read.
            this.progressBar.setVisibility(DialogModelViewVisibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emptyText, viewEmptyTextEmptyStateContextTextDialogEmpty);
        }
    }
}
