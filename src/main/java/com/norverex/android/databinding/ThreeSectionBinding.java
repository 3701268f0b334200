/*
 * Abstract binding for a layout holding three included sections, each with its own
 * ComposeBinding2, inside a LinearLayout. The static inflate overloads create it. The short
 * overload supplies DataBindingUtil's default component. The long one inflates
 * ResourceIds3.threeSection through ViewDataBinding.inflateInternal and casts the result.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class ThreeSectionBinding extends ViewDataBinding {

    /**
     * The section fields are bindings of included layouts, so their views are reached through each
     * section binding rather than directly from here.
     */
    public final ComposeBinding2 firstSection;
    public final ComposeBinding2 secondSection;
    public final ComposeBinding2 thirdSection;
    public final LinearLayout sectionsContainer;

    protected ThreeSectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ComposeBinding2 firstSection
        , ComposeBinding2 secondSection
        , ComposeBinding2 thirdSection
        , LinearLayout sectionsContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.thirdSection = thirdSection;
        this.sectionsContainer = sectionsContainer;
    }

    public static ThreeSectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ThreeSectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (ThreeSectionBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.threeSection, root, attachToRoot, bindingComponent);
    }
}
