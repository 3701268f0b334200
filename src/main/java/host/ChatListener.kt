package host

/** The host's sign-out: the confirmation (the home menu's action) and the sign-out itself (the confirmed dialog). */
interface ChatListener {
    fun onSignOut()
    fun showSignOutConfirmation()
}
