/*
 * Enumerates tip-related preference keys, each carrying the id it is stored under.
 */
package com.norverex.android.base.model.setting.storage

internal enum class TipSetting(
    override val id: String
) : PrefKey {
    SEND_TIPS(
        id = "disabled_confirm_send_tips"
    ),
}
