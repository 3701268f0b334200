/*
 * Supplies fixed log tags taken from the simple class names of the repository and the batch
 * handler.
 */
package com.norverex.android.base.model.store.network

/**
 * Log tags for [ProductRepository] ([repositoryTag]) and [ProductBatchHandler] ([handlerTag]).
 */
object ProductLogTags {
    /**
     * Both tags are computed once, when the object is first initialized.
     */
    private val repositoryTag = ProductRepository::class.java.simpleName
    private val handlerTag = ProductBatchHandler::class.java.simpleName

    fun getHandlerTag(): String {
        return handlerTag
    }

    fun getRepositoryTag(): String {
        return repositoryTag
    }
}
