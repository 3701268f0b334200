package com.norverex.android.util

import android.content.Context

/** Copies [text] to the clipboard, as [UiHelper.copyTextToClipboard] does. */
fun Context.copyTextToClipboard(text: String) = UiHelper.copyTextToClipboard(this, text)
