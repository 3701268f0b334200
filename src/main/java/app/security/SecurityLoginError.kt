package app.security

/** Why a sign-in failed, as the email form shows it: none, a generic error or a server message. */
sealed class SecurityLoginError {
    object NONE : SecurityLoginError()
    data class Generic(val text: String) : SecurityLoginError()
    data class Message(val text: String) : SecurityLoginError()
}
