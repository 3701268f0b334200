/*
 * Defines the contract for reading flags. Callers can observe a flag as a flow of booleans, or as
 * a flow carrying the value with a rule variation and a reason. A one-shot read takes a duration
 * and returns a nullable Boolean. Reasons form a sealed hierarchy, so a when over them can be
 * exhaustive.
 */
package com.norverex.android.featureflags

import java.time.Duration
import kotlinx.coroutines.flow.Flow

interface FeatureFlagRepository {

    /**
     * Observes the value of [flag].
     */
    fun observeFlag(flag: FeatureFlag): Flow<Boolean>

    /**
     * Observes the value of [flag] along with the reason it has that value.
     */
    fun observeFlagWithReason(flag: FeatureFlag): Flow<FlagValueWithReason>

    /**
     * The nullable result makes callers handle the case where no value is returned within the
     * duration.
     */
    fun getFlagValueWithTimeout(flag: FeatureFlag, duration: Duration): Boolean?

    data class FlagValueWithReason(
        val value: Boolean,
        val ruleVariation: Int = 0,
        val reason: FeatureFlagReason = FeatureFlagReason.UnknownReason
    )

    /**
     * toString prints the concrete class's simple name with the message in parentheses, for
     * example TargetingOffReason(Targeting is off. You're getting the configured off-value.).
     */
    sealed class FeatureFlagReason(val message: String) {
        override fun toString(): String {
            return "${this::class.java.simpleName}($message)"
        }

        object UnknownReason : FeatureFlagReason("Unknown reason, unknown value.")
        object TargetingOffReason : FeatureFlagReason("Targeting is off. You're getting the configured off-value.")
        object RuleMatchReason : FeatureFlagReason("Targeting is on. You match a rule and getting the rule value.")
        object FallthroughReason : FeatureFlagReason("Targeting is on. You didn't match any rules and getting the configured default on-value.")
        class FlagNotFoundReason(exception: Exception?) : ErrorReason("Flag not found. You are getting locally defined default value.", exception)
        object FlaggingDisabledReason : ErrorReason("Flagging disabled internally. You are getting locally defined default value.", null)
        // The given systemErrorKind is written into the message text.
        class SystemErrorReason(systemErrorKind: String, exception: Exception?) : ErrorReason("FLag system error: $systemErrorKind. You are getting locally defined default value.", exception)

        // All three error reasons share this subclass, so a single when branch can match any of
        // them.
        sealed class ErrorReason(message: String, exception: Exception?) : FeatureFlagReason(message)
    }
}
