/*
 * Exposes the simple class name of UserProfileViewModelImpl as a package-wide log tag.
 */
package com.norverex.android.gui.userprofile

private val TAG = UserProfileViewModelImpl::class.java.simpleName

val tag
    get() = TAG
