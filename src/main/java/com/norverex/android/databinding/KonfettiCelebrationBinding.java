/*
 * Abstract binding for a celebration layout built around a KonfettiView. It also holds caption,
 * footer, title and value texts, badge and icon images, and bottom, left and right panels. The two
 * inflate methods chain, with the short form adding the default binding component, and both build
 * from ResourceIds3.konfetti_celebration through inflateInternal. The concrete subclass passes
 * every view to the protected constructor.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

import nl.dionsegijn.konfetti.KonfettiView;

public abstract class KonfettiCelebrationBinding extends ViewDataBinding {

    public final TextView captionText;

    /**
     * The confetti view comes from the nl.dionsegijn.konfetti library, and this binding only
     * exposes it.
     */
    public final KonfettiView konfettiView;

    public final ImageView badgeImage;

    public final LinearLayout bottomPanel;

    public final TextView footerText;

    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    public final TextView titleText;

    public final ImageView iconImage;

    public final TextView valueText;

    /**
     * Parameters are stored in the order the subclass passes them. Two views of the same type
     * swapped there would still compile but would point at the wrong views.
     */
    protected KonfettiCelebrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView captionText, KonfettiView konfettiView, ImageView badgeImage,
            LinearLayout bottomPanel, TextView footerText, LinearLayout leftPanel,
            LinearLayout rightPanel, TextView titleText, ImageView iconImage,
            TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.captionText = captionText;
        this.konfettiView = konfettiView;
        this.badgeImage = badgeImage;
        this.bottomPanel = bottomPanel;
        this.footerText = footerText;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.valueText = valueText;
    }

    public static KonfettiCelebrationBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static KonfettiCelebrationBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object component) {
        // If attachToRoot is true, the inflated tree is added to root. The cast throws if the
        // resource is bound to another binding class.
        return (KonfettiCelebrationBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.konfetti_celebration, root,
                attachToRoot, component);
    }
}
