/*
 * Binds a group profile stats view model to its layout: five LiveData values drive view visibility
 * and the data of two chart widgets, and two icons forward clicks to the view model. Changes
 * arrive through setViewModel or through LiveData observers registered while binding; each sets a
 * bit in mDirtyFlags and requests a rebind. executeBindings takes and clears those bits,
 * recomputes only the expressions whose masks they hit, and re-registers the observers it reads.
 * onClick is reached through the two ClickListenerImpl callbacks and reads the current view model
 * at click time.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.norverex.android.BR;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.group.profile.stats.GroupProfileStatsViewModel;
import com.norverex.android.gui.group.profile.stats.MessageStatsWidget;
import com.norverex.android.gui.group.profile.stats.TrendWidget;

import java.util.List;

public class StatsFragmentBinding extends MessageStatsBinding implements callback.ClickListenerImpl.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the stats list is looked up by id, at slot 7; slots 1 to 6 are filled from the
        // layout's binding tags and slot 0 is the root.
        sViewsWithIds.put(ViewIds.statsList, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    /**
     * Source id 2, which onClick routes to hideLoading and which is attached to iconLeft;
     * mCallback11 carries id 1, calls showLoading and goes on iconRight.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Bits 0x1 to 0x10 mark the five LiveData values, 0x20 a new view model and 0x40 a full
     * invalidation; the initial -1 keeps every bit set until the constructor's invalidateAll
     * replaces it with 0x40.
     */
    private long mDirtyFlags = -1;

    public StatsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, the six tagged views and the id-mapped stats list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private StatsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 reserves one observer slot per LiveData; the slot numbers used with
        // updateLiveDataRegistration and in onFieldChange must stay within 0 to 4.
        super(bindingComponent, root, 5
            , (RecyclerView) bindings[6]
            , (TextView) bindings[5]
            , (ImageView) bindings[4]
            , (ImageView) bindings[3]
            , (MessageStatsWidget) bindings[2]
            , (RecyclerView) bindings[7]
            , (TrendWidget) bindings[1]
            );
        // Clears the binding tags that mapBindings used to find these views.
        this.messageRecycler.setTag(null);
        this.titleText.setTag(null);
        this.iconLeft.setTag(null);
        this.iconRight.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageStatsWidget.setTag(null);
        this.trendWidget.setTag(null);
        setRootTag(root);
        // The ids 1 and 2 are the sourceId values that onClick switches on.
        mCallback11 = new callback.ClickListenerImpl(this, 1);
        mCallback12 = new callback.ClickListenerImpl(this, 2);
        invalidateAll();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a LiveData was registered under in executeBindings: 0
        // manyMessagesVisible, 1 funFacts, 2 loading, 3 messageTypes, 4 trendData; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelManyMessagesVisible((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelFunFacts((LiveData<? extends List>) object, fieldId);
            case 2 :
                return onChangeViewModelLoading((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelMessageTypes((LiveData<? extends List>) object, fieldId);
            case 4 :
                return onChangeViewModelTrendData((LiveData<? extends List>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelManyMessagesVisible(LiveData<Boolean> Flag, int fieldId) {
        // Only BR._all counts as a change; the bit is set under the same lock executeBindings
        // uses, and returning true tells the base class the field changed so a rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                        mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFunFacts(LiveData<? extends List> Flag, int fieldId) {
        // Same pattern with bit 0x2, which executeBindings tests through mask 0x62; the handlers
        // below use 0x4, 0x8 and 0x10.
        if (fieldId == BR._all) {
            synchronized(this) {
                        mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoading(LiveData<Boolean> Flag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                        mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessageTypes(LiveData<? extends List> Flag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                        mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTrendData(LiveData<? extends List> Flag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                        mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 alone passes every mask in executeBindings, so the next bind reads all five
                // values, registers all observers and installs the click listeners, which only
                // this bit triggers.
                mDirtyFlags = 0x40L;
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
        boolean variableSet = true;
        // Any other id returns false; a value of the wrong type for BR.viewModel fails the cast
        // with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((GroupProfileStatsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GroupProfileStatsViewModel ViewModel) {
        // Bit 0x20 makes every LiveData block rerun, so on the next bind the observers move to the
        // new view model's LiveData, or are dropped when it is null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets changes arriving during the bind set fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List viewModelMessageTypesGetValue = null;
        java.util.List viewModelTrendDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelManyMessagesVisible = null;
        boolean viewModelManyMessagesVisibleGetValue = false;
        boolean viewModelFunFactsGetValueSizeInt0 = false;
        androidx.lifecycle.LiveData<? extends java.util.List> viewModelMessageTypes = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;
        int viewModelManyMessagesVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<? extends java.util.List> viewModelFunFacts = null;
        int viewModelFunFactsGetValueSizeInt0ViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<? extends java.util.List> viewModelTrendData = null;
        boolean viewModelLoadingGetValue = false;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        GroupProfileStatsViewModel viewModel = mViewModel;

        // 0x7f covers bits 0 to 6, and each block below masks one LiveData bit plus 0x20 and 0x40;
        // for example a funFacts change sets 0x2, where 0x2 & 0x62 is nonzero but 0x2 & 0x61 is
        // zero, so only funFacts is reread.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.manyMessagesVisible
                        viewModelManyMessagesVisible = viewModel.getManyMessagesVisible();
                    }
                    // Registers this LiveData under slot 0 so its later changes reach
                    // onFieldChange with localFieldId 0; with no view model, null is passed and
                    // nothing is observed.
                    updateLiveDataRegistration(0, viewModelManyMessagesVisible);


                    // safeUnbox turns a null Boolean into false, so a missing value hides
                    // iconRight.
                    if (viewModelManyMessagesVisible != null) {
                        // read viewModel.manyMessagesVisible.getValue()
                        viewModelManyMessagesVisibleGetValue = safeUnbox(viewModelManyMessagesVisible.getValue());
                    }


                    if((dirtyFlags & 0x61L) != 0) {
                        if(viewModelManyMessagesVisibleGetValue) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }

                // read viewModel.manyMessagesVisible.getValue() ? View.VISIBLE : View.GONE
                viewModelManyMessagesVisibleViewVISIBLEViewGONE = ((viewModelManyMessagesVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.funFacts
                        viewModelFunFacts = viewModel.getFunFacts();
                    }
                    updateLiveDataRegistration(1, viewModelFunFacts);


                    // A null LiveData, a null list or an empty list all end up false below, which
                    // hides both messageRecycler and titleText.
                    java.util.List viewModelFunFactsGetValue = null;
                    if (viewModelFunFacts != null) {
                        // read viewModel.funFacts.getValue()
                        viewModelFunFactsGetValue = viewModelFunFacts.getValue();
                    }


                    // read viewModel.funFacts.getValue() != null && viewModel.funFacts.getValue().size() > 0
                    viewModelFunFactsGetValueSizeInt0 = viewModelFunFactsGetValue != null && viewModelFunFactsGetValue.size() > 0;


                    if((dirtyFlags & 0x62L) != 0) {
                        if(viewModelFunFactsGetValueSizeInt0) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }

                // read viewModel.funFacts.getValue().size() > 0 ? View.VISIBLE : View.GONE
                viewModelFunFactsGetValueSizeInt0ViewVISIBLEViewGONE = ((viewModelFunFactsGetValueSizeInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    updateLiveDataRegistration(2, viewModelLoading);


                    // A null value counts as false and hides iconLeft.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.getValue()
                        viewModelLoadingGetValue = safeUnbox(viewModelLoading.getValue());
                    }


                    if((dirtyFlags & 0x64L) != 0) {
                        if(viewModelLoadingGetValue) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }

                // read viewModel.loading.getValue() ? View.VISIBLE : View.GONE
                viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageTypes
                        viewModelMessageTypes = viewModel.getMessageTypes();
                    }
                    updateLiveDataRegistration(3, viewModelMessageTypes);


                    // messageTypes and trendData need no conversion; their raw values, possibly
                    // null, go straight to the widgets' setData.
                    if (viewModelMessageTypes != null) {
                        // read viewModel.messageTypes.getValue()
                        viewModelMessageTypesGetValue = viewModelMessageTypes.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.trendData
                        viewModelTrendData = viewModel.getTrendData();
                    }
                    updateLiveDataRegistration(4, viewModelTrendData);


                    if (viewModelTrendData != null) {
                        // read viewModel.trendData.getValue()
                        viewModelTrendDataGetValue = viewModelTrendData.getValue();
                    }
            }
        }
        // The view updates come after all reads, each guarded by the same mask as its matching
        // read block.
        if ((dirtyFlags & 0x62L) != 0) {

            this.messageRecycler.setVisibility(viewModelFunFactsGetValueSizeInt0ViewVISIBLEViewGONE);
            this.titleText.setVisibility(viewModelFunFactsGetValueSizeInt0ViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Only bit 0x40 reaches here, so the listeners are set on the first bind after
            // invalidateAll and not on later data changes.
            this.iconLeft.setOnClickListener(mCallback12);
            this.iconRight.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // iconLeft follows loading, while iconRight below follows manyMessagesVisible.
            this.iconLeft.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.iconRight.setVisibility(viewModelManyMessagesVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.messageStatsWidget.setData(viewModelMessageTypesGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            this.trendWidget.setData(viewModelTrendDataGetValue);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {

                // The view model is read at click time; if none is set the click does nothing.
                GroupProfileStatsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.showLoading();
                }
                break;
            }
            case 2: {

                // Same check for source id 2, which calls hideLoading.
                GroupProfileStatsViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.hideLoading();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.manyMessagesVisible
        flag 1 (0x2L): viewModel.funFacts
        flag 2 (0x4L): viewModel.loading
        flag 3 (0x8L): viewModel.messageTypes
        flag 4 (0x10L): viewModel.trendData
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): viewModel.funFacts.getValue().size() > 0 ? View.VISIBLE : View.GONE
        flag 8 (0x100L): viewModel.funFacts.getValue().size() > 0 ? View.VISIBLE : View.GONE
        flag 9 (0x200L): viewModel.loading.getValue() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewModel.loading.getValue() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.manyMessagesVisible.getValue() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewModel.manyMessagesVisible.getValue() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
