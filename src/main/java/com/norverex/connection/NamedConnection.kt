/*
 * Describes a connection that exposes a name and can be closed.
 */
package com.norverex.connection

interface NamedConnection {

    val name: String

    fun close()
}
