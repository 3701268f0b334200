/*
 * Exposes the four views of a chat input layout (an ImageView, two ComposeView pickers and an
 * EditText message field) as final fields, and declares no variables. Both inflate overloads end
 * in inflateInternal with LAYOUT_CHAT_INPUT, and the shorter one supplies DataBindingUtil's
 * default component.
 */
package com.norverex.android.databinding;

public abstract class ChatInputBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageView imageView;
    public final androidx.compose.ui.platform.ComposeView emojiPickerView;
    public final androidx.compose.ui.platform.ComposeView stickerPickerView;
    public final android.widget.EditText messageInput;

    protected ChatInputBinding(final java.lang.Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.ImageView imageView
        , androidx.compose.ui.platform.ComposeView emojiPickerView
        , androidx.compose.ui.platform.ComposeView stickerPickerView
        , android.widget.EditText messageInput
        ) {
        // The base class receives the root and localFieldCount first; a subclass must pass the
        // views in the order of these parameters, or fields end up holding the wrong views.
        super(bindingComponent, root_, localFieldCount);
        this.imageView = imageView;
        this.emojiPickerView = emojiPickerView;
        this.stickerPickerView = stickerPickerView;
        this.messageInput = messageInput;
    }

    @androidx.annotation.NonNull
    public static ChatInputBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ChatInputBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        // attachToRoot decides whether the inflated root is added to root; with false, root only
        // supplies layout parameters.
        return androidx.databinding.ViewDataBinding.<ChatInputBinding>inflateInternal(inflater, com.norverex.android.ResourceIds3.LAYOUT_CHAT_INPUT, root, attachToRoot, bindingComponent);
    }

}
