package auth

/** Gives LoginController the push token that a logout asks the server to forget. */
fun interface LoginStore {
    fun getToken(): String?
}
