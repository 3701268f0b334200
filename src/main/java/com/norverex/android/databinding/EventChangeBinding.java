/*
 * Holds typed references to every view of the group event change form and to a nested hosts
 * binding. The views include the name, description, location, notes and price inputs with their
 * labels and layouts, and the start and end spinners and rows. The constructor assigns each
 * reference once; subclasses pass in the views and implement setEventChangeViewModel. Callers
 * create an instance through the static inflate methods, which take the layout id from
 * ResourceIds3 and delegate to ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.emoji.widget.EmojiEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norverex.android.gui.group.event.change.GroupEventChangeState;

public abstract class EventChangeBinding extends ViewDataBinding {

    public final TextInputLayout nameLayout;

    public final TextView nameCounter;

    public final TextInputEditText nameInput;

    public final EmojiEditText descriptionInput;

    public final Spinner startSpinner;

    public final TextView startLabel;

    public final Spinner endSpinner;

    public final TextView endLabel;

    /**
     * A nested binding of type ComposeHostBinding2, not a plain view.
     */
    public final ComposeHostBinding2 hostsCompose;

    public final TextInputLayout descriptionLayout;

    public final EmojiEditText locationInput;

    public final TextView locationLabel;

    public final ImageView clearButton;

    public final ConstraintLayout formContainer;

    public final EmojiEditText notesInput;

    public final TextView notesLabel;

    public final LinearLayout startTimeRow;

    public final LinearLayout endTimeRow;

    public final ScrollView scrollView;

    public final TextInputLayout priceLayout;

    public final TextView priceLabel;

    public final TextInputEditText priceInput;

    /**
     * Protected for subclasses; nothing in this class assigns it.
     */
    protected GroupEventChangeState mEventChangeViewModel;

    protected EventChangeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextInputLayout nameLayout, TextView nameCounter, TextInputEditText nameInput, EmojiEditText descriptionInput, Spinner startSpinner, TextView startLabel, Spinner endSpinner, TextView endLabel, ComposeHostBinding2 hostsCompose, TextInputLayout descriptionLayout, EmojiEditText locationInput, TextView locationLabel, ImageView clearButton, ConstraintLayout formContainer, EmojiEditText notesInput, TextView notesLabel, LinearLayout startTimeRow, LinearLayout endTimeRow, ScrollView scrollView, TextInputLayout priceLayout, TextView priceLabel, TextInputEditText priceInput) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameLayout = nameLayout;
        this.nameCounter = nameCounter;
        this.nameInput = nameInput;
        this.descriptionInput = descriptionInput;
        this.startSpinner = startSpinner;
        this.startLabel = startLabel;
        this.endSpinner = endSpinner;
        this.endLabel = endLabel;
        this.hostsCompose = hostsCompose;
        this.descriptionLayout = descriptionLayout;
        this.locationInput = locationInput;
        this.locationLabel = locationLabel;
        this.clearButton = clearButton;
        this.formContainer = formContainer;
        this.notesInput = notesInput;
        this.notesLabel = notesLabel;
        this.startTimeRow = startTimeRow;
        this.endTimeRow = endTimeRow;
        this.scrollView = scrollView;
        this.priceLayout = priceLayout;
        this.priceLabel = priceLabel;
        this.priceInput = priceInput;
    }

    public static EventChangeBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; call the four-argument overload to pass
        // a different one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static EventChangeBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // With attachToRoot true the inflated view is added to root; with false, root only
        // supplies layout parameters.
        return (EventChangeBinding) ViewDataBinding.inflateInternal(inflater, com.norverex.android.ResourceIds3.fragmentGroupEventChange, root, attachToRoot, component);
    }

    public abstract void setEventChangeViewModel(GroupEventChangeState eventChangeViewModel);
}
