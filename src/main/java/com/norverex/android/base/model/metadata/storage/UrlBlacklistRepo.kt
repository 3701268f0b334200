/*
 * Contract for a cached URL blacklist: observable entries and expiry, a match check, and a manual
 * refresh trigger.
 */
package com.norverex.android.base.model.metadata.storage

import com.norverex.android.base.model.metadata.BlacklistUrl
import java.time.Instant
import kotlinx.coroutines.flow.StateFlow

interface UrlBlacklistRepo {

  val blacklistUrls: StateFlow<List<BlacklistUrl>>

  val validUntil: StateFlow<Instant>

  suspend fun isBlacklisted(url: String): Boolean

  fun requestUpdate()
}
