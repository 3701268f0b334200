/*
 * Connects a bottom sheet's action rows to a DialogViewModel. Seven of the model's LiveData values
 * drive the visibility or highlight of five action widgets, and four click listeners forward taps
 * to model methods. setActionDialog and each LiveData change OR a bit into mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits under the lock, re-reads only the
 * values whose masks match, re-registers observers on slots 0 to 6, and writes only the affected
 * views. The flag mapping at the end of the class says which bit stands for which source.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import callback.ClickListenerImpl;

import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.bindingadapter.BottomSheetActionBindingAdapterKt;
import com.norverex.android.gui.dialog.DialogViewModel;
import com.norverex.android.gui.widget.BottomSheetActionWidget;
import com.norverex.android.gui.widget.BottomSheetGroupActionsWidget;

public class BottomSheetBinding5 extends BottomSheetBinding4 implements ClickListenerImpl.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(ViewIds.bottomSheetHeaderLayout, 6);
        viewIds.put(ViewIds.bottomSheetSeparator, 7);
        viewIds.put(ViewIds.bottomSheetFrame, 8);
        viewIds.put(ViewIds.bottomSheetBackground, 9);
        viewIds.put(ViewIds.bottomSheetCard, 10);
        viewIds.put(ViewIds.bottomSheetActionList, 11);
        viewIds.put(ViewIds.bottomSheetTitle, 12);
        viewIds.put(ViewIds.bottomSheetGroupActions, 13);
    }
    // listeners
    @NonNull
    private final View.OnClickListener mCallback1;
    @NonNull
    private final View.OnClickListener mCallback2;
    @NonNull
    private final View.OnClickListener mCallback3;
    @NonNull
    private final View.OnClickListener mCallback4;

    public BottomSheetBinding5(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length for slots 0 to 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, viewIds));
    }
    private BottomSheetBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots. It matches the local field ids 0 to 6 that
        // updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 7
            , (View) bindings[9]
            , (BottomSheetActionWidget) bindings[4]
            , (BottomSheetActionWidget) bindings[2]
            , (BottomSheetActionWidget) bindings[5]
            , (CardView) bindings[10]
            , (BottomSheetActionWidget) bindings[3]
            , (BottomSheetActionWidget) bindings[1]
            , (LinearLayout) bindings[11]
            , (BottomSheetGroupActionsWidget) bindings[13]
            , (TextView) bindings[12]
            , (ConstraintLayout) bindings[6]
            , (View) bindings[7]
            , (FrameLayout) bindings[8]
            , (NestedScrollView) bindings[0]
            );
        // The binding tags were only needed to locate these views, so they are cleared once the
        // fields hold them.
        this.actionShare.setTag(null);
        this.actionCopy.setTag(null);
        this.actionDelete.setTag(null);
        this.actionEdit.setTag(null);
        this.actionReport.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        // Created before invalidateAll so the listeners are already set when the pass scheduled
        // there attaches them.
        mCallback1 = new ClickListenerImpl(this, 1);
        mCallback2 = new ClickListenerImpl(this, 2);
        mCallback3 = new ClickListenerImpl(this, 3);
        mCallback4 = new ClickListenerImpl(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the initial-binding bit, and every view mask in executeBindings
                // includes it. This one bit therefore refreshes all seven values and re-attaches
                // the listeners.
                mDirtyFlags = 0x100L;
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
        // Only the actionDialog variable is accepted here. Any other id falls through and returns
        // false.
        switch(variableId) {
            case BindingVariables.actionDialog :
                {
                    setActionDialog((DialogViewModel) variable);
                }
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passed to updateLiveDataRegistration, so
        // slot n always reaches the handler for the same LiveData. Each handler only marks its
        // bit. Returning true tells the base class to request a rebind, and the values are read
        // later in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeActionDialogStatus((LiveData) object, fieldId);
            case 1 :
                return onChangeActionDialogTitle((LiveData) object, fieldId);
            case 2 :
                return onChangeActionDialogEnabled((LiveData) object, fieldId);
            case 3 :
                return onChangeActionDialogMemberCount((LiveData) object, fieldId);
            case 4 :
                return onChangeActionDialogLoading((LiveData) object, fieldId);
            case 5 :
                return onChangeActionDialogError((LiveData) object, fieldId);
            case 6 :
                return onChangeActionDialogMessages((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActionDialogStatus(LiveData object, int fieldId) {
        switch (fieldId) {
            // _all is the field id delivered for a LiveData value change, so any new status value
            // sets bit 0x1. Other field ids are ignored and return false. The six handlers below
            // follow the same pattern with bits 0x2 to 0x40.
            case BindingVariables._all: {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeActionDialogTitle(LiveData object, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all: {
                    synchronized(this) {
                            mDirtyFlags |= 0x2L;
                    }
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeActionDialogEnabled(LiveData object, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all: {
                    synchronized(this) {
                            mDirtyFlags |= 0x4L;
                    }
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeActionDialogMemberCount(LiveData object, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all: {
                    synchronized(this) {
                            mDirtyFlags |= 0x8L;
                    }
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeActionDialogLoading(LiveData object, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all: {
                    synchronized(this) {
                            mDirtyFlags |= 0x10L;
                    }
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeActionDialogError(LiveData object, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all: {
                    synchronized(this) {
                            mDirtyFlags |= 0x20L;
                    }
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeActionDialogMessages(LiveData object, int fieldId) {
        switch (fieldId) {
            case BindingVariables._all: {
                    synchronized(this) {
                            mDirtyFlags |= 0x40L;
                    }
                    return true;
            }
        }
        return false;
    }

    @Override
    public void setActionDialog(@Nullable DialogViewModel ActionDialog) {
        this.actionDialog = ActionDialog;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Notifies listeners registered on this binding for the actionDialog property, then
        // schedules the pass that applies the 0x80 bit.
        notifyPropertyChanged(BindingVariables.actionDialog);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId , View callbackView) {
        // The source ids match where executeBindings attaches the listeners: 1 is actionReport
        // (showError), 2 is actionCopy (showProgress), 3 is actionEdit (refresh) and 4 is
        // actionShare (retry).
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actionDialog
                 DialogViewModel actionDialog = this.actionDialog;
                // actionDialog != null
                 boolean actionDialogJavaLangObjectNull = false;



                actionDialogJavaLangObjectNull = (actionDialog) != (null);
                if (actionDialogJavaLangObjectNull) {




                    actionDialog.showError();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actionDialog
                 DialogViewModel actionDialog = this.actionDialog;
                // actionDialog != null
                 boolean actionDialogJavaLangObjectNull = false;



                actionDialogJavaLangObjectNull = (actionDialog) != (null);
                if (actionDialogJavaLangObjectNull) {




                    actionDialog.showProgress();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actionDialog
                 DialogViewModel actionDialog = this.actionDialog;
                // actionDialog != null
                 boolean actionDialogJavaLangObjectNull = false;



                actionDialogJavaLangObjectNull = (actionDialog) != (null);
                if (actionDialogJavaLangObjectNull) {




                    actionDialog.refresh();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // actionDialog
                 DialogViewModel actionDialog = this.actionDialog;
                // actionDialog != null
                 boolean actionDialogJavaLangObjectNull = false;



                actionDialogJavaLangObjectNull = (actionDialog) != (null);
                if (actionDialogJavaLangObjectNull) {




                    actionDialog.retry();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DialogViewModel actionDialog = this.actionDialog;
        int actionDialogStatusVisibility = 0;
        int actionDialogTitleVisibility = 0;
        java.lang.Boolean actionDialogEnabledValue = null;
        int actionDialogMemberCountVisibility = 0;
        int actionDialogLoadingVisibility = 0;
        int actionDialogErrorVisibility = 0;
        java.lang.Boolean actionDialogMessagesValue = null;

        // 0x1ff is the union of bits 0 to 8. Each block below runs only when its own source bit,
        // 0x80 (new model) or 0x100 (initial pass) is set. Example: a new messages value sets only
        // 0x40, so 0x40 & 0x1ff is nonzero and, of the read blocks, only the 0x1c0 one matches.
        // Only actionShare's highlight is then rewritten, while the listeners and every visibility
        // stay as they were.
        if ((dirtyFlags & 0x1ffL) != 0) {

            if ((dirtyFlags & 0x181L) != 0) {
                LiveData<?> actionDialogStatus = null;
                if (actionDialog != null) {
                    // read actionDialog.status
                    actionDialogStatus = actionDialog.getStatus();
                }
                // Points slot 0 at the current model's status LiveData and drops any observer left
                // from an earlier model. A null argument only removes the old observer.
                updateLiveDataRegistration(0, actionDialogStatus);
                // safeUnbox turns a missing LiveData or a null value into false. The row therefore
                // stays GONE until the model reports true.
                boolean actionDialogStatusUnboxed = ViewDataBinding.safeUnbox(actionDialogStatus != null ? (java.lang.Boolean) actionDialogStatus.getValue() : null);
                if((dirtyFlags & 0x181L) != 0) {
                    if(actionDialogStatusUnboxed) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // read actionDialog.status.getValue() ? View.VISIBLE : View.GONE
                actionDialogStatusVisibility = actionDialogStatusUnboxed ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x182L) != 0) {
                LiveData<?> actionDialogTitle = null;
                if (actionDialog != null) {
                    // read actionDialog.title
                    actionDialogTitle = actionDialog.getTitle();
                }
                updateLiveDataRegistration(1, actionDialogTitle);
                boolean actionDialogTitleUnboxed = ViewDataBinding.safeUnbox(actionDialogTitle != null ? (java.lang.Boolean) actionDialogTitle.getValue() : null);
                if((dirtyFlags & 0x182L) != 0) {
                    if(actionDialogTitleUnboxed) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // read actionDialog.title.getValue() ? View.VISIBLE : View.GONE
                actionDialogTitleVisibility = actionDialogTitleUnboxed ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x184L) != 0) {
                LiveData<?> actionDialogEnabled = null;
                if (actionDialog != null) {
                    // read actionDialog.enabled
                    actionDialogEnabled = actionDialog.getEnabled();
                }
                updateLiveDataRegistration(2, actionDialogEnabled);
                // Unlike the visibility values, this value stays a nullable Boolean and is passed
                // on as is, so a null value reaches the adapter unchanged.
                if (actionDialogEnabled != null) {
                    // read actionDialog.enabled.getValue()
                    actionDialogEnabledValue = (java.lang.Boolean) actionDialogEnabled.getValue();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                LiveData<?> actionDialogMemberCount = null;
                if (actionDialog != null) {
                    // read actionDialog.memberCount
                    actionDialogMemberCount = actionDialog.getMemberCount();
                }
                updateLiveDataRegistration(3, actionDialogMemberCount);
                boolean actionDialogMemberCountUnboxed = ViewDataBinding.safeUnbox(actionDialogMemberCount != null ? (java.lang.Boolean) actionDialogMemberCount.getValue() : null);
                if((dirtyFlags & 0x188L) != 0) {
                    if(actionDialogMemberCountUnboxed) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // read actionDialog.memberCount.getValue() ? View.VISIBLE : View.GONE
                actionDialogMemberCountVisibility = actionDialogMemberCountUnboxed ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x190L) != 0) {
                LiveData<?> actionDialogLoading = null;
                if (actionDialog != null) {
                    // read actionDialog.loading
                    actionDialogLoading = actionDialog.getLoading();
                }
                updateLiveDataRegistration(4, actionDialogLoading);
                boolean actionDialogLoadingUnboxed = ViewDataBinding.safeUnbox(actionDialogLoading != null ? (java.lang.Boolean) actionDialogLoading.getValue() : null);
                if((dirtyFlags & 0x190L) != 0) {
                    if(actionDialogLoadingUnboxed) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                // read actionDialog.loading.getValue() ? View.VISIBLE : View.GONE
                actionDialogLoadingVisibility = actionDialogLoadingUnboxed ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                LiveData<?> actionDialogError = null;
                if (actionDialog != null) {
                    // read actionDialog.error
                    actionDialogError = actionDialog.getError();
                }
                updateLiveDataRegistration(5, actionDialogError);
                boolean actionDialogErrorUnboxed = ViewDataBinding.safeUnbox(actionDialogError != null ? (java.lang.Boolean) actionDialogError.getValue() : null);
                if((dirtyFlags & 0x1a0L) != 0) {
                    if(actionDialogErrorUnboxed) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // read actionDialog.error.getValue() ? View.VISIBLE : View.GONE
                actionDialogErrorVisibility = actionDialogErrorUnboxed ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                LiveData<?> actionDialogMessages = null;
                if (actionDialog != null) {
                    // read actionDialog.messages
                    actionDialogMessages = actionDialog.getMessages();
                }
                updateLiveDataRegistration(6, actionDialogMessages);
                if (actionDialogMessages != null) {
                    // read actionDialog.messages.getValue()
                    actionDialogMessagesValue = (java.lang.Boolean) actionDialogMessages.getValue();
                }
            }
        }
        // Each view write is gated by the same mask as the value it uses. A view is therefore only
        // touched when one of its own sources, the model or the initial pass has changed.
        if ((dirtyFlags & 0x188L) != 0) {
            this.actionShare.setVisibility(actionDialogMemberCountVisibility);
        }
        // Listeners are attached only on the initial pass, not when the model is swapped. They
        // read this.actionDialog at tap time, so they never need rebinding.
        if ((dirtyFlags & 0x100L) != 0) {
            this.actionShare.setOnClickListener(mCallback4);
            this.actionCopy.setOnClickListener(mCallback2);
            this.actionEdit.setOnClickListener(mCallback3);
            this.actionReport.setOnClickListener(mCallback1);
        }
        // Both highlights go through bindActionHighlighted: actionShare follows messages here, and
        // actionEdit follows enabled below.
        if ((dirtyFlags & 0x1c0L) != 0) {
            BottomSheetActionBindingAdapterKt.bindActionHighlighted(this.actionShare, actionDialogMessagesValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            // The visibility pairs are actionShare from memberCount, actionCopy from error,
            // actionDelete from status, actionEdit from loading, and actionReport from title.
            this.actionCopy.setVisibility(actionDialogErrorVisibility);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.actionDelete.setVisibility(actionDialogStatusVisibility);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            this.actionEdit.setVisibility(actionDialogLoadingVisibility);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            BottomSheetActionBindingAdapterKt.bindActionHighlighted(this.actionEdit, actionDialogEnabledValue);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            this.actionReport.setVisibility(actionDialogTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionDialog.status
        flag 1 (0x2L): actionDialog.title
        flag 2 (0x4L): actionDialog.enabled
        flag 3 (0x8L): actionDialog.memberCount
        flag 4 (0x10L): actionDialog.loading
        flag 5 (0x20L): actionDialog.error
        flag 6 (0x40L): actionDialog.messages
        flag 7 (0x80L): actionDialog
        flag 8 (0x100L): initial binding
    flag mapping end*/
}
