/*
 * Wraps a CognitoCredentialsProvider to read the session credentials and identity id and to clear
 * them. New CognitoToken values go to the CognitoIdentityManager instead of the provider.
 */
package app.auth.cognito

import com.amazonaws.auth.AWSSessionCredentials
import com.amazonaws.auth.CognitoCredentialsProvider

class CognitoSessionManager(
    private val credentialsProvider: CognitoCredentialsProvider,
    private val identityProvider: CognitoIdentityManager
) {

    fun clear() {
        credentialsProvider.clear()
    }

    fun getSessionCredentials(): AWSSessionCredentials {
        return credentialsProvider.credentials
    }

    fun getIdentityId(): String {
        return credentialsProvider.identityId
    }

    fun applyToken(cognito: CognitoToken) {
        identityProvider.updateCredentials(cognito)
    }
}
