/*
 * Interactor outcome with a message; success messages default to empty.
 */
package com.norverex.android.gui.userprofile

sealed class InteractorResult(val message: String) {
    class ErrorResult(message: String) : InteractorResult(message)
    class SuccessResult(message: String = "") : InteractorResult(message)
}
