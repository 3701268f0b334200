package com.norverex.android.base.pages

import androidx.annotation.Keep
import java.time.Instant

/**
 * Either bound may be null; Instant values use the shared Gson serializer.
 */
@Keep
data class Validity(
    @q4.c_2("fromTime") val from: Instant?,
    @q4.c_2("endTime") val to: Instant?
)
