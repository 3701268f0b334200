/*
 * Hides the LaunchDarkly LDClient behind a small interface for evaluating boolean flags, switching
 * the evaluation context and subscribing to flag changes. createClient chooses the implementation:
 * one that delegates to the SDK, or, when no client is given, one that returns each flag's
 * defaultValue and ignores context and listeners. Detailed evaluations turn the SDK's
 * EvaluationReason into FeatureFlagRepository reason types, so callers never handle SDK reason
 * objects.
 */
package com.norverex.android.featureflags

import com.launchdarkly.sdk.EvaluationDetail
import com.launchdarkly.sdk.EvaluationReason
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.FeatureFlagChangeListener
import com.launchdarkly.sdk.android.LDClient

/**
 * Feature flag client operations, a facade over the LaunchDarkly client.
 */
internal interface FlagClient {
    fun evaluateBoolean(flag: FeatureFlag): Boolean
    fun identify(context: LDContext)
    fun registerFlagListener(flagKey: String, listener: FeatureFlagChangeListener)
    fun unregisterFlagListener(flagKey: String, listener: FeatureFlagChangeListener)

    /**
     * Returns the same boolean as evaluateBoolean, together with the variation index and the
     * reason for that value.
     */
    fun evaluateDetails(flag: FeatureFlag): FeatureFlagRepository.FlagValueWithReason

    companion object {
        /**
         * Factory for creating FlagClient instances
         * @param client LaunchDarkly client, or null for a client returning default values
         * @return FlagClient instance
         */
        fun createClient(client: LDClient?): FlagClient {
            return if (client == null) NoOpFlagClient() else LaunchDarklyFlagClient(client)
        }
    }

    private class LaunchDarklyFlagClient(
        private val client: LDClient
    ) : FlagClient {

        /**
         * Maps SDK reason kinds onto repository reasons: TARGET_MATCH and RULE_MATCH become
         * RuleMatchReason, FALLTHROUGH and PREREQUISITE_FAILED become FallthroughReason, and OFF
         * becomes TargetingOffReason.
         */
        private fun EvaluationDetail<Boolean>.toFlagDetails(): FeatureFlagRepository.FlagValueWithReason {
            val reason = when (this.reason?.kind) {
                EvaluationReason.Kind.TARGET_MATCH,
                EvaluationReason.Kind.RULE_MATCH ->
                    FeatureFlagRepository.FeatureFlagReason.RuleMatchReason

                EvaluationReason.Kind.FALLTHROUGH,
                EvaluationReason.Kind.PREREQUISITE_FAILED ->
                    FeatureFlagRepository.FeatureFlagReason.FallthroughReason

                EvaluationReason.Kind.OFF ->
                    FeatureFlagRepository.FeatureFlagReason.TargetingOffReason

                // A missing reason is handled like an error, and the errorKind then picks the
                // result, with any exception carried along.
                EvaluationReason.Kind.ERROR, null -> {
                    when (this.reason?.errorKind) {
                        EvaluationReason.ErrorKind.FLAG_NOT_FOUND ->
                            FeatureFlagRepository.FeatureFlagReason.FlagNotFoundReason(exception = this.reason.exception)

                        // These error kinds keep their enum name as the label, so CLIENT_NOT_READY
                        // yields SystemErrorReason("CLIENT_NOT_READY", exception).
                        EvaluationReason.ErrorKind.CLIENT_NOT_READY,
                        EvaluationReason.ErrorKind.MALFORMED_FLAG,
                        EvaluationReason.ErrorKind.USER_NOT_SPECIFIED,
                        EvaluationReason.ErrorKind.WRONG_TYPE -> FeatureFlagRepository.FeatureFlagReason.SystemErrorReason(
                            this.reason.errorKind.name,
                            this.reason.exception
                        )

                        // EXCEPTION, or no error kind at all, gets the fixed label "Unknown".
                        EvaluationReason.ErrorKind.EXCEPTION, null -> FeatureFlagRepository.FeatureFlagReason.SystemErrorReason(
                            "Unknown",
                            this.reason?.exception
                        )
                    }
                }
            }
            // The SDK's variationIndex is passed through unchanged as ruleVariation.
            return FeatureFlagRepository.FlagValueWithReason(
                value = this.value,
                ruleVariation = this.variationIndex,
                reason = reason
            )
        }

        /**
         * Listeners are keyed by flag key, so unregistering needs the same key and the same
         * listener instance.
         */
        override fun registerFlagListener(flagKey: String, listener: FeatureFlagChangeListener) {
            client.registerFeatureFlagListener(flagKey, listener)
        }

        override fun evaluateBoolean(flag: FeatureFlag): Boolean {
            // The flag's defaultValue is the fallback the SDK returns when it cannot evaluate the
            // flag.
            return client.boolVariation(flag.key, flag.defaultValue)
        }

        override fun unregisterFlagListener(flagKey: String, listener: FeatureFlagChangeListener) {
            client.unregisterFeatureFlagListener(flagKey, listener)
        }

        override fun identify(context: LDContext) {
            // Later evaluations and change notifications refer to this context.
            client.identify(context)
        }

        override fun evaluateDetails(flag: FeatureFlag): FeatureFlagRepository.FlagValueWithReason {
            // Uses the same key and default as evaluateBoolean, so both methods agree on the
            // value.
            return client.boolVariationDetail(
                flag.key,
                flag.defaultValue
            ).toFlagDetails()
        }
    }

    /**
     * Chosen by createClient when no LDClient is supplied; every read returns the flag's
     * defaultValue.
     */
    private class NoOpFlagClient : FlagClient {
        override fun evaluateBoolean(flag: FeatureFlag): Boolean {
            return flag.defaultValue
        }

        override fun identify(context: LDContext) {
            // No-op for NoOpFlagClient
        }

        override fun registerFlagListener(flagKey: String, listener: FeatureFlagChangeListener) {
            // No-op for NoOpFlagClient
        }

        override fun unregisterFlagListener(flagKey: String, listener: FeatureFlagChangeListener) {
            // No-op for NoOpFlagClient
        }

        override fun evaluateDetails(flag: FeatureFlag): FeatureFlagRepository.FlagValueWithReason {
            // A ruleVariation of -1 together with FlaggingDisabledReason sets these results apart
            // from values the SDK evaluated.
            return FeatureFlagRepository.FlagValueWithReason(
                value = flag.defaultValue,
                ruleVariation = -1,
                reason = FeatureFlagRepository.FeatureFlagReason.FlaggingDisabledReason
            )
        }
    }
}
