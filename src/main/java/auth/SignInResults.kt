package auth

/** What the Apple web sign-in gives back: an authorization code, a failure or a cancel. */
sealed class AppleSignInResult {
    data class Success(val token: String) : AppleSignInResult()
    object Failed : AppleSignInResult()
    object AppleCancelled : AppleSignInResult()
}

/** What Facebook Login gives back: an access token, an error or a cancel. */
sealed class FacebookSignInResult {
    data class Success(val token: String) : FacebookSignInResult()
    data class Error(val message: String) : FacebookSignInResult()
    object Cancelled : FacebookSignInResult()
}

/** What Snapchat Login gives back: an access token, an error or a cancel. */
sealed class SnapchatSignInResult {
    data class Success(val token: String) : SnapchatSignInResult()
    object Error : SnapchatSignInResult()
    object Cancelled : SnapchatSignInResult()
}

/** What the Twitter web sign-in gives back: the request token and its verifier, an error or a cancel. */
sealed class TwitterSignInResult {
    data class Success(val token: String, val tokenSecret: String) : TwitterSignInResult()
    object Error : TwitterSignInResult()
    object TwitterCancelled : TwitterSignInResult()
}

/** A finished sign-in: the account's email and whether it was just registered. */
data class LoginSuccessEvent(val email: String, val isNew: Boolean)
