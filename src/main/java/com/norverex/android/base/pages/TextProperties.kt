/*
 * Holds the single string that both Text and SubHeading elements carry.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class TextProperties(val text: String)
