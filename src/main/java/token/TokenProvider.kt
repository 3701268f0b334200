package token

/** Gives the push token that the app registers with the server. */
interface TokenProvider {
    fun getToken(): String
}
