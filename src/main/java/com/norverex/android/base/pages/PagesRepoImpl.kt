/*
 * Serves pages from a local database as flows and refreshes them from a remote source when a
 * stored page is missing or past its validUntil instant. Each collector raises a
 * per-LanguageCampaign counter when it starts and lowers it when it completes. A login listener,
 * registered at construction, uses those counters to re-request every observed page after a
 * successful login, and a logout triggers a DAO refresh. Remote responses become the page to save:
 * either a full page, or the stored page with a new validUntil.
 */
package com.norverex.android.base.pages

import com.norverex.android.base.connection.ack.CodeEvent
import com.norverex.android.base.connection.ack.PageEvent
import com.norverex.android.base.connection.ack.ValidUntilAck
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.util.LanguageCampaign
import com.norverex.common.Logger
import login.LoginListener
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class PagesRepoImpl(
    loginControllerV3: LoginController,
    private val pageDatabase: PageDatabase,
    private val pagesCommands: PageRemoteSource,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PagesFlowProvider {

    companion object {
        private val TAG = PagesRepoImpl::class.java.simpleName
    }

    private val scope = CoroutineScope(coroutineDispatcher)
    /**
     * Counts active collectors per page key. Keys drop out instead of sitting at zero, so a
     * present key always has a positive count.
     */
    private val requestCounts = ConcurrentHashMap<LanguageCampaign, Int>(8, 0.9f, 1)

    private val v3LogonListener = object : LoginListener {

        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            scope.launch {
                // Re-request every page that still has active observers
                requestCounts.forEach { (event, count) ->
                    if (count > 0) {
                        // Catching per page lets the remaining pages still be requested when one
                        // fetch fails; only IllegalStateException is caught.
                        try {
                            makePageRequestToServer(event, null)
                        } catch (e: IllegalStateException) {
                            Logger.error(TAG, "Server request failed $event", e)
                        }
                    }
                }
            }
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
            // noop
        }

        override fun onLogout() {
            scope.launch {
                pageDatabase.pageDao.refresh()
            }
        }
    }

    init {
        loginControllerV3.addListener(v3LogonListener)
    }

    override fun getPageFlow(pageIdentifier: LanguageCampaign): Flow<Page> {
        return pageDatabase.pageDao.observePages(
            pageName = pageIdentifier.name,
            languageId = pageIdentifier.languageId,
            campaign = pageIdentifier.campaign
        )
            .distinctUntilChanged()
            .conflate()
            .onEach { page ->
                if (page == null || Instant.now().isAfter(page.validUntil)) {
                    // For example, a stored page whose validUntil was one minute ago is fetched
                    // again with its etag. An exception thrown here reaches the collector of this
                    // flow.
                    makePageRequestToServer(pageIdentifier, page)
                }
            }
            .filterNotNull()
            .onStart {
                // Runs before the first emission, so the login listener sees this page as observed
                // while it is being collected.
                requestCounts.compute(pageIdentifier) { _, count -> (count ?: 0) + 1 }
            }.onCompletion {
                // Returning null from compute removes the key, so a count of 1 becomes absent
                // rather than 0; a missing key stays absent.
                requestCounts.compute(pageIdentifier) { _, count ->
                    count?.minus(1)?.takeIf { it > 0 }
                }
            }
    }

    private suspend fun makePageRequestToServer(
        pageIdentifier: LanguageCampaign,
        pageInDB: Page?
    ) {
        // A ValidUntilAck gives a page only when both its validUntil and a stored page exist.
        // Otherwise, as with CodeEvent, the result is null and the elvis throws.
        val serverPage = when (val response =
            pagesCommands.fetchPage(pageIdentifier, pageInDB?.etag)) {
            is ValidUntilAck -> {
                response.validUntil?.let { validUntil ->
                    pageInDB?.copy(validUntil = validUntil)
                }
            }

            is PageEvent -> response.page
            is CodeEvent -> {
                Logger.debug(
                    TAG,
                    "Unable to fetch page: ${pageIdentifier.name} " +
                            "with languageId: ${pageIdentifier.languageId}, " +
                            "campaign: ${pageIdentifier.campaign}"
                )
                null
            }
        }

            ?: throw IllegalStateException("Failed to fetch page: ${pageIdentifier.name}")

        pageDatabase.pageDao.savePage(serverPage)
    }

}
