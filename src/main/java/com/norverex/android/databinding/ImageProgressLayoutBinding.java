package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.TintDisableableImageView;
import com.norverex.android.gui.widget.SubscriberStateSource;

/**
 * Binds the root's visibility to the row model's editable live data. Flag bits: 0x1 live data
 * changed, 0x2 row model replaced, 0x4 full refresh requested by invalidateAll().
 */
public class ImageProgressLayoutBinding extends ProgressRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ViewIds.progressRowStartIcon, 1);
        sViewsWithIds.put(ViewIds.progressRowTitle, 2);
        sViewsWithIds.put(ViewIds.progressRowBar, 3);
        sViewsWithIds.put(ViewIds.progressRowStatus, 4);
        sViewsWithIds.put(ViewIds.progressRowEndIcon, 5);
        sViewsWithIds.put(ViewIds.progressRowValue, 6);
        sViewsWithIds.put(ViewIds.progressRowSubtitle, 7);
    }

    /**
     * Starts with every bit set, so hasPendingBindings() reports pending work until the first executeBindings() pass clears it.
     */
    private long mDirtyFlags = -1;

    public ImageProgressLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root at index 0, and indexes 1 to 7 from sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ImageProgressLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, slot 0, which holds the live data registered in executeBindings(). Arguments
        // follow the superclass order, not slot order; the subtitle at slot 7 goes fourth.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[0]
                , (TintDisableableImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[7]
                , (TintDisableableImageView) bindings[5]
                , (TextView) bindings[4]
                , (RoundCornerProgressBar) bindings[3]
                , (TextView) bindings[6]
        );
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so any pending bits collapse into a single full refresh.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field; changes reported for any other slot are
                // ignored.
                return onChangeViewModelLiveData((LiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLiveData(LiveData ViewModelLiveData, int fieldId) {
        // Other field ids reported by the live data do not mark the binding dirty.
        if (fieldId == BindingVariables.liveData) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other variable id returns false and changes nothing; a value of the wrong type fails
        // the cast.
        if (BindingVariables.viewModel == variableId) {
            setRowModel((SubscriberStateSource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRowModel( SubscriberStateSource RowModel) {
        // The field is written before the flag is set, so the next executeBindings() pass reads the new model.
        this.rowModel = RowModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; bits set while this pass runs are kept for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        SubscriberStateSource RowModel = rowModel;
        LiveData ViewModelLiveData = null;
        boolean viewModelLiveDataGet = false;

        int rootVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                if (RowModel != null) {
                    // read rowModel.editable
                    ViewModelLiveData = RowModel.getEditable();
                }
                // Called even when null, so the previous model's live data stops being observed.
                updateLiveDataRegistration(0, ViewModelLiveData);


                // a missing value counts as false
                viewModelLiveDataGet = ViewDataBinding.safeUnbox(ViewModelLiveData != null ? (Boolean) ViewModelLiveData.getValue() : null);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelLiveDataGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // shown only while the value is true
                rootVisibility = (viewModelLiveDataGet) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.root.setVisibility(rootVisibility);
        }
    }
}
