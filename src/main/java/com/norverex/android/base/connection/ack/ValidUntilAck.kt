/*
 * Wraps an optional expiry Instant, which may be null, as one ValidUntilResult outcome.
 */
package com.norverex.android.base.connection.ack

import java.time.Instant

class ValidUntilAck(val validUntil: Instant?) : ValidUntilResult()
