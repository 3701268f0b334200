/*
 * Models authentication failures as sealed types: an API key error and app-check token errors.
 * fromMessage maps a raw message string to a token error by exact keyword match, falling back to
 * UnknownError. Each token error carries a numeric failureReason code, and only the network and
 * host-resolution errors are marked temporary.
 */
package com.norverex.common.authentication.model

sealed interface AuthError {
    sealed interface ApiKeyError : AuthError {
        val message: String

        data object InvalidApiKey : ApiKeyError {
            override val message: String = "invalid api key"
        }
    }

    sealed interface AppCheckTokenError : AuthError {

        val keyword: String

        val failureReason: String

        /**
         * Only NetworkError and ConnectionHostError implement this, so callers can test for it to
         * tell transient failures apart.
         */
        sealed interface TemporaryError : AppCheckTokenError

        /**
         * TooManyRequests, TooManyAttempts and TooManyRequestsPerMinute share code "1", so
         * failureReason alone does not tell them apart.
         */
        data object TooManyRequests : AppCheckTokenError {
            override val keyword: String = "too many requests"
            override val failureReason: String = CODE_TOO_MANY_ATTEMPTS
        }

        data object TooManyAttempts : AppCheckTokenError {
            override val keyword: String = "too many attempts"
            override val failureReason: String = CODE_TOO_MANY_ATTEMPTS
        }

        data object AppAttestationFailed : AppCheckTokenError {
            override val keyword: String = "attestation failed"
            override val failureReason: String = CODE_APP_ATTESTATION_FAILED
        }

        data object NetworkError : AppCheckTokenError, TemporaryError {
            override val keyword: String = "network"
            override val failureReason: String = CODE_NETWORK_ERROR
        }

        data object ConnectionHostError : AppCheckTokenError, TemporaryError {
            override val keyword: String = "unable to resolve host"
            override val failureReason: String = CODE_UNABLE_TO_RESOLVE_HOST
        }

        data object TooManyRequestsPerMinute : AppCheckTokenError {
            override val keyword: String = "per minute per user"
            override val failureReason: String = CODE_TOO_MANY_ATTEMPTS
        }

        data object NoAppCheckProviderInstalledError : AppCheckTokenError {
            override val keyword: String = "no appCheckProvider installed"
            override val failureReason: String = CODE_NO_APP_CHECK_PROVIDER_INSTALLED
        }

        /**
         * Left out of entries, so it is returned only as the fallback in fromMessage.
         */
        data object UnknownError : AppCheckTokenError {
            override val keyword: String = "unknown error"
            override val failureReason: String = CODE_OTHER
        }

        companion object {
            private const val CODE_TOO_MANY_ATTEMPTS = "1"
            private const val CODE_APP_ATTESTATION_FAILED = "2"
            private const val CODE_NETWORK_ERROR = "3"
            private const val CODE_UNABLE_TO_RESOLVE_HOST = "4"
            private const val CODE_OTHER = "5"
            private const val CODE_NO_APP_CHECK_PROVIDER_INSTALLED = "6"

            /**
             * Holds each data object except UnknownError, built on first access.
             */
            private val entries by lazy {
                setOf(
                    TooManyRequests,
                    TooManyAttempts,
                    AppAttestationFailed,
                    NetworkError,
                    ConnectionHostError,
                    TooManyRequestsPerMinute,
                    NoAppCheckProviderInstalledError
                )
            }

            /**
             * Matches the whole message against a keyword, ignoring case but not as a substring.
             * "NETWORK" gives NetworkError, while "network timeout" gives UnknownError. Null,
             * empty or whitespace-only input also returns UnknownError. The keywords are distinct,
             * so at most one entry can match.
             */
            fun fromMessage(message: String?): AppCheckTokenError {
                if (message.isNullOrBlank()) {
                    return UnknownError
                }
                return entries.find {
                    message.equals(
                        other = it.keyword,
                        ignoreCase = true
                    )
                } ?: UnknownError
            }
        }

    }
}
