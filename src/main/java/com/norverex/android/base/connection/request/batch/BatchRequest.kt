/*
 * Base for JSON requests that carry a list of keys, with version defaulting to 1.
 */
package com.norverex.android.base.connection.request.batch

import com.norverex.android.base.connection.JsonRequest

abstract class BatchRequest<Key>(
    val keys: List<Key>,
    name: String,
    version: Int = 1,
) : JsonRequest(
    name = name,
    version = version
)
