/*
 * Formats a number with the default locale's NumberFormat, building a new instance per call; with
 * the default zero fraction digits it rounds to a whole number.
 */
@file:JvmName("NumberFormatKt")

package com.norverex.android.gui.util

import java.text.NumberFormat

fun Number.formatNumber(minimumFractionDigits: Int = 0, maximumFractionDigits: Int = 0): String =
    NumberFormat.getNumberInstance().apply {
        this.minimumFractionDigits = minimumFractionDigits
        this.maximumFractionDigits = maximumFractionDigits
    }.format(this)
