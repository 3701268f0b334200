/*
 * Shared item spacing: 40 converted with toPixels, computed once.
 */
package com.norverex.android.gui.pages.utils

import com.norverex.android.gui.util.toPixels

val spacing: Int = 40.toPixels()
