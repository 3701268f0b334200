/*
 * Inflates a card layout and attaches it to this FrameLayout; it reads no XML attributes and
 * exposes no setters, so its content comes only from the inflated layout.
 */
package com.norverex.android.gui.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.norverex.android.databinding.CardTextViewBinding

class StoreWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = CardTextViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

}
