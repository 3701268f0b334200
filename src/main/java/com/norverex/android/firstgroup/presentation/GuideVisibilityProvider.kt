/*
 * A single-method interface, usable as a lambda, that answers whether the guide should be shown.
 */
package com.norverex.android.firstgroup.presentation

fun interface GuideVisibilityProvider {

    fun shouldShowGuide(): Boolean
}
