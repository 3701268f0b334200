/*
 * IOException that getInfo throws, keeping the fetch failure as its cause.
 */
package com.norverex.core.util

import java.io.IOException

class OpenGraphException(message: String, ex: Throwable): IOException(message, ex)
