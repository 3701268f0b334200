/*
 * Exposes a compile-time limit of 700 next to the members inherited from LocaleConstants.
 */
package com.norverex.android.common

import com.norverex.android.base.util.LocaleConstants

object SharedConstants : LocaleConstants() {
    const val MAX_ITEMS = 700
}
