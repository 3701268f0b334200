package deviceinfo

/** The device's unique id, which the socket URL carries (ConnectionUrlBuilder). */
interface Clock2 {
    fun getInstanceId(): String
}
