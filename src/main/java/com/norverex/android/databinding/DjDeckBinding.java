/*
 * Abstract binding base that adds only a nullable DjDeckMarker field, djDeck, for subclasses to
 * use. Its constructor passes the component, root view and observable field count to
 * ViewDataBinding.
 */
package com.norverex.android.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckMarker;

public abstract class DjDeckBinding extends ViewDataBinding {

    @Nullable
    protected DjDeckMarker djDeck;

    protected DjDeckBinding(
            Object component,
            View view,
            int variableCount
    ) {
        super(
                component,
                view,
                variableCount
        );
    }
}
