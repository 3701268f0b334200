package com.norverex.android.gui.util

import java.text.NumberFormat

/** A count as the user's locale writes whole numbers (1,234). */
fun formatCount(count: Int): String = NumberFormat.getIntegerInstance().format(count)
