/*
 * Holds a response code, ETag, optional max-age and payload, and compares instances by value over
 * all four fields.
 */
package com.norverex.android.base.connection

class ETagResponse<T>(
    val code: Int,
    val eTag: ETag,
    val maxAge: Int?,
    val data: T
) {
    /**
     * This is computed once, on first access. Only codes 200 through 299 count as cacheable, so
     * 304 does not.
     */
    val cacheable: Boolean by lazy { ServerResponse.StatusCodes.isSuccess(code) }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ETagResponse<*>) return false
        return true
                && this.code == other.code
                && this.eTag == other.eTag
                && this.maxAge == other.maxAge
                && this.data == other.data
    }

    /**
     * Folds the four field hashes with the multiply-by-31 scheme and uses zero for a null maxAge
     * or data, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result: Int = code.hashCode()
        result = result * 31 + eTag.hashCode()
        result = result * 31 + (maxAge?.hashCode() ?: 0)
        result = result * 31 + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ETagResponseObject(" +
                "code=$code, " +
                "eTag=$eTag, " +
                "maxAge=$maxAge, " +
                "data=$data" +
                ")"
    }
}
