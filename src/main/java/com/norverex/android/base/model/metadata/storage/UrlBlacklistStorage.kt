/*
 * Storage contract for blacklist rows: replaceAll clears and then inserts, and validUntil may emit
 * null, which the repository filters out.
 */
package com.norverex.android.base.model.metadata.storage

import com.norverex.android.base.model.metadata.BlacklistUrl
import java.time.Instant
import kotlinx.coroutines.flow.Flow

interface UrlBlacklistStorage {

  fun insertAll(blacklistUrls: List<BlacklistUrl>)

  suspend fun replaceAll(blacklistUrls: List<BlacklistUrl>) {
    clear()
    insertAll(blacklistUrls)
  }

  fun clear()

  val blacklistUrls: Flow<List<BlacklistUrl>>
  val validUntil: Flow<Instant?>
}
