/*
 * Binding adapters that set a bottom sheet action widget's enabled and highlighted flags and treat
 * a null bound value as false.
 */
package com.norverex.android.gui.bindingadapter

import androidx.databinding.BindingAdapter
import com.norverex.android.gui.widget.BottomSheetActionWidget

@BindingAdapter(value = ["actionEnabled"])
fun bindActionEnabled(view: BottomSheetActionWidget, value: Boolean?) {
    view.actionEnabled = value ?: false
}

@BindingAdapter(value = ["actionHighlighted"])
fun bindActionHighlighted(view: BottomSheetActionWidget, value: Boolean?) {
    view.actionHighlighted = value ?: false
}
