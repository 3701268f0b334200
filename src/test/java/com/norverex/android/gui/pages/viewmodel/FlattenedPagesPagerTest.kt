package com.norverex.android.gui.pages.viewmodel

import androidx.paging.PagedList
import chatserver.ChatServer
import com.norverex.android.base.connection.ack.PageEvent
import com.norverex.android.base.pages.PageItem
import com.norverex.android.base.pages.PageRemoteSourceImpl
import com.norverex.android.base.pages.PageSectionFlattenerImpl
import com.norverex.android.base.pages.PagesFlattenedElementRepoImpl
import com.norverex.android.base.util.LanguageCampaign
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A store page from the chat-server stand-in, paged through the page view model's pager over the
 * flattened-element repo: its product grid comes in when the collection loads, and the pager is
 * invalidated so that the list is paged again.
 */
@RunWith(RobolectricTestRunner::class)
class FlattenedPagesPagerTest {
    private val server = ChatServer.start(0)
    private lateinit var connection: SocketConnection
    private lateinit var remote: PageRemoteSourceImpl
    private lateinit var repo: PagesFlattenedElementRepoImpl
    /**
     * Scope for the repo's coroutines, cancelled in tearDown.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @Before
    fun setUp() {
        // The grid element's recipe id 5 matches the recipe that the product entries below are
        // added to.
        val grid = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "grid")
            .put("type", "product").put("size", "small").put("recipe", JSONObject().put("id", 5).put("min", 1).put("max", 0)))
        // The page has one section with two elements, the "Charms" heading and the grid, so the
        // first paging expects two items.
        server.pages.publishPage("store", 1, "", JSONObject().put("id", 3).put("title", "Store").put("sectionList", JSONArray()
            .put(JSONObject().put("id", 1).put("elementList", JSONArray()
                .put(JSONObject().put("type", "heading").put("properties", JSONObject().put("text", "Charms"))).put(grid)))))
        // Adds four products, ids 11 to 14, to recipe 5, each with its own eTag.
        for (id in 11..14) server.pages.addRecipeEntry(5, "product", JSONObject().put("id", id).put("additionalInfo", JSONObject().put("eTag", "p$id")))
        connection = StandInClient.connect(RuntimeEnvironment.getApplication(), server.url(), "pager")
        remote = PageRemoteSourceImpl(connection)
        // The repo gets its elements through the flattener, which fetches through remote over the
        // test's connection.
        repo = PagesFlattenedElementRepoImpl(PageSectionFlattenerImpl(remote))
    }

    @After
    fun tearDown() {
        // The scope is cancelled first, so that no repo coroutine is still using the connection
        // when it is closed. The server is stopped last.
        scope.cancel()
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun aStorePageIsPagedAndPagedAgainWhenItsProductsLoad() = runBlocking<Unit> {
        // The cast fails the test if fetchPage answers with anything other than a PageEvent.
        val page = (remote.fetchPage(LanguageCampaign("Store", 1, ""), null) as PageEvent).page
        repo.start(scope, page)
        // Before its products load, the grid flattens to a single LoadingRow, so the list holds
        // two items: the heading, then that row.
        var items = pageWhen { it.size == 2 }
        assertTrue(items[0] is PageItem.Heading)
        val loading = items[1] as PageItem.LoadingRow

        // Loading the grid's products updates the repo, which invalidates the pager: paged again, the rows are there.
        val pager = FlattenedPagesPager(repo)
        // This pager is created before the refresh, so the test can see that the repo invalidates
        // a pager that already exists. Refreshing by the loading row's flattenedElementId loads
        // that grid's products.
        repo.refreshLanguage(LanguageRegistry.Language.ENGLISH, loading.flattenedElementId, scope)
        awaitInvalid(pager)
        items = pageWhen { it.size == 3 }
        val rows = items.filterIsInstance<PageItem.GridRowProductSmall>()
        // Two grid rows are expected: the first holds 11 and 12, and the second holds 14 with no
        // second product.
        assertEquals(listOf(11, 14), rows.map { it.productOneId })
        assertEquals(listOf(12, null), rows.map { it.productTwoId })
    }

    /**
     * Tries up to 100 times, 100 ms apart (about 10 s). Each try pages a new pager, and the first
     * list that satisfies done is returned. If none does, the test fails with one more paging in
     * the message.
     */
    private fun pageWhen(done: (List<PageItem>) -> Boolean): List<PageItem> {
        repeat(100) { page(FlattenedPagesPager(repo)).let { if (done(it)) return it }; Thread.sleep(100) }
        throw AssertionError("paged: " + page(FlattenedPagesPager(repo)))
    }

    private fun awaitInvalid(pager: FlattenedPagesPager) {
        // Uses the same budget of 100 checks, 100 ms apart.
        repeat(100) { if (pager.isInvalid) return; Thread.sleep(100) }
        throw AssertionError("the pager was not invalidated")
    }

    /**
     * Both executors run each task inline on the calling thread, so build() loads the first page
     * of 30 at once and toList() sees it. DEPRECATION is suppressed for the PagedList.Builder API.
     */
    @Suppress("DEPRECATION")
    private fun page(pager: FlattenedPagesPager): List<PageItem> =
        PagedList.Builder(pager, PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(30).build())
            .setNotifyExecutor { it.run() }.setFetchExecutor { it.run() }.build().toList()
}
