/*
 * Process-wide replaceable handlers for strings and throwables; both default to doing nothing.
 */
package com.norverex.common

object Callbacks {
    var stringHandler: (String) -> Unit = { }
    var throwableHandler: (Throwable) -> Unit = { }
}
