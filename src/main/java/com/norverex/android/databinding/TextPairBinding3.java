/*
 * Abstract binding for a list item layout holding two TextViews, created through the inflate
 * overloads that load dj_sound_config_list_item through the data binding runtime.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public abstract class TextPairBinding3 extends ViewDataBinding {
    public final TextView firstText;
    public final TextView secondText;

    /**
     * The first TextView argument becomes firstText and the second becomes secondText, so swapping
     * the arguments at a call site would swap the two labels.
     */
    protected TextPairBinding3(Object _bindingComponent, View _root, int _localFieldCount, TextView textView, TextView textView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = textView;
        this.secondText = textView2;
    }

    public static TextPairBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TextPairBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (TextPairBinding3) ViewDataBinding.inflateInternal(inflater, R.layout.dj_sound_config_list_item, root, attachToRoot, component);
    }
}
