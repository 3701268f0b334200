/*
 * Binds an event-editing form to a GroupEventChangeState view model in both directions.
 * executeBindings reads thirteen LiveData sources from the model and pushes text, spinner rows and
 * selections, errors, an avatar image and a counter's visibility into the views. Four inverse
 * listeners copy typed text and spinner choices back into the model's MutableLiveData. Each
 * LiveData change sets its bit in mDirtyFlags through onFieldChange, bit 14 marks a new model and
 * bit 15 a full invalidation, and executeBindings refreshes only the views whose mask those bits
 * hit. Three click dispatchers route taps through handleClick to addHost, reset or clearHost on
 * the model.
 */
package com.norverex.android.databinding;

import com.norverex.android.BindingVariables;
import com.norverex.android.gui.bindingadapter.ListPositionConverter;
import com.norverex.android.gui.group.change.AvatarChanger;

import callback.ClickDispatcher;

public class EventChangeBinding2 extends EventChangeBinding implements ClickDispatcher.ClickCallback {

    /**
     * Slot table sized 23: the root ScrollView in slot 0, tagged views in slots 1 to 12, the
     * included layout in slot 13 and id-only views in slots 14 to 22.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES;
    private static final android.util.SparseIntArray VIEWS_WITH_IDS;
    static {
        // Built with the same 23 slots that mapBindings fills in the constructor.
        INCLUDES = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        // The view in slot 1 contains an included compose_view_max_width layout. That layout is
        // stored in slot 13 and bound as hostsCompose.
        INCLUDES.setIncludes(1, 
            new java.lang.String[]{"compose_view_max_width"},
            new int[]{13},
            new int[]{com.norverex.android.ResourceIds3.composeView});
        // These views are located by id rather than by layout tag and are only held by the
        // binding.
        VIEWS_WITH_IDS = new android.util.SparseIntArray();
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.dateLabel, 14);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.timeLabel, 15);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.descriptionLabel, 16);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.sectionContainer, 17);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.titleLabel, 18);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.titleLayout, 19);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.durationLabel, 20);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.locationLabel, 21);
        VIEWS_WITH_IDS.put(com.norverex.android.ViewIds.footerContainer, 22);
    }
    /**
     * Click listeners built in the constructor with source ids 3, 1 and 2, the same ids
     * handleClick switches on. They are attached when the invalidation bit 0x8000 is set.
     */
    private final android.view.View.OnClickListener clickListener;
    private final android.view.View.OnClickListener secondClickListener;
    private final android.view.View.OnClickListener thirdClickListener;
    /**
     * Taken straight from slot 3 rather than passed to the superclass. Only its visibility is
     * bound.
     */
    private final android.widget.TextView counterView;
    // listeners
    private androidx.databinding.InverseBindingListener descriptionListener = new androidx.databinding.InverseBindingListener() {
        // Runs after the text in descriptionInput changes and writes the new string into the
        // model's description. With no model or no description LiveData, the edit is not stored
        // anywhere and only the view keeps it.
        @Override
        public void onChange() {
            // Inverse of eventChangeViewModel.description.getValue()
            String eventChangeViewModelDescriptionGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(descriptionInput);
            // eventChangeViewModel
            com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
            // eventChangeViewModel != null
            boolean eventChangeViewModelJavaLangObjectNull = false;
            // eventChangeViewModel.description
            androidx.lifecycle.MutableLiveData<java.lang.String> eventChangeViewModelDescription = null;
            // eventChangeViewModel.description != null
            boolean eventChangeViewModelDescriptionJavaLangObjectNull = false;

            eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
            if (eventChangeViewModelJavaLangObjectNull) {
                // The cast to MutableLiveData is what makes setValue available, since the value is
                // written through this reference.
                eventChangeViewModelDescription = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getDescription());

                eventChangeViewModelDescriptionJavaLangObjectNull = (eventChangeViewModelDescription) != (null);
                if (eventChangeViewModelDescriptionJavaLangObjectNull) {
                    // Setting the value notifies the observer registered as local field 5, so a
                    // rebind writes the same text back. TextViewBindingAdapter.setText leaves the
                    // view alone when the text has not changed, which stops this round trip from
                    // firing the watcher again in a loop.
                    eventChangeViewModelDescription.setValue(((java.lang.String) (eventChangeViewModelDescriptionGetValue)));
                }
            }
        }
    };
    /**
     * Converts the selected row of startSpinner to an id with positionToId, using getHosts() as
     * the row list, and stores it in the LiveData from getSaveEnabledState(). executeBindings
     * turns that same pair back into a position with idToPosition.
     */
    private androidx.databinding.InverseBindingListener spinnerListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of ListPositionConverter.idToPosition(eventChangeViewModel.getHosts(), ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState()).getValue())
            int spinnerSelectedPosition = startSpinner.getSelectedItemPosition();
            // eventChangeViewModel
            com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
            // eventChangeViewModel != null
            boolean eventChangeViewModelJavaLangObjectNull = false;
            // ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState())
            androidx.lifecycle.MutableLiveData<java.lang.Integer> eventChangeViewModelSpinnerSelection = null;
            eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
            if (eventChangeViewModelJavaLangObjectNull) {
                eventChangeViewModelSpinnerSelection = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState());

                if (eventChangeViewModelSpinnerSelection != null) {
                    // getHosts() returns a plain list rather than a LiveData, so it is read fresh
                    // at the moment of the change.
                    java.util.List eventChangeViewModelSpinnerOptions = eventChangeViewModel.getHosts();

                    eventChangeViewModelSpinnerSelection.setValue(ListPositionConverter.positionToId(eventChangeViewModelSpinnerOptions, spinnerSelectedPosition));
                }
            }
        }
    };
    /**
     * Does the same for endSpinner, taking the row list from the LiveData returned by
     * getDismissEvent() and storing the id in the LiveData from getLoadingState().
     */
    private androidx.databinding.InverseBindingListener secondSpinnerListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of ListPositionConverter.idToPosition(((androidx.lifecycle.LiveData) eventChangeViewModel.getDismissEvent()).getValue(), ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState()).getValue())
            int secondSpinnerSelectedPosition = endSpinner.getSelectedItemPosition();
            // eventChangeViewModel
            com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
            // eventChangeViewModel != null
            boolean eventChangeViewModelJavaLangObjectNull = false;
            // ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState())
            androidx.lifecycle.MutableLiveData<java.lang.Integer> eventChangeViewModelSecondSpinnerSelection = null;
            eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
            if (eventChangeViewModelJavaLangObjectNull) {
                eventChangeViewModelSecondSpinnerSelection = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState());

                if (eventChangeViewModelSecondSpinnerSelection != null) {
                    androidx.lifecycle.LiveData eventChangeViewModelSecondSpinnerOptions = ((androidx.lifecycle.LiveData) eventChangeViewModel.getDismissEvent());

                    // A null list LiveData skips the write entirely, while a LiveData holding a
                    // null list still passes null to positionToId.
                    if (eventChangeViewModelSecondSpinnerOptions != null) {
                        eventChangeViewModelSecondSpinnerSelection.setValue(ListPositionConverter.positionToId((java.util.List) eventChangeViewModelSecondSpinnerOptions.getValue(), secondSpinnerSelectedPosition));
                    }
                }
            }
        }
    };
    /**
     * Copies the text of nameInput into the model's name; this is the inverse of the text binding
     * guarded by 0xd000.
     */
    private androidx.databinding.InverseBindingListener nameListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of eventChangeViewModel.name.getValue()
            String eventChangeViewModelNameGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput);
            // eventChangeViewModel
            com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
            // eventChangeViewModel != null
            boolean eventChangeViewModelJavaLangObjectNull = false;
            // eventChangeViewModel.name
            androidx.lifecycle.MutableLiveData<java.lang.String> eventChangeViewModelName = null;
            // eventChangeViewModel.name != null
            boolean eventChangeViewModelNameJavaLangObjectNull = false;

            eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
            if (eventChangeViewModelJavaLangObjectNull) {
                eventChangeViewModelName = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getName());

                eventChangeViewModelNameJavaLangObjectNull = (eventChangeViewModelName) != (null);
                if (eventChangeViewModelNameJavaLangObjectNull) {
                    eventChangeViewModelName.setValue(((java.lang.String) (eventChangeViewModelNameGetValue)));
                }
            }
        }
    };
    /**
     * Copies the text of locationInput into the LiveData from getLocation(); this is the inverse
     * of the text binding guarded by 0xe000.
     */
    private androidx.databinding.InverseBindingListener locationListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of eventChangeViewModel.location.getValue()
            String eventChangeViewModelLocationGetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(locationInput);
            // eventChangeViewModel
            com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
            // eventChangeViewModel != null
            boolean eventChangeViewModelJavaLangObjectNull = false;
            // eventChangeViewModel.location
            androidx.lifecycle.MutableLiveData<java.lang.String> eventChangeViewModelLocation = null;
            // eventChangeViewModel.location != null
            boolean eventChangeViewModelLocationJavaLangObjectNull = false;

            eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
            if (eventChangeViewModelJavaLangObjectNull) {
                eventChangeViewModelLocation = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLocation());

                eventChangeViewModelLocationJavaLangObjectNull = (eventChangeViewModelLocation) != (null);
                if (eventChangeViewModelLocationJavaLangObjectNull) {
                    eventChangeViewModelLocation.setValue(((java.lang.String) (eventChangeViewModelLocationGetValue)));
                }
            }
        }
    };
    // Dirty flag value
    private long mDirtyFlags = -1L;

    public EventChangeBinding2(@androidx.annotation.NonNull
    androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull
    android.view.View root) {
        // mapBindings walks the view tree once and fills the 23 slots, using the include table for
        // slot 13 and VIEWS_WITH_IDS for the id-only views.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 23, INCLUDES, VIEWS_WITH_IDS));
    }
    private EventChangeBinding2(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // 14 is the number of local observable ids, 0 to 13, that onFieldChange dispatches on.
        super(bindingComponent, root, 14
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (androidx.emoji.widget.EmojiEditText) bindings[12]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (com.norverex.android.databinding.ComposeHostBinding2) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (androidx.emoji.widget.EmojiEditText) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.emoji.widget.EmojiEditText) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ScrollView) bindings[0]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            );
        // mapBindings found these views by their layout tags; clearing each tag once mapping is
        // done leaves that view's tag free.
        this.notesInput.setTag(null);
        this.descriptionInput.setTag(null);
        this.startSpinner.setTag(null);
        this.endSpinner.setTag(null);
        // Links the included binding to this one, so a rebind that the included binding requests
        // is forwarded here.
        setContainedBinding(this.hostsCompose);
        this.nameLayout.setTag(null);
        this.nameInput.setTag(null);
        this.clearButton.setTag(null);
        this.formContainer.setTag(null);
        this.locationInput.setTag(null);
        this.scrollView.setTag(null);
        // counterView is not a superclass field, so it is cast and stored here after super has
        // filled the others.
        this.counterView = (android.widget.TextView) bindings[3];
        this.counterView.setTag(null);
        this.priceLayout.setTag(null);
        this.priceInput.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickDispatcher(this, 3);
        secondClickListener = new ClickDispatcher(this, 1);
        thirdClickListener = new ClickDispatcher(this, 2);
        // Runs last, when every field including the listeners exists, so the first pass installs
        // the watchers and reads every value.
        invalidateAll();
    }

    /**
     * Resets the pending bits to bit 15 alone rather than adding it, which loses nothing because
     * every mask in executeBindings includes bit 15. The included binding is invalidated too.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8000L;
        }
        hostsCompose.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work while any bit is set here or while the included binding still has
     * pending bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (hostsCompose.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only BindingVariables.eventChangeViewModel is accepted; any other id returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.eventChangeViewModel == variableId) {
            setEventChangeViewModel((com.norverex.android.gui.group.event.change.GroupEventChangeState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Forwards the owner to the included binding as well, so its LiveData observers follow the
     * same lifecycle as this binding's.
     */
    @Override
    @androidx.annotation.MainThread
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        hostsCompose.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Stores the new model, which may be null, and sets bit 14. Every mask except the one that
     * attaches listeners includes bit 14, so all values are read again from the new model and its
     * LiveData registrations are replaced.
     */
    @Override
    public void setEventChangeViewModel(@androidx.annotation.Nullable com.norverex.android.gui.group.event.change.GroupEventChangeState EventChangeViewModel) {
        this.mEventChangeViewModel = EventChangeViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(BindingVariables.eventChangeViewModel);
        // This only schedules a pass; the views change when executeBindings runs.
        super.requestRebind();
    }

    /**
     * Routes a change from a registered observable to its handler by local field id, and each
     * handler sets bit 1 << id. For example, id 5 (description) sets 0x20 and id 13 (location)
     * sets 0x2000. Handlers react only when fieldId is BindingVariables._all, and a true result
     * asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onImageUriChanged((androidx.lifecycle.LiveData<android.net.Uri>) object, fieldId);
            case 1 :
                return onIdChanged((androidx.lifecycle.LiveData<java.lang.Long>) object, fieldId);
            case 2 :
                return onSecondSpinnerChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onDateChanged((androidx.lifecycle.LiveData<java.time.LocalDate>) object, fieldId);
            case 4 :
                return onTimeErrorChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onDescriptionChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onSecondSpinnerListChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 7 :
                return onTimeChanged((androidx.lifecycle.MutableLiveData<java.time.LocalTime>) object, fieldId);
            case 8 :
                return onSpinnerChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                // Id 9 sets bit 9, which the mask 0xfdff leaves out, so it triggers none of this
                // binding's own view updates. The pass still ends by running the included binding.
                return onComposeChanged((com.norverex.android.databinding.ComposeHostBinding2) object, fieldId);
            case 10 :
                return onImageUrlChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onNameErrorChanged((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onNameChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 13 :
                return onLocationChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onImageUriChanged(androidx.lifecycle.LiveData<android.net.Uri> imageUri, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onIdChanged(androidx.lifecycle.LiveData<java.lang.Long> id, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondSpinnerChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> secondSpinner, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onDateChanged(androidx.lifecycle.LiveData<java.time.LocalDate> date, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onTimeErrorChanged(androidx.lifecycle.LiveData<java.lang.Integer> timeError, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onDescriptionChanged(androidx.lifecycle.MutableLiveData<java.lang.String> description, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onSecondSpinnerListChanged(androidx.lifecycle.LiveData secondSpinnerList, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onTimeChanged(androidx.lifecycle.MutableLiveData<java.time.LocalTime> time, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onSpinnerChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> spinner, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onComposeChanged(com.norverex.android.databinding.ComposeHostBinding2 ComposeHost, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onImageUrlChanged(androidx.lifecycle.LiveData<java.lang.String> imageUrl, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onNameErrorChanged(androidx.lifecycle.LiveData<java.lang.Integer> nameError, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onNameChanged(androidx.lifecycle.MutableLiveData<java.lang.String> name, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onLocationChanged(androidx.lifecycle.MutableLiveData<java.lang.String> location, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Receives taps from the three ClickDispatcher listeners and calls the model; with no model
     * set, a tap does nothing.
     */
    @Override
    public final void handleClick(int sourceId, android.view.View callbackArg) {
        switch(sourceId) {
            // Source 3 comes from clickListener, which is attached to priceInput.
            case 3: {
                // eventChangeViewModel
                com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
                // eventChangeViewModel != null
                boolean eventChangeViewModelJavaLangObjectNull = false;

                eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
                if (eventChangeViewModelJavaLangObjectNull) {
                    eventChangeViewModel.addHost();
                }
                break;
            }
            // Source 1 comes from secondClickListener on clearButton. The model is held through
            // its AvatarChanger type here in order to call reset.
            case 1: {
                // eventChangeViewModel
                AvatarChanger eventChangeViewModel = mEventChangeViewModel;
                // eventChangeViewModel != null
                boolean eventChangeViewModelJavaLangObjectNull = false;

                eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
                if (eventChangeViewModelJavaLangObjectNull) {
                    eventChangeViewModel.reset();
                }
                break;
            }
            // Source 2 comes from thirdClickListener on notesInput.
            case 2: {
                // eventChangeViewModel
                com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
                // eventChangeViewModel != null
                boolean eventChangeViewModelJavaLangObjectNull = false;

                eventChangeViewModelJavaLangObjectNull = (eventChangeViewModel) != (null);
                if (eventChangeViewModelJavaLangObjectNull) {
                    eventChangeViewModel.clearHost();
                }
                break;
            }
        }
    }

    /**
     * Reads only the sources whose bits are set and writes only the views those bits affect.
     * Locals keep their null, 0 or false defaults, and those defaults reach the views when the
     * model or one of its LiveData is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the bits and zeroing them under the lock means a change that arrives during this
        // pass sets a fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass works on one model. A concurrent
        // setEventChangeViewModel sets bit 14 and so brings another pass.
        com.norverex.android.gui.group.event.change.GroupEventChangeState eventChangeViewModel = mEventChangeViewModel;
        java.lang.String locationValue = null;
        java.lang.Integer nameError = null;
        java.lang.String nameValue = null;
        java.lang.String descriptionValue = null;
        java.util.List spinnerOptions = null;
        android.net.Uri imageUri = null;
        int secondSpinnerPosition = 0;
        java.util.List secondSpinnerOptions = null;
        java.lang.String imageUrl = null;
        boolean idZero = false;
        java.lang.String buttonDate = null;
        boolean dateSet = false;
        int spinnerPosition = 0;
        java.lang.String buttonTime = null;
        java.lang.Integer timeError = null;
        long idValue = 0L;
        boolean counterVisible = false;
        int counterVisibility = 0;

        // 0xfdff covers bits 0 to 15 except bit 9, so a change reported only for the included
        // binding skips every read.
        if ((dirtyFlags & 0xfdffL) != 0) {

            // 0xc403 is bits 0, 1, 10, 14 and 15. The avatar Uri, the id and the getDateEvent()
            // string feed loadAvatarOrUri together, so a change to any one of them reloads all
            // three.
            if ((dirtyFlags & 0xc403L) != 0) {
                androidx.lifecycle.LiveData<android.net.Uri> eventChangeViewModelImageUri = null;
                androidx.lifecycle.LiveData<java.lang.Long> eventChangeViewModelId = null;
                androidx.lifecycle.LiveData<java.lang.String> eventChangeViewModelImageUrl = null;
                java.lang.Long eventChangeViewModelIdGetValue = null;

                    // The getDateEvent() value is a String that is later handed to
                    // loadAvatarOrUri.
                    if (eventChangeViewModel != null) {
                        // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getAvatarLiveData())
                        eventChangeViewModelImageUri = ((androidx.lifecycle.LiveData) eventChangeViewModel.getAvatarLiveData());
                        // read eventChangeViewModel.id
                        eventChangeViewModelId = ((androidx.lifecycle.LiveData) eventChangeViewModel.getId());
                        // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getDateEvent())
                        eventChangeViewModelImageUrl = ((androidx.lifecycle.LiveData) eventChangeViewModel.getDateEvent());
                    }
                // Registering under a local id connects the LiveData to onFieldChange. Passing
                // null when the model is absent drops the previous observer for that id.
                updateLiveDataRegistration(0, eventChangeViewModelImageUri);
                updateLiveDataRegistration(1, eventChangeViewModelId);
                updateLiveDataRegistration(10, eventChangeViewModelImageUrl);

                if (eventChangeViewModelImageUri != null) {
                    // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getAvatarLiveData()).getValue()
                    imageUri = eventChangeViewModelImageUri.getValue();
                }
                if (eventChangeViewModelId != null) {
                    // read eventChangeViewModel.id.getValue()
                    eventChangeViewModelIdGetValue = eventChangeViewModelId.getValue();
                }
                if (eventChangeViewModelImageUrl != null) {
                    // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getDateEvent()).getValue()
                    imageUrl = eventChangeViewModelImageUrl.getValue();
                }

                // safeUnbox turns a missing id into 0L, so a null id and an id of 0 both count as
                // zero below.
                idValue = androidx.databinding.ViewDataBinding.safeUnbox(eventChangeViewModelIdGetValue);
                // Only bits 0, 1, 14 and 15 affect the counter, so a change in the getDateEvent()
                // string alone leaves idZero unset and the counter untouched. The result goes into
                // the local dirtyFlags as bit 17 for zero and bit 16 otherwise, and bit 17 is read
                // when the counter's visibility is chosen.
                if ((dirtyFlags & 0xc003L) != 0) {
                    idZero = idValue == 0L;
                    if (idZero) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
            }
            // Bits 2, 6, 14 and 15: the selected id from getLoadingState() and the row list from
            // getDismissEvent() are needed together to find the endSpinner position.
            if ((dirtyFlags & 0xc044L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> eventChangeViewModelSecondSpinnerSelection = null;
                androidx.lifecycle.LiveData eventChangeViewModelSecondSpinnerOptions = null;
                java.lang.Integer secondSpinnerSelection = null;

                    if (eventChangeViewModel != null) {
                        // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState())
                        eventChangeViewModelSecondSpinnerSelection = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState());
                        // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getDismissEvent())
                        eventChangeViewModelSecondSpinnerOptions = ((androidx.lifecycle.LiveData) eventChangeViewModel.getDismissEvent());
                    }
                updateLiveDataRegistration(2, eventChangeViewModelSecondSpinnerSelection);
                updateLiveDataRegistration(6, eventChangeViewModelSecondSpinnerOptions);

                if (eventChangeViewModelSecondSpinnerSelection != null) {
                    // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState()).getValue()
                    secondSpinnerSelection = eventChangeViewModelSecondSpinnerSelection.getValue();
                }
                if (eventChangeViewModelSecondSpinnerOptions != null) {
                    // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getDismissEvent()).getValue()
                    secondSpinnerOptions = (java.util.List) eventChangeViewModelSecondSpinnerOptions.getValue();
                }

                // read ListPositionConverter.idToPosition(((androidx.lifecycle.LiveData) eventChangeViewModel.getDismissEvent()).getValue(), ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState()).getValue())
                secondSpinnerPosition = androidx.databinding.ViewDataBinding.safeUnbox(ListPositionConverter.idToPosition(secondSpinnerOptions, secondSpinnerSelection));
            }
            // Bit 3 tracks the LocalDate from getToastEvent(), which drives both the notes text
            // and whether priceInput is enabled.
            if ((dirtyFlags & 0xc008L) != 0) {
                androidx.lifecycle.LiveData<java.time.LocalDate> eventChangeViewModelDate = null;
                java.time.LocalDate eventChangeViewModelDateGetValue = null;

                    if (eventChangeViewModel != null) {
                        // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getToastEvent())
                        eventChangeViewModelDate = ((androidx.lifecycle.LiveData) eventChangeViewModel.getToastEvent());
                    }
                updateLiveDataRegistration(3, eventChangeViewModelDate);

                if (eventChangeViewModelDate != null) {
                    // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getToastEvent()).getValue()
                    eventChangeViewModelDateGetValue = eventChangeViewModelDate.getValue();
                }

                // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getToastEvent()).getValue() != null
                dateSet = (eventChangeViewModelDateGetValue) != (null);
                // read LineupAdapter.formatDate(getRoot().getContext(), ((androidx.lifecycle.LiveData) eventChangeViewModel.getToastEvent()).getValue())
                buttonDate = com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter.formatDate(getRoot().getContext(), eventChangeViewModelDateGetValue);
            }
            // Bit 4: the Integer from getMessageState() becomes priceLayout's error.
            if ((dirtyFlags & 0xc010L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> eventChangeViewModelTimeError = null;

                    if (eventChangeViewModel != null) {
                        // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getMessageState())
                        eventChangeViewModelTimeError = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getMessageState());
                    }
                updateLiveDataRegistration(4, eventChangeViewModelTimeError);

                if (eventChangeViewModelTimeError != null) {
                    // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getMessageState()).getValue()
                    timeError = eventChangeViewModelTimeError.getValue();
                }
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> eventChangeViewModelDescription = null;

                    if (eventChangeViewModel != null) {
                        // read eventChangeViewModel.description
                        eventChangeViewModelDescription = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getDescription());
                    }
                updateLiveDataRegistration(5, eventChangeViewModelDescription);

                if (eventChangeViewModelDescription != null) {
                    // read eventChangeViewModel.description.getValue()
                    descriptionValue = eventChangeViewModelDescription.getValue();
                }
            }
            // Bit 7: the LocalTime from getTitleState() is formatted for priceInput, and a null
            // time is handed to formatClockTime as it is.
            if ((dirtyFlags & 0xc080L) != 0) {
                androidx.lifecycle.LiveData<java.time.LocalTime> eventChangeViewModelTime = null;
                java.time.LocalTime eventChangeViewModelTimeGetValue = null;

                    if (eventChangeViewModel != null) {
                        // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getTitleState())
                        eventChangeViewModelTime = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getTitleState());
                    }
                updateLiveDataRegistration(7, eventChangeViewModelTime);

                if (eventChangeViewModelTime != null) {
                    // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getTitleState()).getValue()
                    eventChangeViewModelTimeGetValue = eventChangeViewModelTime.getValue();
                }

                // read LineupAdapter.formatClockTime(getRoot().getContext(), ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getTitleState()).getValue())
                buttonTime = com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter.formatClockTime(getRoot().getContext(), eventChangeViewModelTimeGetValue);
            }
            if ((dirtyFlags & 0xc100L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> eventChangeViewModelSpinnerSelection = null;
                java.lang.Integer spinnerSelection = null;

                    // getHosts() gets no LiveData registration, so a change to that list alone
                    // sets no bit.
                    if (eventChangeViewModel != null) {
                        // read eventChangeViewModel.getHosts()
                        spinnerOptions = eventChangeViewModel.getHosts();
                        // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState())
                        eventChangeViewModelSpinnerSelection = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState());
                    }
                updateLiveDataRegistration(8, eventChangeViewModelSpinnerSelection);

                if (eventChangeViewModelSpinnerSelection != null) {
                    // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState()).getValue()
                    spinnerSelection = eventChangeViewModelSpinnerSelection.getValue();
                }

                // read ListPositionConverter.idToPosition(eventChangeViewModel.getHosts(), ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState()).getValue())
                spinnerPosition = androidx.databinding.ViewDataBinding.safeUnbox(ListPositionConverter.idToPosition(spinnerOptions, spinnerSelection));
            }
            // Bit 11: the Integer from getTimeEvent() becomes nameLayout's error.
            if ((dirtyFlags & 0xc800L) != 0) {
                androidx.lifecycle.LiveData<java.lang.Integer> eventChangeViewModelNameError = null;

                    if (eventChangeViewModel != null) {
                        // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getTimeEvent())
                        eventChangeViewModelNameError = ((androidx.lifecycle.LiveData) eventChangeViewModel.getTimeEvent());
                    }
                updateLiveDataRegistration(11, eventChangeViewModelNameError);

                if (eventChangeViewModelNameError != null) {
                    // read ((androidx.lifecycle.LiveData) eventChangeViewModel.getTimeEvent()).getValue()
                    nameError = eventChangeViewModelNameError.getValue();
                }
            }
            // 0xd000 is bit 12 plus bits 14 and 15, which cover the name text.
            if ((dirtyFlags & 0xd000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> eventChangeViewModelName = null;

                    if (eventChangeViewModel != null) {
                        // read eventChangeViewModel.name
                        eventChangeViewModelName = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getName());
                    }
                updateLiveDataRegistration(12, eventChangeViewModelName);

                if (eventChangeViewModelName != null) {
                    // read eventChangeViewModel.name.getValue()
                    nameValue = eventChangeViewModelName.getValue();
                }
            }
            // 0xe000 is bit 13 plus bits 14 and 15, which cover the location text.
            if ((dirtyFlags & 0xe000L) != 0) {
                androidx.lifecycle.MutableLiveData<java.lang.String> eventChangeViewModelLocation = null;

                    if (eventChangeViewModel != null) {
                        // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLocation())
                        eventChangeViewModelLocation = ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLocation());
                    }
                updateLiveDataRegistration(13, eventChangeViewModelLocation);

                if (eventChangeViewModelLocation != null) {
                    // read ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLocation()).getValue()
                    locationValue = eventChangeViewModelLocation.getValue();
                }
            }
        }

        // the counter is shown only for an event without id and without an image
        counterVisible = (dirtyFlags & 0x20000L) != 0 && imageUri == null;
        // Example: an id holding 0 or nothing, with no avatar Uri, sets bit 17 and leaves imageUri
        // null, so the counter is VISIBLE. An id of 42 sets bit 16 instead, and a Uri present with
        // id 0 also gives GONE. When only bit 10 is dirty this block is skipped and the counter
        // keeps its earlier state.
        if ((dirtyFlags & 0xc003L) != 0) {
            if (!idZero) {
                counterVisible = false;
            }
            if (counterVisible) {
                    dirtyFlags |= 0x80000L;
            }
            else {
                    dirtyFlags |= 0x40000L;
            }
            counterVisibility = (counterVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // The date feeds two views: its text goes into notesInput and its presence sets the
        // enabled state of priceInput.
        if ((dirtyFlags & 0xc008L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.notesInput, buttonDate);
                this.priceInput.setEnabled(dateSet);
        }
        // Bit 15 is set only by invalidateAll, so listeners and text watchers are attached on a
        // full invalidation. They read mEventChangeViewModel when they fire, so a later
        // setEventChangeViewModel needs no new attachment.
        if ((dirtyFlags & 0x8000L) != 0) {
                this.notesInput.setOnClickListener(thirdClickListener);
                // With null before, on and after callbacks, setTextWatcher installs only the
                // inverse listener, which pushes edits into the model.
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.descriptionInput, null, null, null, descriptionListener);
                androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.startSpinner, null, null, spinnerListener);
                androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.endSpinner, null, null, secondSpinnerListener);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameListener);
                this.clearButton.setOnClickListener(secondClickListener);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.locationInput, null, null, null, locationListener);
                this.priceInput.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xc020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionInput, descriptionValue);
        }
        // Rows for startSpinner are reset only for a new model or a full invalidation, because
        // getHosts() is not observed. A change on getSaveEnabledState() moves the selection
        // without reloading the rows.
        if ((dirtyFlags & 0xc000L) != 0) {
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.startSpinner, spinnerOptions);
        }
        // The selection is applied after the rows, so the position refers to the rows just set.
        if ((dirtyFlags & 0xc100L) != 0) {
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.startSpinner, spinnerPosition);
        }
        // endSpinner's rows come from the observed getDismissEvent() LiveData, so unlike
        // startSpinner they refresh when that list changes (bit 6).
        if ((dirtyFlags & 0xc040L) != 0) {
            androidx.databinding.adapters.AbsSpinnerBindingAdapter.setEntries(this.endSpinner, secondSpinnerOptions);
        }
        if ((dirtyFlags & 0xc044L) != 0) {
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.endSpinner, secondSpinnerPosition);
        }
        // The Integer from getTimeEvent() goes to nameLayout through setErrorFromResource.
        if ((dirtyFlags & 0xc800L) != 0) {
            com.norverex.android.gui.bindingadapter.ErrorMessageBindingAdapter.setErrorFromResource(this.nameLayout, nameError);
        }
        if ((dirtyFlags & 0xd000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, nameValue);
        }
        // clearButton shows the image chosen from the getDateEvent() string, the id and the Uri,
        // under the same bits that guarded their reads.
        if ((dirtyFlags & 0xc403L) != 0) {
            com.norverex.android.gui.bindingadapter.ImageViewBindingAdaptersKt.loadAvatarOrUri(this.clearButton, imageUrl, idValue, imageUri);
        }
        if ((dirtyFlags & 0xe000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationInput, locationValue);
        }
        // Set only when bits 0, 1, 14 or 15 are dirty, the same condition under which
        // counterVisibility was computed.
        if ((dirtyFlags & 0xc003L) != 0) {
            this.counterView.setVisibility(counterVisibility);
        }
        if ((dirtyFlags & 0xc010L) != 0) {
            com.norverex.android.gui.bindingadapter.ErrorMessageBindingAdapter.setErrorFromResource(this.priceLayout, timeError);
        }
        // priceInput shows the clock time formatted from getTitleState().
        if ((dirtyFlags & 0xc080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceInput, buttonTime);
        }
        // The included compose binding runs last, after this binding's own views, whether or not
        // any bits were set here.
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.hostsCompose);
    }
    // flag mapping
        // flag 0 (0x1L): ((androidx.lifecycle.LiveData) eventChangeViewModel.getAvatarLiveData())
        // flag 1 (0x2L): eventChangeViewModel.id
        // flag 2 (0x4L): ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLoadingState())
        // flag 3 (0x8L): ((androidx.lifecycle.LiveData) eventChangeViewModel.getToastEvent())
        // flag 4 (0x10L): ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getMessageState())
        // flag 5 (0x20L): eventChangeViewModel.description
        // flag 6 (0x40L): ((androidx.lifecycle.LiveData) eventChangeViewModel.getDismissEvent())
        // flag 7 (0x80L): ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getTitleState())
        // flag 8 (0x100L): ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getSaveEnabledState())
        // flag 9 (0x200L): composeHost
        // flag 10 (0x400L): ((androidx.lifecycle.LiveData) eventChangeViewModel.getDateEvent())
        // flag 11 (0x800L): ((androidx.lifecycle.LiveData) eventChangeViewModel.getTimeEvent())
        // flag 12 (0x1000L): eventChangeViewModel.name
        // flag 13 (0x2000L): ((androidx.lifecycle.MutableLiveData) eventChangeViewModel.getLocation())
        // flag 14 (0x4000L): eventChangeViewModel
        // flag 15 (0x8000L): null
        // flag 16 (0x10000L): eventChangeViewModel.id.getValue() != 0
        // flag 17 (0x20000L): eventChangeViewModel.id.getValue() == 0
        // flag 18 (0x40000L): counterView gone
        // flag 19 (0x80000L): counterView visible
    // end flag mapping
}
