package com.norverex.android.base.model.setting.storage

import com.norverex.android.base.util.Refreshable

/**
 * Extends Refreshable, so implementers must also meet its contract.
 */
interface UserPreferences: Refreshable {

    /**
     * Element type is unchecked (Set<*>), so callers cast elements themselves.
     */
    fun getStringSet(): Set<*>

    fun clear()

    fun reset()

    fun setToggle(value: Boolean)

    fun isSettingOn(): Boolean

    fun setSwitch(value: Boolean)

    fun setStringValue(value: String)

    fun setChecked(value: Boolean)

    fun setEnabledState(value: Boolean)

    fun isReminderOn(): Boolean

    fun setMarked(value: Boolean)

    fun setHighlighted(value: Boolean)

    fun isModeActive(): Boolean

    fun isFlagSet(): Boolean

    fun setStringSet(value: Set<*>)

    fun isFeatureEnabled(): Boolean

    fun isHintShown(): Boolean

    /**
     * Nullable, unlike the boolean getters, so callers must handle no value.
     */
    fun getStringValue(): String?

    fun isOptionSelected(): Boolean
}
