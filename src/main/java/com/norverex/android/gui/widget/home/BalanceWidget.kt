/*
 * Wraps a Compose balance display in a classic FrameLayout so that it can be placed in XML
 * layouts. A credit amount comes from the credit XML attribute or from setCredit and is held in
 * LiveData. That value is mapped to a BalanceViewState and rendered with small horizontal and
 * bottom padding.
 */
package com.norverex.android.gui.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.norverex.android.StyleableRes
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.store.presentation.BalanceViewState
import com.norverex.android.ui.theme.AppDimens

class BalanceWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts with no value, so the UI shows the initial state of 0 until the attribute or
     * setCredit supplies one.
     */
    private val credit = MutableLiveData<Long>()
    private val binding = ComposeHostBinding2.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        if (attrs != null) {
            // Read only when the view is inflated from XML; a missing credit attribute yields 0,
            // and the integer is widened to Long.
            val styledAttributes = context.obtainStyledAttributes(
                attrs, StyleableRes.BalanceWidget, 0, 0
            )
            // parameters
            val creditParam = styledAttributes.getInt(StyleableRes.BalanceWidget_credit, 0)
            setCredit(creditParam.toLong())
            styledAttributes.recycle()
        }
        binding.composeView.setThemedContent {
            val balanceViewState by credit.map {
                BalanceViewState(
                    it,
                    true
                )
            }.observeAsState(
                BalanceViewState(0, true)
            )
            Box(
                modifier = Modifier
                    .padding(horizontal = AppDimens.Spacings.small)
                    .padding(bottom = AppDimens.Spacings.small)

            ) {
                // Resolves to a composable overload of the same name that takes the view state,
                // not to this View class.
                BalanceWidget(balanceViewState)
            }
        }
    }

    /**
     * Uses LiveData's setValue, which must run on the main thread; for example, setCredit(150)
     * re-renders with BalanceViewState(150, true).
     */
    fun setCredit(credit: Long) {
        this.credit.value = credit
    }
}
