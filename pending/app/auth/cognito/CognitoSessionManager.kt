package app.auth.cognito

import com.amazonaws.auth.AWSSessionCredentials
import com.amazonaws.auth.CognitoCredentialsProvider

/**
 * Session calls go to the credentials provider; only token updates go to the identity manager.
 */
class CognitoSessionManager(
    private val credentialsProvider: CognitoCredentialsProvider,
    private val identityProvider: CognitoIdentityManager
) {

    fun clear() {
        credentialsProvider.c()
    }

    fun getSessionCredentials(): AWSSessionCredentials {
        return credentialsProvider.a()
    }

    fun getIdentityId(): String {
        return credentialsProvider.h()
    }

    fun applyToken(cognito: CognitoToken) {
        identityProvider.updateCredentials(cognito)
    }
}
