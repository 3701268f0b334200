package repository

/**
 * Fetches a list from the server (the group recommendations) and hands it to its callbacks.
 */
interface ConnectionHelper {
    fun fetchList(callbacks: ListCallbacks)

    interface ListCallbacks {
        fun onSuccess(items: Collection<*>)

        fun onError(code: Int, subCode: Int?)
    }
}
