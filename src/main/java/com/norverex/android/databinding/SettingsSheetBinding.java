/*
 * Abstract binding for a settings sheet. It holds a NestedScrollView with a ComposeView host, a
 * row of three buttons and a footer text. The inflate methods chain, with the short form adding
 * the default binding component, and both build from ResourceIds3.settings_sheet. The concrete
 * subclass stores the views through the protected constructor.
 */
package com.norverex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norverex.android.ResourceIds3;

public abstract class SettingsSheetBinding extends ViewDataBinding {

    public final NestedScrollView scrollContainer;
    /**
     * The Compose host is exposed like any other view, and this class sets no content on it.
     */
    public final ComposeView composeHost;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final LinearLayout buttonRow;
    public final Button tertiaryButton;
    public final TextView footerText;

    /**
     * Views are stored in the order given. Three Button parameters sit close together, so a
     * swapped argument in the subclass would compile but point at the wrong button.
     */
    protected SettingsSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            NestedScrollView scrollContainer, ComposeView composeHost, Button primaryButton,
            Button secondaryButton, LinearLayout buttonRow, Button tertiaryButton,
            TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.scrollContainer = scrollContainer;
        this.composeHost = composeHost;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.buttonRow = buttonRow;
        this.tertiaryButton = tertiaryButton;
        this.footerText = footerText;
    }

    public static SettingsSheetBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component, which is null unless one was registered with
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SettingsSheetBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object component) {
        // The cast throws if settings_sheet is bound to another binding class. Root and
        // attachToRoot go straight to inflation.
        return (SettingsSheetBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds3.settings_sheet,
                root, attachToRoot, component);
    }
}
