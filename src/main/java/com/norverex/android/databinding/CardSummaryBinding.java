/*
 * Abstract binding for a card summary layout with a ConstraintLayout root, an icon image, and
 * title and subtitle texts. The static inflate methods build the concrete binding from
 * ResourceIds3.card_summary, and the three-argument form fills in the default binding component.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class CardSummaryBinding extends ViewDataBinding {

    public final ConstraintLayout cardLayout;
    public final TextView subtitleText;
    public final ImageView iconImage;
    public final TextView titleText;

    /**
     * Stores the views as passed. The base class receives only the component, the root view and
     * the observable field count.
     */
    protected CardSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout cardLayout, TextView subtitleText, ImageView iconImage,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardLayout = cardLayout;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    public static CardSummaryBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardSummaryBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object component) {
        // The cast holds only if card_summary is bound to a CardSummaryBinding subclass. Root and
        // attachToRoot go straight to the inflater.
        return (CardSummaryBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.card_summary, root,
                attachToRoot, component);
    }
}
