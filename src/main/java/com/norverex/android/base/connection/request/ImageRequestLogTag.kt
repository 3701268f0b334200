package com.norverex.android.base.connection.request

/**
 * Simple name of [ImageDataRequest], used to prefix its error messages.
 */
val imageRequestLogTag: String = ImageDataRequest::class.java.simpleName
