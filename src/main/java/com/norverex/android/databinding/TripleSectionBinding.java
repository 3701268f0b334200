/*
 * Exposes three nested SectionBinding objects and the LinearLayout holding them, for the
 * view_group_small_column_grid_row layout. All three sections share one binding type, so callers
 * can treat them alike. The three-argument inflate supplies the default DataBindingComponent and
 * delegates to the four-argument form, which inflates through ViewDataBinding.inflateInternal.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.R;

public abstract class TripleSectionBinding extends ViewDataBinding {

    /**
     * A binding object, not a view. Its own views and pending state are reached through it, and
     * the same holds for sectionTwo and sectionThree.
     */
    @NonNull
    public final SectionBinding sectionOne;

    @NonNull
    public final SectionBinding sectionTwo;

    @NonNull
    public final SectionBinding sectionThree;

    @NonNull
    public final LinearLayout sectionContainer;

    /**
     * The sections and the container are passed in ready-made and stored in final fields.
     */
    protected TripleSectionBinding(Object _bindingComponent, View _root, int _localFieldCount, SectionBinding sectionOne, SectionBinding sectionTwo, SectionBinding sectionThree, LinearLayout sectionContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionContainer = sectionContainer;
    }

    @NonNull
    public static TripleSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TripleSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This cast holds only while R.layout.view_group_small_column_grid_row is bound to a TripleSectionBinding
        // subclass.
        return (TripleSectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_group_small_column_grid_row, root, attachToRoot, component);
    }

}
