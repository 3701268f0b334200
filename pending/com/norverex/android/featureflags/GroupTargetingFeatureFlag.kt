package com.norverex.android.featureflags

import androidx.annotation.Keep
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.norverex.android.base.util.NullableTypeAdapterFactory
import com.norverex.android.base.util.createGson
import com.norverex.common.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.json.JSONObject

/**
 * Tag shared by the parse-failure log in the companion.
 */
private val TAG = GroupTargetingFeatureFlag::class.java.simpleName

/**
 * An abstract class to be extended by feature flags which target particular
 * group IDs. This class will handle checking whether a particular group ID should
 * be included in the flag or not.
 *
 * @param key The key of the flag.
 */
sealed class GroupTargetingFeatureFlag(
    key: String,
    val fallback: GroupTargetingValue,
) : FeatureFlag<JSONObject>(
    key,
    JSONObject(createGson().toJson(fallback)),
) {

    companion object {
        /**
         * Defines whether a particular group ID is included in targeting by the flag.
         */
        private fun isGroupIncluded(
            flag: GroupTargetingFeatureFlag,
            value: JSONObject,
            groupId: Long
        ): Boolean {

            // Built on every check, using the extra NullableTypeAdapterFactory registration for
            // reading incoming flag values.
            val gson: Gson = createGson { registerTypeAdapterFactory(NullableTypeAdapterFactory()) }

            // A value that cannot be parsed falls back to the flag's own fallback, so one
            // malformed update logs an error instead of failing the flow.
            val groupTargeting = try {
                gson.fromJson<GroupTargetingValue>(
                    value.toString(),
                    GroupTargetingValueTypeToken().type
                )
            } catch (e: Exception) {
                Logger.error(TAG, "Unable to parse: $value", e)
                flag.fallback
            }

            // Destructuring follows constructor order, so channelIds here is the groupIds
            // property.
            val (state, channelIds) = groupTargeting

            // A parsed value without "enabled" leaves state null and ends in the false branch.
            return if (state == GroupTargetingValue.State.ALL) {
                true
            } else if (state == GroupTargetingValue.State.PARTIAL) {
                // PARTIAL with no "channelIds" list excludes every group.
                channelIds?.contains(groupId) ?: false
            } else {
                false
            }

        }

        /**
         * Returns a flow of [Boolean] for such flag. Collecting on that flow will check for each
         * new value of the flag whether that value grants access, based on the [groupId]
         * given to this method.
         *
         * @param flag The flag to be checked.
         * @param groupId The group ID to check for access.
         * @return A flow of [Boolean] for that flag.
         */
        internal fun FeatureFlagStore.getFlagValueFlowForGroup(
            flag: GroupTargetingFeatureFlag,
            groupId: Long
        ): Flow<Boolean> {
            val flagValueFlow = getFlagValueFlow(flag)
            return flagValueFlow.map { isGroupIncluded(flag, it, groupId) }
        }

        /**
         * Subclass keeps GroupTargetingValue's type available to Gson at runtime.
         */
        private class GroupTargetingValueTypeToken : TypeToken<GroupTargetingValue>()
    }

    /**
     * Kept from shrinking so Gson can still map the serialized names onto these fields.
     */
    @Keep
    data class GroupTargetingValue(
        @SerializedName("enabled") val state: State,
        @SerializedName("channelIds") val groupIds: List<Long>? = null
    ) {

        companion object {

            private val ALL_ENABLED = GroupTargetingValue(
                state = GroupTargetingValue.State.ALL,
            )

            private val ALL_DISABLED = GroupTargetingValue(
                state = GroupTargetingValue.State.NONE,
            )

            val disabled: GroupTargetingValue
                get() = ALL_DISABLED
        }

        enum class State {
            /**
             * JSON carries lower-case state names, e.g. "partial" maps to PARTIAL.
             */
            @SerializedName("all")
            ALL,

            @SerializedName("partial")
            PARTIAL,

            @SerializedName("none")
            NONE
        }
    }
}
