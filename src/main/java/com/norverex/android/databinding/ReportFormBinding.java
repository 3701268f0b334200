/*
 * Declares the view references for the report form and the way to inflate it. The constructor
 * stores twenty-four views in final public fields, and inflate builds ResourceIds3.report_form
 * without a parent. A ReportViewModel is declared in mReport, and setReport is left abstract for
 * the concrete subclass.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.reporting.ReportViewModel;

public abstract class ReportFormBinding extends ViewDataBinding {


    public final ImageView attachIcon;

    public final ImageButton attachButton;

    public final ConstraintLayout attachContainer;

    public final TextView detailsLabel;

    public final TextInputEditText detailsInput;

    public final TextInputLayout detailsLayout;

    public final LinearLayout sendContainer;

    public final ImageButton sendButton;

    public final TextView sendLabel;

    public final ConstraintLayout reasonContainer;

    public final TextView reasonLabel;

    public final TextView reasonHint;
    /**
     * Protected and mutable; this class never assigns it.
     */
    protected ReportViewModel mReport;
    public final FrameLayout progressContainer;

    public final TextView progressLabel;
    public final Spinner reasonSpinner;

    public final TextView spinnerLabel;

    public final ImageButton clearButton;

    public final TextView clearLabel;

    public final TextInputEditText emailInput;

    public final TextView emailLabel;

    public final TextInputLayout emailLayout;
    public final TextInputEditText subjectInput;
    public final TextView subjectLabel;
    public final TextInputLayout subjectLayout;

    /**
     * The parameter order differs from the field order: the subject input, label and layout come
     * first, and the email trio comes last. Three TextInputEditText, three TextInputLayout, three
     * ImageButton and nine TextView arguments share types, so a misordered call compiles yet binds
     * the wrong views.
     */
    protected ReportFormBinding(Object obj, View view, int i, TextInputEditText textInputEditText, TextView textView, TextInputLayout textInputLayout, ImageView imageView, ImageButton imageButton, ConstraintLayout constraintLayout, TextView textView2, TextInputEditText textInputEditText2, TextInputLayout textInputLayout2, LinearLayout linearLayout, ImageButton imageButton2, TextView textView3, ConstraintLayout constraintLayout2, TextView textView4, TextView textView5, FrameLayout frameLayout, TextView textView6, Spinner spinner, TextView textView7, ImageButton imageButton3, TextView textView8, TextInputEditText textInputEditText3, TextView textView9, TextInputLayout textInputLayout3) {
        super(obj, view, i);
        this.subjectInput = textInputEditText;
        this.subjectLabel = textView;
        this.subjectLayout = textInputLayout;
        this.attachIcon = imageView;
        this.attachButton = imageButton;
        this.attachContainer = constraintLayout;
        this.detailsLabel = textView2;
        this.detailsInput = textInputEditText2;
        this.detailsLayout = textInputLayout2;
        this.sendContainer = linearLayout;
        this.sendButton = imageButton2;
        this.sendLabel = textView3;
        this.reasonContainer = constraintLayout2;
        this.reasonLabel = textView4;
        this.reasonHint = textView5;
        this.progressContainer = frameLayout;
        this.progressLabel = textView6;
        this.reasonSpinner = spinner;
        this.spinnerLabel = textView7;
        this.clearButton = imageButton3;
        this.clearLabel = textView8;
        this.emailInput = textInputEditText3;
        this.emailLabel = textView9;
        this.emailLayout = textInputLayout3;
    }

    public static ReportFormBinding inflate(LayoutInflater layoutInflater) {
        // Uses DataBindingUtil's default component.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static ReportFormBinding inflate(LayoutInflater layoutInflater, Object obj) {
        // Passes a null parent and false for attaching, so the returned root is detached and gets
        // no layout params from a parent; the caller must add it to a hierarchy.
        return (ReportFormBinding) ViewDataBinding.inflateInternal(layoutInflater, ResourceIds3.report_form, null, false, obj);
    }

    /**
     * Abstract; the concrete binding decides how the view model reaches the form.
     */
    public abstract void setReport(ReportViewModel reportViewModel);
}
