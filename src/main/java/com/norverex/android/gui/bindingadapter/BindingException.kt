package com.norverex.android.gui.bindingadapter

/**
 * Private to this file, so no other file can throw or catch it by type.
 */
private class BindingException(override val message: String) : RuntimeException(message)
