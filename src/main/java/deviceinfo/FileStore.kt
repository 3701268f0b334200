package deviceinfo

/** The name of the device's mobile network operator, which the socket URL carries (ConnectionUrlBuilder). */
interface FileStore {
    fun getNetworkOperatorName(): String
}
