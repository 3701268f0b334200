/*
 * Unchecked exception that carries a required, non-null message.
 */
package com.norverex.android.gui.bindingadapter

class BindingException(override val message: String) : RuntimeException(message)
