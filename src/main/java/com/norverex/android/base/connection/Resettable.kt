/*
 * Declares one reset method for implementations to define.
 */
package com.norverex.android.base.connection

interface Resettable {
    fun reset()
}
