/*
 * Gives typed access to the views of the group profile edit screen and accepts a GroupChangeState
 * through setModel. The inflate overloads load fragment_group_profile_edit through the data
 * binding runtime; the concrete subclass that the layout yields passes its views to the
 * constructor, which stores each one in a final field.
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
import com.norverex.android.R;
import com.norverex.android.gui.group.change.GroupChangeState;
import com.norverex.android.gui.util.SmartTextInputEditText;

public abstract class GroupChangeBinding extends ViewDataBinding {
    public final EmojiEditText descriptionInput;

    public final View divider;
    public final TextView footerText;

    public final TextInputLayout typeLayout;
    public final TextView nameEditText;

    public final SmartTextInputEditText tag;
    public final TextInputEditText typeInput;
    /**
     * Holds the state last passed to setModel, kept for the subclass that binds it to the views.
     */
    protected GroupChangeState model;
    public final ImageView avatarImage;
    public final EmojiEditText nameInput;
    public final LinearLayout firstSection;
    public final LinearLayout secondSection;
    public final LinearLayout thirdSection;
    public final Spinner firstSpinner;
    public final Spinner secondSpinner;
    public final Spinner categorySpinner;
    public final ScrollView scrollView;
    public final ConstraintLayout groupChangeLayout;

    /**
     * The argument order does not follow the order of the fields above, so reordering the
     * parameters would silently swap views of the same type, such as the three Spinners or the
     * LinearLayouts.
     */
    protected GroupChangeBinding(Object _bindingComponent, View _root, int _localFieldCount, Spinner firstSpinner, Spinner secondSpinner, View groupChangeDivider, ImageView avatarImage, EmojiEditText nameInput, EmojiEditText descriptionInput, TextInputLayout groupTypeLayout, TextInputEditText groupType, TextView textView, SmartTextInputEditText smartTextInputEditText, LinearLayout linearLayout, Spinner groupCategorySpinner, LinearLayout secondSection, ScrollView scrollView, ConstraintLayout groupChangeLayout, LinearLayout groupMembersLayout, TextView groupChangeFooterText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.divider = groupChangeDivider;
        this.avatarImage = avatarImage;
        this.nameInput = nameInput;
        this.descriptionInput = descriptionInput;
        this.typeLayout = groupTypeLayout;
        this.typeInput = groupType;
        // The plain TextView argument is stored as nameEditText, whatever that field's name
        // suggests.
        this.nameEditText = textView;
        this.tag = smartTextInputEditText;
        // firstSection receives the first LinearLayout argument, and thirdSection below receives
        // groupMembersLayout.
        this.firstSection = linearLayout;
        this.categorySpinner = groupCategorySpinner;
        this.secondSection = secondSection;
        this.scrollView = scrollView;
        this.groupChangeLayout = groupChangeLayout;
        this.thirdSection = groupMembersLayout;
        this.footerText = groupChangeFooterText;
    }

    public static GroupChangeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast relies on fragment_group_profile_edit producing a subclass of this type; a layout
     * bound to any other class would throw ClassCastException here.
     */
    public static GroupChangeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (GroupChangeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_group_profile_edit, root, attachToRoot, component);
    }

    public abstract void setModel(GroupChangeState model);
}
