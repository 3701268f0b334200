/*
 * Reports the carrier name, preferring the network operator over the SIM operator and trimming it.
 * It gives "unknown" when there is no TelephonyManager or both names are blank.
 */
package com.norverex.android.util

import android.content.Context
import android.telephony.TelephonyManager
import deviceinfo.FileStore

class NetworkOperatorProvider(private val context: Context) : FileStore {
    override fun getNetworkOperatorName(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        return telephonyManager?.run {
            // ifBlank turns a blank name into null, so the elvis operator falls through to the SIM
            // name.
            networkOperatorName?.ifBlank { null }
                ?: simOperatorName?.ifBlank { null }
        }?.trim().orEmpty().ifBlank { "unknown" }
    }
}
