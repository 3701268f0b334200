package com.norverex.connection

/**
 * Callers drive the returned handle with start and cancel; the outcome arrives on the callback
 * passed here.
 */
interface RequestFactory {

    /**
     * Create a concrete RequestHandle.
     *
     * @param callback the object which will receive notification when the task completes either successfully or
     * unsuccessfully
     * @return the concrete RequestHandle
     */
    fun create(callback: RequestHandle.RequestCallback): RequestHandle
}
