/*
 * Sets a TextInputLayout error from a string resource id; a null id clears the error.
 */
package com.norverex.android.gui.bindingadapter

import com.google.android.material.textfield.TextInputLayout

object ErrorMessageBindingAdapter {
    @JvmStatic
    fun setErrorFromResource(view: TextInputLayout, errorMessage: Int?) {
        view.error = errorMessage?.let {
            view.context?.getString(it)
        }
    }
}
