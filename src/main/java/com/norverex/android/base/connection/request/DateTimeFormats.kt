/*
 * Holds one shared ISO-8601 instant formatter for timestamps in request bodies.
 */
package com.norverex.android.base.connection.request

import java.time.format.DateTimeFormatter

val isoInstantFormatter: DateTimeFormatter =
    DateTimeFormatter.ISO_INSTANT
