package com.norverex.android.gui.dialog

/**
 * Kotlin requires subclasses of a sealed class to share its package and module, so this class
 * cannot move elsewhere.
 */
class CopyrightDialog : CopyrightDialogFragment() {
}
