/*
 * Keeps an in-memory copy of the URL blacklist in sync with Room storage and refreshes it from the
 * server over a socket connection. Database flows feed the two state flows. Server responses
 * replace the stored rows, which then flow back into memory. checkUpdate runs at construction and
 * on every isBlacklisted call, and sends a request only after nextUpdateTime and once the cached
 * expiry has passed. The updating flag keeps at most one request outstanding between checkUpdate
 * and requestUpdate.
 */
package com.norverex.android.base.model.metadata.storage

import callback.ResponseCallback
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.BlacklistUrlsAck
import com.norverex.android.base.connection.request.RequestMetadataUrlBlacklist
import com.norverex.android.base.model.metadata.BlacklistUrl
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import java.time.Instant
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UrlBlacklistRepoImpl(
  private val webSocketConnector: SocketConnection,
  private val urlBlacklistDatabase: UrlBlacklistDatabase,
  ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : UrlBlacklistRepo {

  private val scope: CoroutineScope = CoroutineScope(ioDispatcher)
  @Volatile
  private var nextUpdateTime: Instant = Instant.now()
  private val _blacklistUrls: MutableStateFlow<List<BlacklistUrl>> =
    MutableStateFlow(emptyList())
  /**
   * Starts at construction time, so until the database emits, checkUpdate sees the cache as
   * expired.
   */
  private val _validUntil: MutableStateFlow<Instant> = MutableStateFlow(Instant.now())
  /**
   * Set when a request is claimed, and cleared by the response handler or when checkUpdate finds
   * the cache still valid.
   */
  private val updating: AtomicBoolean = AtomicBoolean(false)

  override val blacklistUrls: MutableStateFlow<List<BlacklistUrl>>
    get() = _blacklistUrls

  override val validUntil: MutableStateFlow<Instant>
    get() = _validUntil

  private val responseListener = ResponseCallback<List<BlacklistUrl>, RequestMetadataUrlBlacklist> { response, request ->
    onBlacklistUrlResponse(response, request)
  }

  init {
    // Listen for updates in the database and update the local cache
    urlBlacklistDatabase.urlBlacklistStorage().blacklistUrls
      .filterNotNull()
      .distinctUntilChanged()
      .onEach { _blacklistUrls.value = it }
      .launchIn(scope)
    urlBlacklistDatabase.urlBlacklistStorage().validUntil
      .filterNotNull()
      .distinctUntilChanged()
      .onEach { _validUntil.value = it ?: Instant.now() }
      .launchIn(scope)
    checkUpdate()
  }

  private fun onBlacklistUrlResponse(
    response: ServerResponse<List<BlacklistUrl>>,
    request: RequestMetadataUrlBlacklist
  ) {
    Logger.debug(TAG, "blacklistUrlRequestListener: request: $request response $response")
    if (response.isSuccess) {
      val urls = response.data as List<BlacklistUrl>?
      urls?.let {
        scope.launch {
          urlBlacklistDatabase.urlBlacklistStorage().replaceAll(it)
        }
      }
    } else {
      // On failure, wait 60 seconds before checkUpdate may request again.
      nextUpdateTime = Instant.now().plusSeconds(60)
    }
    // Cleared as soon as the response arrives, before the database write finishes.
    updating.set(false)
  }

  private fun checkUpdate() {
    if (nextUpdateTime.isBefore(Instant.now()) && !updating.getAndSet(true)) {
      scope.launch {
        val storedValidUntil = _validUntil.value
        if (storedValidUntil.isBefore(Instant.now())) {
          sendBlacklistRequest()
        } else {
          // Cache still valid: skip checks until it expires.
          nextUpdateTime = storedValidUntil
          updating.set(false)
        }
      }
    }
  }

  private fun sendBlacklistRequest() {
    val request = RequestMetadataUrlBlacklist()
    webSocketConnector.send(request, BlacklistUrlsAck(request, responseListener))
  }

  override suspend fun isBlacklisted(url: String): Boolean {
    return withContext(defaultDispatcher) {
      // Entries whose regex failed to compile never match; a partial match anywhere in the URL
      // counts.
      val matches = _blacklistUrls.value.any { blacklistUrl ->
        blacklistUrl.pattern?.containsMatchIn(url) == true
      }
      // Runs after matching, so this call answers from the current list, not a refreshed one.
      checkUpdate()
      matches
    }
  }

  override fun requestUpdate() {
    // Ignores nextUpdateTime but still yields to a request already in flight.
    if (!updating.getAndSet(true)) {
      sendBlacklistRequest()
    }
  }

  companion object {
    private val TAG = UrlBlacklistRepoImpl::class.java.simpleName
  }
}
