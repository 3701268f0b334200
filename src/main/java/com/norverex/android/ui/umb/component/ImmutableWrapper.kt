package com.norverex.android.ui.umb.component

import androidx.compose.runtime.Immutable

/*
* This is a workaround to make sure compose knows a wrapped object is stable,
* use sparingly as syntactically it makes it easy to miss read.
* should only ever be used in presentation layers or as a last resort, and with a
* comment explaining why it's safe to be used, if not obvious.
*/
@Immutable
data class ImmutableWrapper<T>(val value: T)
