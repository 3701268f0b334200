/*
 * Builds a CognitoSessionManager from a CognitoCredentialsProvider and a CognitoIdentityManager.
 * get() pulls one value from each stored provider, casts it and passes both to the static
 * provideCognitoProvider. That method constructs a new session manager, so each get() call returns
 * a fresh instance.
 */
package app.auth.cognito;

import javax.inject.Provider;

import com.amazonaws.auth.CognitoCredentialsProvider;

import dagger.internal.Factory;

@SuppressWarnings("rawtypes")
public final class CognitoProviderFactory implements Factory<CognitoSessionManager> {
    /**
     * Stored as a raw Provider; get() casts its value to CognitoCredentialsProvider only when it
     * runs.
     */
    private final Provider credentialsProvider;

    private final Provider identityProvider;

    public CognitoProviderFactory(Provider<CognitoCredentialsProvider> credentialsProvider, Provider<CognitoIdentityManager> identityProvider) {
        this.credentialsProvider = credentialsProvider;
        this.identityProvider = identityProvider;
    }

    public static CognitoProviderFactory create(Provider credentialsProvider, Provider identityProvider) {
        return new CognitoProviderFactory(credentialsProvider, identityProvider);
    }

    /**
     * Can also be called directly with ready objects, bypassing the stored providers.
     */
    public static CognitoSessionManager provideCognitoProvider(CognitoCredentialsProvider credentialsProvider, CognitoIdentityManager identityProvider) {
        return new CognitoSessionManager(credentialsProvider, identityProvider);
    }

    @Override
    public CognitoSessionManager get() {
        return provideCognitoProvider(
                (CognitoCredentialsProvider) credentialsProvider.get(),
                (CognitoIdentityManager) identityProvider.get());
    }
}
