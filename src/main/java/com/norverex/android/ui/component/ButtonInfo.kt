/*
 * Pairs a button's label with the action run when it is pressed.
 */
package com.norverex.android.ui.component

data class ButtonInfo(val text: String, val onClick: () -> Unit,)
