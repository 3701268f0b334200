/*
 * Binds a report form to a ReportViewModel. Eight LiveData values from the model fill the texts,
 * the spinner's entries and selection, and the clear button's state. Two inverse listeners write
 * the edited text and the chosen spinner item back into the model, and five click listeners reach
 * model calls through handleClick. setReport, invalidateAll and the LiveData change handlers set
 * bits in mDirtyFlags; executeBindings reads and clears those bits, re-registers observers and
 * updates only the views whose bits were set. Every listener drops its event while no model is
 * set.
 */
package com.norverex.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.norverex.android.BindingVariables;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.bindingadapter.ListPositionConverter;
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter;
import com.norverex.android.gui.reporting.ReportViewModel;
import callback.ClickDispatcher;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import group.role.ui.RoleOption;

/**
 * Implements ClickCallback so the five ClickDispatcher listeners, each built with this binding,
 * can reach handleClick.
 */
public class ReportFormBinding2 extends ReportFormBinding implements ClickDispatcher.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps child view ids without bindings to slots 10 to 24; slots 0 to 9 hold the views this
     * class updates.
     */
    private static final SparseIntArray sViewIds;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    /**
     * Turns the spinner's selected position into an id stored in the model.
     */
    private InverseBindingListener mboundView5androidSelectedItemPositionAtt;
    /**
     * Stores the subject input's text in the model's description state.
     */
    private InverseBindingListener subjectInputandroidTextAtt;
    /**
     * Bit i (0 to 7) marks a change in the LiveData observed in slot i. 256 marks a new report
     * model, and 512 marks the one-time setup from invalidateAll. The initial -1 is replaced by
     * 512 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    public ReportFormBinding2(DataBindingComponent bindingComponent, View view) {
        // 25 slots: 0 to 9 are found through view tags, and 10 to 24 through sViewIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 25, sIncludes, sViewIds));
    }

    private ReportFormBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 8 is the number of LiveData slots used by onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, view, 8, (TextInputEditText) bindings[5], (TextView) bindings[12], (TextInputLayout) bindings[13], (ImageView) bindings[11], (ImageButton) bindings[1], (ConstraintLayout) bindings[10], (TextView) bindings[18], (TextInputEditText) bindings[7], (TextInputLayout) bindings[19], (LinearLayout) bindings[17], (ImageButton) bindings[9], (TextView) bindings[23], (ConstraintLayout) bindings[22], (TextView) bindings[4], (TextView) bindings[14], (FrameLayout) bindings[24], (TextView) bindings[3], (Spinner) bindings[6], (TextView) bindings[15], (ImageButton) bindings[2], (TextView) bindings[20], (TextInputEditText) bindings[8], (TextView) bindings[16], (TextInputLayout) bindings[21]);
        this.subjectInputandroidTextAtt = new InverseBindingListener() {
            @Override
            public void onChange() {
                // If mReport or its description state is null, the edit is not stored anywhere.
                String text = TextViewBindingAdapter.getTextString(ReportFormBinding2.this.subjectInput);
                ReportViewModel reportViewModel = ReportFormBinding2.this.mReport;
                if (reportViewModel == null) {
                    return;
                }
                MutableLiveData<String> descriptionState = reportViewModel.getDescriptionState();
                if (descriptionState != null) {
                    descriptionState.setValue(text);
                }
            }
        };
        this.mboundView5androidSelectedItemPositionAtt = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Converts the position using the list from getErrorMessage, the same list
                // executeBindings gives the spinner. Nothing is written unless the model,
                // getSendingFlag and getErrorMessage are all non-null.
                int selectedItemPosition = ReportFormBinding2.this.reasonSpinner.getSelectedItemPosition();
                ReportViewModel reportViewModel = ReportFormBinding2.this.mReport;
                if (reportViewModel == null) {
                    return;
                }
                MutableLiveData<Integer> sendingFlag = reportViewModel.getSendingFlag();
                if (sendingFlag != null) {
                    LiveData<List<RoleOption>> errorMessage = reportViewModel.getErrorMessage();
                    if (errorMessage != null) {
                        sendingFlag.setValue(ListPositionConverter.positionToId(errorMessage.getValue(), selectedItemPosition));
                    }
                }
            }
        };
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.mboundView0 = frameLayout;
        // Resets the tags of the root and each bound view to null after lookup, before setRootTag
        // ties this binding to the root.
        frameLayout.setTag(null);
        this.subjectInput.setTag(null);
        this.attachButton.setTag(null);
        this.detailsInput.setTag(null);
        this.sendButton.setTag(null);
        this.reasonLabel.setTag(null);
        this.progressLabel.setTag(null);
        this.reasonSpinner.setTag(null);
        this.clearButton.setTag(null);
        this.emailInput.setTag(null);
        setRootTag(view);
        // The id given to each dispatcher selects the handleClick case; executeBindings attaches
        // these listeners to their buttons and inputs.
        this.mCallback1 = new ClickDispatcher(this, 1);
        this.mCallback3 = new ClickDispatcher(this, 3);
        this.mCallback2 = new ClickDispatcher(this, 2);
        this.mCallback4 = new ClickDispatcher(this, 4);
        this.mCallback5 = new ClickDispatcher(this, 5);
        // Sets bit 512 and schedules the first pass, which runs every section because each mask
        // includes 512.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Slot i is the LiveData registered with updateLiveDataRegistration(i, ...) in
        // executeBindings, and its handler sets bit 1 << i. For example, slot 6, the sending flag,
        // sets 64.
        switch (localFieldId) {
            case 0:
                return onChangeTextData((MutableLiveData) obj, fieldId);
            case 1:
                return onChangeSelectionData((LiveData) obj, fieldId);
            case 2:
                return onChangeTimeData((LiveData) obj, fieldId);
            case 3:
                return onChangeCountData((MutableLiveData) obj, fieldId);
            case 4:
                return onChangeStatusData((LiveData) obj, fieldId);
            case 5:
                return onChangeListData((LiveData) obj, fieldId);
            case 6:
                return onChangeEnabledData((MutableLiveData) obj, fieldId);
            case 7:
                return onChangeDateData((LiveData) obj, fieldId);
            default:
                // Unknown slots report no change, so no rebind is requested.
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object obj) {
        // Only the report variable is accepted; any other id returns false and changes nothing. A
        // value that is not a ReportViewModel throws ClassCastException at the cast.
        if (BindingVariables.report != variableId) {
            return false;
        }
        setReport((ReportViewModel) obj);
        return true;
    }

    @Override
    public void setReport(ReportViewModel reportViewModel) {
        // Only the dirty bit is updated under the lock; the field itself is written before it.
        this.mReport = reportViewModel;
        synchronized (this) {
            // Bit 256 is in every model-dependent mask, so the next pass re-reads all eight values
            // and moves each observer to the new model's LiveData. The 512 listener setup is not
            // repeated.
            this.mDirtyFlags |= 256;
        }
        notifyPropertyChanged(BindingVariables.report);
        super.requestRebind();
    }

    @Override
    public final void handleClick(int callbackId, View view) {
        // Mapping by id: 1 attach calls setLoading(false), 2 clear calls cancel, 3 details calls
        // validate, 4 email calls clearDraft, and 5 send calls setLoading(true). Each case does
        // nothing while no model is set.
        switch (callbackId) {
            case 1:
                ReportViewModel reportViewModel = this.mReport;
                if (reportViewModel != null) {
                    reportViewModel.setLoading(false);
                    return;
                }
                return;
            case 2:
                ReportViewModel reportViewModel2 = this.mReport;
                if (reportViewModel2 != null) {
                    reportViewModel2.cancel();
                    return;
                }
                return;
            case 3:
                ReportViewModel reportViewModel3 = this.mReport;
                if (reportViewModel3 != null) {
                    reportViewModel3.validate();
                    return;
                }
                return;
            case 4:
                ReportViewModel reportViewModel4 = this.mReport;
                if (reportViewModel4 != null) {
                    reportViewModel4.clearDraft();
                    return;
                }
                return;
            case 5:
                ReportViewModel reportViewModel5 = this.mReport;
                if (reportViewModel5 != null) {
                    reportViewModel5.setLoading(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a change arriving during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ReportViewModel reportViewModel = this.mReport;
        // Defaults for skipped sections. Each view write below uses the same mask as the section
        // that computes its value, so a default never reaches a view.
        float clearAlpha = 0.0f;
        String descriptionText;
        List<RoleOption> entries;
        int selectedPosition;
        String titleText;
        String groupText;
        String timeText;
        String dateText;
        boolean clearEnabled;
        // 1023 covers bits 0 to 9; if none of them is set, there is nothing to compute.
        if ((1023 & dirtyFlags) != 0) {
            // 769 = 512 + 256 + 1, meaning setup, a new model, or a change in slot 0.
            if ((dirtyFlags & 769) != 0) {
                MutableLiveData<String> descriptionState;
                if (reportViewModel != null) {
                    descriptionState = reportViewModel.getDescriptionState();
                } else {
                    descriptionState = null;
                }
                // Observes the description state in slot 0. Passing null when there is no model
                // drops any earlier observation in that slot.
                updateLiveDataRegistration(0, descriptionState);
                if (descriptionState != null) {
                    descriptionText = descriptionState.getValue();
                } else {
                    descriptionText = null;
                }
            } else {
                descriptionText = null;
            }
            // 834 = 512 + 256 + 64 + 2. The selection depends on both the entries (slot 1) and the
            // sending flag (slot 6), so a change in either one recomputes it.
            if ((dirtyFlags & 834) != 0) {
                LiveData<List<RoleOption>> errorMessage;
                MutableLiveData<Integer> sendingFlag;
                if (reportViewModel != null) {
                    errorMessage = reportViewModel.getErrorMessage();
                    sendingFlag = reportViewModel.getSendingFlag();
                } else {
                    errorMessage = null;
                    sendingFlag = null;
                }
                updateLiveDataRegistration(1, errorMessage);
                updateLiveDataRegistration(6, sendingFlag);
                if (errorMessage != null) {
                    entries = errorMessage.getValue();
                } else {
                    entries = null;
                }
                // Maps the stored id back to a position in entries. safeUnbox turns a null result
                // into 0, which selects the first item.
                selectedPosition = ViewDataBinding.safeUnbox(ListPositionConverter.idToPosition(entries,
                        sendingFlag != null ? sendingFlag.getValue() : null));
            } else {
                entries = null;
                selectedPosition = 0;
            }
            // 772 = 512 + 256 + 4. The date is formatted with the root view's context, and
            // formatDate is called even when the value is null.
            if ((dirtyFlags & 772) != 0) {
                LiveData<LocalDate> footerState;
                if (reportViewModel != null) {
                    footerState = reportViewModel.getFooterState();
                } else {
                    footerState = null;
                }
                updateLiveDataRegistration(2, footerState);
                LocalDate date = footerState != null ? footerState.getValue() : null;
                dateText = LineupAdapter.formatDate(getRoot().getContext(), date);
            } else {
                dateText = null;
            }
            // 776 = 512 + 256 + 8. The email input's time text comes from getSubjectState.
            if ((dirtyFlags & 776) != 0) {
                LiveData<LocalTime> subjectState;
                if (reportViewModel != null) {
                    subjectState = reportViewModel.getSubjectState();
                } else {
                    subjectState = null;
                }
                updateLiveDataRegistration(3, subjectState);
                LocalTime time = subjectState != null ? subjectState.getValue() : null;
                timeText = LineupAdapter.formatClockTime(getRoot().getContext(), time);
            } else {
                timeText = null;
            }
            // 784 = 512 + 256 + 16. A null state or a null value unboxes to false.
            long dateStateFlags = dirtyFlags & 784;
            if (dateStateFlags != 0) {
                LiveData<Boolean> dateState;
                if (reportViewModel != null) {
                    dateState = reportViewModel.getDateState();
                } else {
                    dateState = null;
                }
                updateLiveDataRegistration(4, dateState);
                clearEnabled = ViewDataBinding.safeUnbox(dateState != null ? dateState.getValue() : null);
                if (dateStateFlags != 0) {
                    dirtyFlags |= clearEnabled ? 2048L : 1024L;
                }
                // Enabled gives full opacity (1.0) and disabled gives 0.4, so the button looks
                // dimmed while it cannot be pressed.
                if (clearEnabled) {
                    clearAlpha = 1.0f;
                } else {
                    clearAlpha = 0.4f;
                }
            } else {
                clearEnabled = false;
            }
            // 800 = 512 + 256 + 32.
            if ((dirtyFlags & 800) != 0) {
                LiveData<String> groupState;
                if (reportViewModel != null) {
                    groupState = reportViewModel.getGroupState();
                } else {
                    groupState = null;
                }
                updateLiveDataRegistration(5, groupState);
                if (groupState != null) {
                    groupText = groupState.getValue();
                } else {
                    groupText = null;
                }
            } else {
                groupText = null;
            }
            // 896 = 512 + 256 + 128. The long value is shown after a hash sign, so 42 becomes
            // "#42".
            if ((dirtyFlags & 896) != 0) {
                LiveData<Long> titleState;
                if (reportViewModel != null) {
                    titleState = reportViewModel.getTitleState();
                } else {
                    titleState = null;
                }
                updateLiveDataRegistration(7, titleState);
                titleText = "#" + String.valueOf(titleState != null ? titleState.getValue() : null);
            } else {
                titleText = null;
            }
        } else {
            clearAlpha = 0.0f;
            titleText = null;
            descriptionText = null;
            entries = null;
            selectedPosition = 0;
            clearEnabled = false;
            dateText = null;
            timeText = null;
            groupText = null;
        }
        // Only invalidateAll sets bit 512. The listeners and the 1000-character limit are
        // therefore installed at construction or after an explicit invalidateAll, not on every
        // model change.
        if ((dirtyFlags & 512) != 0) {
            TextInputEditText text = this.subjectInput;
            ReportViewModel.ReportViewModelCompanion companion = ReportViewModel.ReportViewModelCompanion;
            TextViewBindingAdapter.setMaxLength(text, 1000);
            // Routes each text change in the subject input to the inverse listener.
            TextViewBindingAdapter.setTextWatcher(this.subjectInput, null, null, null, this.subjectInputandroidTextAtt);
            this.attachButton.setOnClickListener(this.mCallback1);
            this.detailsInput.setOnClickListener(this.mCallback3);
            this.sendButton.setOnClickListener(this.mCallback5);
            // Each item selection on the spinner runs the inverse listener that stores the
            // matching id.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.reasonSpinner, null, null, this.mboundView5androidSelectedItemPositionAtt);
            this.clearButton.setOnClickListener(this.mCallback2);
            this.emailInput.setOnClickListener(this.mCallback4);
        }
        if ((dirtyFlags & 769) != 0) {
            TextViewBindingAdapter.setText(this.subjectInput, descriptionText);
        }
        if ((dirtyFlags & 772) != 0) {
            TextViewBindingAdapter.setText(this.detailsInput, dateText);
        }
        if ((dirtyFlags & 896) != 0) {
            TextViewBindingAdapter.setText(this.reasonLabel, titleText);
        }
        if ((dirtyFlags & 800) != 0) {
            TextViewBindingAdapter.setText(this.progressLabel, groupText);
        }
        if ((dirtyFlags & 770) != 0) {
            // 770 = 512 + 256 + 2. New entries replace the spinner's items, and the selection
            // block runs after this one so that the position refers to the new list.
            AbsSpinnerBindingAdapter.setEntries(this.reasonSpinner, entries);
        }
        if ((dirtyFlags & 834) != 0) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.reasonSpinner, selectedPosition);
        }
        if ((dirtyFlags & 784) != 0) {
            // setAlpha is called only on SDK 11 and above, while the enabled state is set on every
            // version.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.clearButton.setAlpha(clearAlpha);
            }
            this.clearButton.setEnabled(clearEnabled);
        }
        if ((dirtyFlags & 776) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, timeText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit still waits for a pass.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags instead of ORing into them; 512 alone is enough because every
            // section mask includes it.
            this.mDirtyFlags = 512L;
        }
        requestRebind();
    }

    static {
        // Slot numbers must match the bindings indexes cast in the private constructor; a mismatch
        // gives a ClassCastException or binds the wrong view.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewIds = sparseIntArray;
        sparseIntArray.put(ViewIds.reportConstraintLayout, 10);
        sparseIntArray.put(ViewIds.reportImage, 11);
        sparseIntArray.put(ViewIds.reportFirstLabel, 12);
        sparseIntArray.put(ViewIds.reportFirstInputLayout, 13);
        sparseIntArray.put(ViewIds.reportSecondLabel, 14);
        sparseIntArray.put(ViewIds.reportThirdLabel, 15);
        sparseIntArray.put(ViewIds.reportFourthLabel, 16);
        sparseIntArray.put(ViewIds.reportLinearLayout, 17);
        sparseIntArray.put(ViewIds.reportFifthLabel, 18);
        sparseIntArray.put(ViewIds.reportSecondInputLayout, 19);
        sparseIntArray.put(ViewIds.reportSixthLabel, 20);
        sparseIntArray.put(ViewIds.reportThirdInputLayout, 21);
        sparseIntArray.put(ViewIds.reportSecondConstraintLayout, 22);
        sparseIntArray.put(ViewIds.reportSeventhLabel, 23);
        sparseIntArray.put(ViewIds.reportFrameLayout, 24);
    }

    private boolean onChangeTextData(MutableLiveData<String> mutableLiveData, int fieldId) {
        // Only a whole-value change (_all) marks slot 0 dirty. Returning true asks the library to
        // schedule a rebind.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeStatusData(LiveData<Boolean> liveData, int fieldId) {
        // Slot 4, the date state, sets bit 16, which drives the clear button's enabled state and
        // alpha.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeDateData(LiveData<Long> liveData, int fieldId) {
        // Slot 7, the title state, sets bit 128 for the reason label's text.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeListData(LiveData<String> liveData, int fieldId) {
        // Slot 5, the group state, sets bit 32 for the progress label.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeSelectionData(LiveData<List<?>> liveData, int fieldId) {
        // Slot 1, the entries list, sets bit 2, which re-runs both the entries block and the
        // selection block.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeEnabledData(MutableLiveData<Integer> mutableLiveData, int fieldId) {
        // Slot 6, the sending flag, sets bit 64, which re-runs only the selection block.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeTimeData(LiveData<LocalDate> liveData, int fieldId) {
        // Slot 2, the footer state, sets bit 4 for the details input's date text.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeCountData(MutableLiveData<LocalTime> mutableLiveData, int fieldId) {
        // Slot 3, the subject state, sets bit 8 for the email input's time text.
        if (fieldId != BindingVariables._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }
}
