package host

/** A host whose unread counters a list asks to refresh (the groups list after a change). */
interface HostRefreshable {
    fun onMessagesRefresh()
}
