/*
 * Sets the reputation icon through UiHelper. A null reputation is passed as -10, the same as in
 * setReputationText.
 */
package com.norverex.android.gui.bindingadapter

import com.norverex.android.android.widget.TintDisableableImageView
import com.norverex.android.util.UiHelper

object TintImageBindingAdapter {
    @JvmStatic
    fun setReputationTint(view: TintDisableableImageView, reputation: Int?) {
        UiHelper.setBadgeIcon(
            reputation ?: -10,
            view
        )
    }
}
