/*
 * Keeps a permit count between zero and the inherited limit under the instance lock. isExhausted
 * adds one while below the limit, and isAllowed takes one while any remain.
 */
package com.norverex.connection

class PermitPool(limit: Int) : RateLimit(limit) {

    private var count = 0

    @Synchronized
    override fun isAllowed(): Boolean {
        if (count > 0) {
            --count
            return true
        }
        return false
    }

    @Synchronized
    override fun isExhausted(): Boolean {
        if (count < limit) {
            ++count
            return true
        }
        return false
    }
}
