/*
 * Abstract holder for a profile header layout, storing its ConstraintLayout, avatar, title,
 * subtitle, badge, thumbnail, side icons and a Compose host. It has no binding logic; a concrete
 * subclass finds the views and passes them to the constructor.
 */
package com.norverex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileHeaderBinding3 extends ViewDataBinding {

    public final ConstraintLayout root;
    public final ImageView avatar;
    public final TextView title;
    public final ComposeView composeView;
    public final ImageView badge;
    public final TextView subtitle;
    public final ImageView thumbnail;
    public final ImageView leftIcon;
    public final ImageView rightIcon;

    /**
     * The parameter root_ is the header ConstraintLayout stored in the field root, while root is
     * the inflated View given to ViewDataBinding; mixing them up would point the field at the
     * wrong view.
     */
    protected ProfileHeaderBinding3(final Object bindingComponent, final View root,
        final int localFieldCount, final ConstraintLayout root_, final ImageView avatar,
        final TextView title, final ComposeView composeView, final ImageView badge,
        final TextView subtitle, final ImageView thumbnail, final ImageView leftIcon,
        final ImageView rightIcon) {
        super(bindingComponent, root, localFieldCount);
        this.root = root_;
        this.avatar = avatar;
        this.title = title;
        this.composeView = composeView;
        this.badge = badge;
        this.subtitle = subtitle;
        this.thumbnail = thumbnail;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

}
