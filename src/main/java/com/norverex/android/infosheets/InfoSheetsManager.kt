/*
 * Info sheets from remote config are parsed, stored in a local database, and shown as queued
 * dialogs on whichever screen is currently asking for them. Each remote-config emission is parsed
 * and inserted. If a screen is waiting, collection of its sheet is then restarted. A request
 * collects the first unviewed sheet for its page and language. A null result removes info sheet
 * dialogs. A sheet is queued after its delay, but only if the device is portrait, the user is
 * logged in and there is a network connection. The currentScreen and refreshJob fields link the
 * remote-config path to the active request.
 */
package com.norverex.android.infosheets

import android.app.Application
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.base.util.NetworkUtils
import com.norverex.android.dialogqueue.Dialog2
import com.norverex.android.dialogqueue.DialogQueueController
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.service.RemoteConfig
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONException

class InfoSheetsManager(
  remoteConfig: RemoteConfig,
  private val infoSheetsDatabase: InfoSheetsDatabase,
  private val app: Application,
  private val loginControllerV3: LoginController,
  private val scopeProvider: CoroutineScopeProvider,
  private val ioDispatcher: CoroutineDispatcher,
  private val dialogQueue: DialogQueueController,
) {

  /**
   * Screen whose request is in progress, read after each insert to decide whether to restart
   * collection; only that screen's own requestInfoSheet clears it.
   */
  private var currentScreen: InfoSheetScreen? = null

  /**
   * Written from the insert coroutine and cancelled from a request's finally block, which can run
   * on different threads.
   */
  @Volatile
  private var refreshJob: Job? = null

  init {
    // Collected in the provider scope for the manager's lifetime, not tied to any screen; entries
    // whose JSON fails to parse become null and are dropped by mapNotNull.
    remoteConfig.infoSheets
      .onEach { infoSheetsMap ->
        val infoSheetsEntities = infoSheetsMap.entries.mapNotNull(::parseInfoSheet)
        onInfoSheetsAvailable(infoSheetsEntities)
      }
      .flowOn(ioDispatcher)
      .launchIn(scopeProvider.scope)
  }

  fun removeInfoSheetDialogs() {
    dialogQueue.remove(Dialog2.InfoSheetDialog::class.java, true)
  }

  fun setInfoSheetAsViewed(infoSheetKey: String) {
    scopeProvider.scope.launch(ioDispatcher) {
      // Launched in the provider scope so the mark is written even if the calling screen goes away
      // first.
      infoSheetsDatabase.getInfoSheetDao().markViewed(infoSheetKey)
    }
  }

  suspend fun requestInfoSheet(screen: InfoSheetScreen) {
    Logger.debug(TAG, "Requested to show info sheet ${screen.screenName}")
    currentScreen = screen
    // Suspends while the database flow is collected, until it ends or the caller's coroutine is
    // cancelled.
    try {
      collectInfoSheet(screen)
    } finally {
      // The screen's request ends with its scope, and so does the refresh made for that screen.
      if (currentScreen == screen) {
        // The equality check means an earlier request that ends late does not clear the state or
        // cancel the refresh of a newer screen.
        currentScreen = null
        refreshJob?.cancel()
      }
    }
  }

  private suspend fun collectInfoSheet(screen: InfoSheetScreen) {
    // distinctUntilChanged stops an equal sheet from being shown again when unrelated rows change;
    // a null, for example once the sheet is marked viewed, removes the dialog instead.
    getInfoSheet(screen.screenName)
      .distinctUntilChanged()
      .flowOn(ioDispatcher)
      .collect { infoSheet ->
        if (infoSheet == null) {
          removeInfoSheetDialogs()
        } else {
          showInfoSheet(infoSheet, screen)
        }
      }
  }

  fun showInfoSheetIfAvailable(
    lifecycle: Lifecycle,
    infoSheetScreen: InfoSheetScreen,
  ) {
    // Using the lifecycle's scope ends the request when the lifecycle is destroyed, which runs the
    // cleanup in requestInfoSheet.
    lifecycle.coroutineScope.launch(ioDispatcher) {
      requestInfoSheet(infoSheetScreen)
    }
  }

  private fun getInfoSheet(
    pageName: String,
  ): Flow<InfoSheet?> = infoSheetsDatabase
    .getInfoSheetDao()
    // The DAO matches isViewed by inequality: true gives the sheets not yet viewed
    .observeInfoSheets(pageName, getLanguageCode(), true)
    .map { it.firstOrNull() }
    .map { infoSheetEntity ->
      infoSheetEntity?.let {
        try {
          InfoSheet.fromJson(it.infoSheetJson, it.key)
        } catch (e: JSONException) {
          Logger.error(TAG, "Invalid infosheet JSON from database", e)
          // A stored row with bad JSON is treated as no sheet, so the collector removes info sheet
          // dialogs.
          null
        }
      }
    }

  private fun onInfoSheetsAvailable(infoSheetsEntities: List<InfoSheetEntity>) {
    scopeProvider.scope.launch(ioDispatcher) {
      // Inserting first makes the restarted collection read the new rows; cancelling the old job
      // keeps at most one refresh running for the screen.
      infoSheetsDatabase.getInfoSheetDao().insertAll(infoSheetsEntities)
      currentScreen?.let { screen ->
        refreshJob?.cancel()
        refreshJob = launch { collectInfoSheet(screen) }
      }
    }
  }

  private fun parseInfoSheet(infoSheetMap: Map.Entry<String, FirebaseRemoteConfigValue>): InfoSheetEntity? {
    return try {
      // The raw JSON is stored unchanged, and getInfoSheet parses it again when reading it back.
      val infoSheetJson = infoSheetMap.value.asString()
      // This can throw a JSONException error if the JSON is in an unexpected format
      InfoSheet.fromJson(infoSheetJson, infoSheetMap.key).let { infoSheet ->
        InfoSheetEntity(
          key = infoSheet.infoSheetKey,
          locale = infoSheet.locale,
          pageName = infoSheet.trigger.triggerAttributes.pageName,
          isViewed = false,
          infoSheetJson = infoSheetJson,
        )
      }
    } catch (e: JSONException) {
      Logger.error(TAG, "Invalid infosheet JSON from firebase", e)
      null
    }
  }

  private suspend fun showInfoSheet(infoSheet: InfoSheet, screen: InfoSheetScreen) {
    // displayAfterInterval is in seconds, so 3 gives a 3000 ms wait; if the request is cancelled
    // during the wait, nothing is shown.
    Logger.debug(TAG, "Showing info sheet ${infoSheet.infoSheetKey} in ${infoSheet.displayAfterInterval * 1000L}ms")
    delay(infoSheet.displayAfterInterval * 1000L)
    // Checked after the delay, so the device state at display time decides the outcome.
    val isShowingValid = app.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
            loginControllerV3.isLoggedIn &&
            NetworkUtils.isConnected(app)
    if (isShowingValid) {
      Logger.debug(TAG, "Showing now")
      dialogQueue.handleEvent(Dialog2.InfoSheetDialog(infoSheet, screen.toDialogType()))
    } else {
      Logger.debug(TAG, "Failed validation")
    }
  }

  /**
   * Several screens share one dialog screen, for example both profile screens map to USER_PROFILE.
   */
  private fun InfoSheetScreen.toDialogType() = when (this) {
    InfoSheetScreen.MY_PROFILE,
    InfoSheetScreen.USER_PROFILE -> DialogScreen.USER_PROFILE
    InfoSheetScreen.MY_PROFILE_CHARMS -> DialogScreen.CHARMS
    InfoSheetScreen.CONTACTS -> DialogScreen.CONTACTS
    InfoSheetScreen.USER_ACHIEVEMENTS,
    InfoSheetScreen.MY_ACHIEVEMENTS -> DialogScreen.ACHIEVEMENTS
    InfoSheetScreen.PRIVATE_CONVERSATION,
    InfoSheetScreen.GROUP_CHAT_PEEKING,
    InfoSheetScreen.GROUP_CHAT_MEMBER_STAGE_ENABLED,
    InfoSheetScreen.GROUP_CHAT_MEMBER_STAGE_DISABLED -> DialogScreen.CHAT
    InfoSheetScreen.EVENT -> DialogScreen.EVENT_PROFILE
    InfoSheetScreen.GROUP_PROFILE -> DialogScreen.GROUP_PROFILE
    InfoSheetScreen.GROUPS -> DialogScreen.GROUPS
    InfoSheetScreen.DISCOVER -> DialogScreen.DISCOVER
    InfoSheetScreen.HOME -> DialogScreen.HOME
    InfoSheetScreen.CHATS -> DialogScreen.CHATS
    InfoSheetScreen.MY_EVENTS -> DialogScreen.EVENTS
    InfoSheetScreen.STORE,
    InfoSheetScreen.STORE_PRODUCT,
    InfoSheetScreen.STORE_PREMIUM_GROUP,
    InfoSheetScreen.STORE_PREMIUM_ACCOUNT,
    InfoSheetScreen.STORE_CREDITS -> DialogScreen.STORE
  }

  // Arabic is kept as is, every other language falls back to English
  private fun getLanguageCode(): String {
    val language = LanguageRegistry.getDefaultLanguage()
    return (if (language == LanguageRegistry.Language.ARABIC) language else LanguageRegistry.Language.ENGLISH).code
  }
}

/**
 * Top-level so every log call in this file uses the class's simple name as its tag.
 */
private val TAG: String = InfoSheetsManager::class.java.simpleName
