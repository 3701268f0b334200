package host

/** A host that opens the store (the deep-link router asks it to). */
interface SignOutListener {
    fun openStore(target: StoreTarget?)
}
