package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.norverex.android.gui.chat.AppBarActionsSource

/**
 * Temporary placeholder of pending/.../gui/widget/TipTickerWidget.kt (the chat's scrolling tip
 * ticker; its adapter TipTickerAdapter waits on the tip view holders): the members the chat screen
 * and AppBarActionsViewState use, under the real file's names; it stays hidden. Deleted when the
 * real file comes in.
 */
class TipTickerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    data class TipTickerItem(
        val text: CharSequence,
        private val type: Int = 0,
        val weight: Long = 0,
        val timestampMillis: Long = System.currentTimeMillis(),
    )

    init {
        visibility = GONE
    }

    fun bindViewModel(lifecycleOwner: LifecycleOwner, tipTickerWidgetViewModel: AppBarActionsSource) {
    }
}
