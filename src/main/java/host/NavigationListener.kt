package host

/** A host that can switch its main tabs (ActivityMain: Discover and the recent chats). */
interface NavigationListener {
    fun showDiscover()
    fun showChats()
}
