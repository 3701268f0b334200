package auth

import com.norverex.android.gui.authentication.remote.TwitterAccessToken
import com.norverex.android.gui.authentication.remote.TwitterRequestToken

/** Twitter's OAuth 1 steps: a request token, then an access token for the verified request token. */
interface TwitterAuth {
    fun requestRequestToken(onSuccess: (TwitterRequestToken) -> Unit, onFailure: () -> Unit)
    fun requestAccessToken(verifier: String, token: String, onSuccess: (TwitterAccessToken) -> Unit, onFailure: () -> Unit)
}
