/*
 * Holds the single ProgressBar from the progress_bar_5 layout and inflates that layout into a
 * binding of this type. The short inflate forwards the default component to the four-argument
 * form.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ProgressBarBinding5 extends ViewDataBinding {

    /**
     * Set once in the constructor and never replaced.
     */
    public final ProgressBar progressBar;

    protected ProgressBarBinding5(final Object component, final View view,final int localFieldCount, final ProgressBar progressBar) {
        super(component, view, localFieldCount);
        // The base constructor runs first, so the field is set only after the base binding is
        // ready.
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressBarBinding5 inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static ProgressBarBinding5 inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates progress_bar_5 through inflateInternal and casts the result; attachToRoot
        // decides whether the view joins root.
        return (ProgressBarBinding5) ViewDataBinding.inflateInternal(inflater, ResourceIds3.progress_bar_5,
                root, attachToRoot, component);
    }
}
