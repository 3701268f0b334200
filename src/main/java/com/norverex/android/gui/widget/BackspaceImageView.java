package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The media tray's backspace key: each tap is handed to its listener, which deletes from the chat
 * bar's input.
 */
public class BackspaceImageView extends AppCompatImageView {

    public interface BackspaceListener {
        void onBackspacePressed();
    }

    private BackspaceListener listener;

    public BackspaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onBackspacePressed();
            }
        });
    }

    public void setOnKeyEventListener(BackspaceListener listener) {
        this.listener = listener;
    }
}
