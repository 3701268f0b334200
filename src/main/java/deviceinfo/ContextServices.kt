package deviceinfo

/** The app's version name and build, which the socket URL carries (ConnectionUrlBuilder). */
interface ContextServices {
    fun getVersion(): String
    fun getBuild(): String
}
