/*
 * Style, headings, body and link carried by an Info element.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class InfoProperties(
    val style: InfoStyle,
    val heading: String,
    val subHeading: String,
    val body: String,
    val link: Link
)
