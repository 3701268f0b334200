/*
 * Binds a lineup list screen made of an empty-state view, a total-count label and a RecyclerView.
 * Three LiveData values from the view model drive it: the loading state, emptiness and the event
 * count. Each LiveData is registered as a local field with id 0, 1 or 2, so a change sets one
 * dirty bit through onFieldChange and triggers a rebind; setViewModel sets bit 0x8 and
 * invalidateAll sets 0x10. executeBindings snapshots the bits under the lock, recomputes only the
 * values whose masks match and pushes them to the views. A click on the empty state comes back
 * through ClickListenerImpl to onClick.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import callback.ClickListenerImpl;
import com.norverex.android.BindingVariables;
import com.norverex.android.PluralIds;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.bindingadapter.TotalCountBindingAdapter;
import com.norverex.android.gui.group.event.lineup.EventListViewModel;
import com.norverex.android.gui.group.event.lineup.personal.PersonalLineupViewModel;
import com.norverex.android.gui.widget.EmptyStateView;
import com.norverex.android.gui.widget.TotalCountView;

public class EmptyStateListBinding extends LineupListBinding implements ClickListenerImpl.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Only the list needs an id lookup; mapBindings fills the other slots (root, count view,
        // empty-state view) from the layout's binding tags, which the constructor then clears.
        VIEW_IDS.put(ViewIds.list, 3);
    }
    // values
    private int previousVisibility;
    /**
     * Bit layout: 0x1 is loadingState, 0x2 isEmpty, 0x4 eventCount, 0x8 viewModel and 0x10 a full
     * invalidate; -1 marks everything pending. previousVisibility, declared just above, starts at
     * 0 (View.VISIBLE) and records the last visibility given to TotalCountBindingAdapter.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final View.OnClickListener clickListener;

    public EmptyStateListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_IDS));
    }
    private EmptyStateListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 matches the three LiveData registrations with ids 0, 1 and 2
        // that executeBindings and onFieldChange use.
        super(bindingComponent, root, 3
            , (EmptyStateView) bindings[2]
            , (TotalCountView) bindings[1]
            , (RecyclerView) bindings[3]
                );
        this.emptyStateView.setTag(null);
        this.totalCountView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The 1 passed here is the index onClick receives; the listener is created once and
        // attached during the full-invalidate pass.
        clickListener = new ClickListenerImpl(this, 1);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer eventCountGetValue = null;
        LiveData<Boolean> viewModelLoadingState = null;
        LiveData<Boolean> viewModelIsEmpty = null;

        int viewVISIBLEViewGONE = 0;

        LiveData<Integer> viewModelEventCount = null;
        EventListViewModel viewModel = mViewModel;
        int integerI0 = 0;

        Boolean isEmptyGetValue = null;

        int viewVISIBLEViewGoneTotalCountViewAndroidVISIBLEViewVISIBLE = 0;
        Boolean loadingStateGetValue = null;
        boolean mViewModelIsEventCountInt0 = false;
        String javaLangStringIntegerToString = null;
        String javaLangStringTotalCountViewGetResourcesGetQuantityStringA = null;
        boolean androidDatabindingAdaptersCommonBoolean0 = false;
        boolean totalCountViewAndroidVISIBLEView = false;

        // 0x1f covers all five input bits. The masks below are 0x1d (loading, count, viewModel,
        // invalidate), 0x1a (empty, viewModel, invalidate) and 0x1c (count, viewModel,
        // invalidate).
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x1dL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingState
                        viewModelLoadingState = viewModel.getLoadingState();
                    }
                    // Registration is repeated on each matching pass, so the binding follows
                    // whichever LiveData object the current view model returns.
                    updateLiveDataRegistration(0, viewModelLoadingState);


                    if (viewModelLoadingState != null) {
                        // read viewModel.loadingState.getValue()
                        loadingStateGetValue = viewModelLoadingState.getValue();
                    }


                    // read viewModel.loadingState.getValue() == true
                    totalCountViewAndroidVISIBLEView = ViewDataBinding.safeUnbox(loadingStateGetValue);
                // safeUnbox turns a null value, from a missing view model or an unset LiveData,
                // into false. Bit 0x40 or 0x20 records which loading branch applies; only 0x20 is
                // read later, to decide whether the event count must be compared with zero.
                if((dirtyFlags & 0x1dL) != 0) {
                    if(totalCountViewAndroidVISIBLEView) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isEmpty
                        viewModelIsEmpty = viewModel.isEmpty();
                    }
                    updateLiveDataRegistration(1, viewModelIsEmpty);


                    if (viewModelIsEmpty != null) {
                        // read viewModel.isEmpty.getValue()
                        isEmptyGetValue = viewModelIsEmpty.getValue();
                    }


                    // read viewModel.isEmpty.getValue() == true
                    androidDatabindingAdaptersCommonBoolean0 = ViewDataBinding.safeUnbox(isEmptyGetValue);
                // A null or false emptiness value gives View.GONE for the empty-state view; only
                // true shows it.
                if((dirtyFlags & 0x1aL) != 0) {
                    if(androidDatabindingAdaptersCommonBoolean0) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read viewModel.isEmpty.getValue() == true ? View.VISIBLE : View.GONE
                    viewVISIBLEViewGONE = ((androidDatabindingAdaptersCommonBoolean0) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.eventCount
                        viewModelEventCount = viewModel.getEventCount();
                    }
                    updateLiveDataRegistration(2, viewModelEventCount);


                    if (viewModelEventCount != null) {
                        // read viewModel.eventCount.getValue()
                        eventCountGetValue = viewModelEventCount.getValue();
                    }


                    // A null count becomes 0 and still produces a plural string. For example, a
                    // count of 3 becomes the text "3", and getQuantityString picks the event_count
                    // form for quantity 3 and substitutes "3".
                    integerI0 = ViewDataBinding.safeUnbox(eventCountGetValue);


                    javaLangStringIntegerToString = String.valueOf(integerI0);
                    javaLangStringTotalCountViewGetResourcesGetQuantityStringA = this.totalCountView.getResources().getQuantityString(PluralIds.event_count, integerI0, new Object[]{javaLangStringIntegerToString});
            }
        }
        // Reached only when loading is false. The count is read again because the 0x1c block may
        // have been skipped, for example when only the loading state changed and the bits are just
        // 0x1.
        if ((dirtyFlags & 0x20L) != 0) {

                if (viewModel != null) {
                    // read viewModel.eventCount
                    viewModelEventCount = viewModel.getEventCount();
                }
                updateLiveDataRegistration(2, viewModelEventCount);


                if (viewModelEventCount != null) {
                    // read viewModel.eventCount.getValue()
                    eventCountGetValue = viewModelEventCount.getValue();
                }


                // read viewModel.eventCount.getValue() == 0
                mViewModelIsEventCountInt0 = (ViewDataBinding.safeUnbox(eventCountGetValue)) == (0);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            // the count is hidden while loading or when there are no events
            if (totalCountViewAndroidVISIBLEView) {
                // When loading is true, the 0x20 block was skipped and the flag is forced to true,
                // so loading overrides any count.
                mViewModelIsEventCountInt0 = true;
            }
            if(mViewModelIsEventCountInt0) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }


            // Trace: loading false with count 5 gives VISIBLE; loading false with count 0 or null
            // gives INVISIBLE; loading true gives INVISIBLE for any count. INVISIBLE keeps the
            // label's space in the layout, unlike GONE.
            viewVISIBLEViewGoneTotalCountViewAndroidVISIBLEViewVISIBLE = ((mViewModelIsEventCountInt0) ? (View.INVISIBLE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.emptyStateView.setVisibility(viewVISIBLEViewGONE);
        }
        // Only invalidateAll sets bit 0x10, so the click listener is attached on the first pass
        // and on later full invalidations, not on every data change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.emptyStateView.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.totalCountView.setText(javaLangStringTotalCountViewGetResourcesGetQuantityStringA);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            // The adapter receives both the last applied visibility and the new one.
            // previousVisibility is written only afterwards, so on the first pass the adapter sees
            // the initial value 0.
            TotalCountBindingAdapter.setCountVisibility(this.totalCountView, previousVisibility, viewVISIBLEViewGoneTotalCountViewAndroidVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            previousVisibility = viewVISIBLEViewGoneTotalCountViewAndroidVISIBLEViewVISIBLE;
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * The index argument is ignored because this binding creates only one click listener.
     */
    @Override
    public final void onClick(int index, View callbackArg_0) {


        PersonalLineupViewModel viewModel = mViewModel;
        boolean viewModelNotNull = false;



        viewModelNotNull = (viewModel) != (null);
        // With no view model set, the click is dropped.
        if (viewModelNotNull) {



            viewModel.onEmptyStateClick();
        }

    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BindingVariables.viewModel is accepted; returning false for other ids tells the
        // caller this layout does not use them.
        switch(variableId) {
        case BindingVariables.viewModel :
            {
                setViewModel((PersonalLineupViewModel) variable);
                return true;
            }
        }
        return false;
    }
    @Override
    public void setViewModel(@Nullable PersonalLineupViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is part of masks 0x1d, 0x1a and 0x1c, so a new view model re-runs every
            // branch of executeBindings that reads from it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    private boolean onVisibleChanged(LiveData<Boolean> localLiveData, int fieldId) {
        // Only a change reported for all fields (BindingVariables._all) marks the loading state
        // dirty; returning true asks the base class to rebind.
        switch (fieldId) {
            case BindingVariables._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onEmptyChanged(LiveData<Boolean> localLiveData, int fieldId) {
        // Same rule as onVisibleChanged, setting the emptiness bit 0x2.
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
    private boolean onCountChanged(LiveData<Integer> localLiveData, int fieldId) {
        // Same rule again, setting the event-count bit 0x4.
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
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the one given to updateLiveDataRegistration: 0 is loading, 1
        // emptiness and 2 count; any other id is ignored.
        switch (localFieldId) {
        case 0 :
            return onVisibleChanged((LiveData<Boolean>) object, fieldId);
        case 1 :
            return onEmptyChanged((LiveData<Boolean>) object, fieldId);
        case 2 :
            return onCountChanged((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
}
