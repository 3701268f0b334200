/*
 * Declares the views of the tipping_selector layout and the selectedTip variable that holds a
 * BottomSheetTippingWidgetViewModel. It inflates that layout into a binding of this type.
 * Subclasses implement setSelectedTip and store the model in the protected field, which
 * getSelectedTip returns. Both inflate overloads end in inflateInternal, and the short one passes
 * the default component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;
import com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModel;

public abstract class TippingSelectorBinding extends ViewDataBinding {

    /**
     * Protected so the subclass that implements setSelectedTip can write it; it stays null until
     * that setter runs.
     */
    protected BottomSheetTippingWidgetViewModel selectedTip;
    public final TextView titleText;
    public final View divider;
    /**
     * A TextSwitcher, so the message changes by swapping between its child text views rather than
     * by editing one view.
     */
    public final TextSwitcher messageSwitcher;
    public final ImageView avatarImage;
    public final CardView cardView;
    public final ConstraintLayout rootLayout;
    public final LinearLayout contentLayout;
    public final Space spacer;

    protected TippingSelectorBinding(final Object component, final View view,final int localFieldCount, final TextView titleText, final View divider, final TextSwitcher messageSwitcher, final ImageView avatarImage, final CardView cardView, final ConstraintLayout rootLayout, final LinearLayout contentLayout, final Space spacer) {
        // localFieldCount tells the base class how many observable fields this binding tracks.
        super(component, view, localFieldCount);
        this.titleText = titleText;
        this.divider = divider;
        this.messageSwitcher = messageSwitcher;
        this.avatarImage = avatarImage;
        this.cardView = cardView;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.spacer = spacer;
    }

    @NonNull
    public static TippingSelectorBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards DataBindingUtil.getDefaultComponent() as the component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TippingSelectorBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates tipping_selector and casts the result; attachToRoot decides whether the view is
        // added to root.
        return (TippingSelectorBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.tipping_selector,
                root, attachToRoot, component);
    }

    /**
     * Implemented by subclasses, which decide how the new model reaches the views; null is
     * allowed.
     */
    public abstract void setSelectedTip(@Nullable BottomSheetTippingWidgetViewModel selectedTip);

    /**
     * Returns the last value a subclass stored, or null if none was set.
     */
    public BottomSheetTippingWidgetViewModel getSelectedTip() {
        return selectedTip;
    }
}
