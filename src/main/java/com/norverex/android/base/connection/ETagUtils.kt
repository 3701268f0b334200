/*
 * Maps null to the empty ETag and joins ETag values with commas, as in a,b.
 */
package com.norverex.android.base.connection

fun normalizeETag(eTag: ETag?): ETag {
    return eTag ?: ETag.getEmpty()
}

fun String?.eTagOrEmpty(): ETag {
    return if (this != null) ETag(this) else ETag.getEmpty()
}

fun Iterable<ETag>.joinETags(): String {
    return this.joinToString(separator = ",") { eTag -> eTag.value }
}
