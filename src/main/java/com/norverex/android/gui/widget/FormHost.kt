/*
 * Gives a form's input field, container and root view to callers.
 */
package com.norverex.android.gui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.EditText

interface FormHost {
    fun getInputField(): EditText
    fun getContainer(): ViewGroup
    fun getRoot2(): View
}
