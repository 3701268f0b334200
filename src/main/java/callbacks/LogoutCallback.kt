package callbacks

/** Called by LoginController once the server has answered a logout. */
fun interface LogoutCallback {
    fun onComplete()
}
