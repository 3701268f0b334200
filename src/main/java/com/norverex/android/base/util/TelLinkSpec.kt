/*
 * Telephone link whose uri is built from the normalized raw number.
 */
package com.norverex.android.base.util

import android.telephony.PhoneNumberUtils
import kotlin.ranges.IntRange

data class TelLinkSpec(override val rawString: String, override val range: IntRange) : ResolvableLinkSpec() {
    /**
     * Computed once at construction, for example "(555) 123-4567" becomes "5551234567", so the uri
     * is "tel:5551234567".
     */
    private val normalizedNumber: String = PhoneNumberUtils.normalizeNumber(rawString)
    override val uri: String = "tel:$normalizedNumber"
}
