package viewstate

import com.norverex.android.gui.authentication.remote.TwitterRequestToken

/** The provider choice, with the last error shown on it (empty for none). */
data class SelectAuthProvider(val message: String)

/** Signing in: the progress banner's text. */
data class SigningIn(val message: String)

/** Twitter's sign-in page is to be shown for this request token. */
data class TwitterSignIn(val request: TwitterRequestToken)
