/*
 * Each test starts a ChatServer with the "discover" LAYOUT published and four group entries (ids 1
 * to 4, hashes h1 to h4) under recipe 9. It then connects and builds the PageRemoteSourceImpl that
 * all the other page classes here read through. fetchPage returns a PageEvent, a ValidUntilAck or
 * a CodeEvent, depending on the etag sent and whether the page exists.
 * PagesFlattenedElementRepoImpl turns a Page into PageItem rows and fills a grid collection when
 * refreshLanguage is called for it. awaitItems polls the rows until a predicate holds, and
 * tearDown cancels the shared scope before closing the connection and stopping the server.
 */
package com.norverex.android.base.pages

import androidx.room.Room
import chatserver.ChatServer
import com.norverex.android.base.connection.ack.CodeEvent
import com.norverex.android.base.connection.ack.PageEvent
import com.norverex.android.base.connection.ack.ValidUntilAck
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.util.GsonPageElementSerializer
import com.norverex.android.base.util.LanguageCampaign
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.common.Callbacks
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Server-driven pages against the chat-server stand-in: the layout and recipe lists fetched through
 * the program's remote source, parsed into elements and flattened into the items a page shows.
 */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private lateinit var remote: PageRemoteSourceImpl
    /**
     * The repositories do their background work on this scope; tearDown cancels it so nothing
     * outlives the server.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * The campaign that selects the published page, reused by several tests.
     */
    private val discover = LanguageCampaign("Discover", 1, "")

    @Before
    fun setUp() {
        server = ChatServer.start(0)
        server.pages.publishPage("discover", 1, "", JSONObject(LAYOUT))
        // Recipe 9 is the one section 2's grid asks for; recipe 404 is never added.
        for (id in 1L..4L) server.pages.addRecipeEntry(9, "group", JSONObject().put("id", id).put("additionalInfo", JSONObject().put("hash", "h$id")))
        connection = StandInClient.connect(app, server.url(), "pages")
        remote = PageRemoteSourceImpl(connection)
    }

    @After
    fun tearDown() {
        scope.cancel()
        connection.disconnectSocket2()
        server.stop()
    }

    @Test
    fun aPageIsFetchedParsedAndRefetchedByItsEtag() = runBlocking<Unit> {
        // No etag, so the server sends the full page rather than a not-modified answer.
        val page = (remote.fetchPage(discover, null) as PageEvent).page
        assertEquals("Discover", page.title)
        assertEquals(1, page.languageId)
        // The etag and the expiry come from the answer's headers.
        assertTrue(page.etag!!.isNotEmpty())
        assertTrue(page.validUntil!!.isAfter(java.time.Instant.now().plusSeconds(200)))
        // Section 1's elements, in order: section title, heading, image and the unknown carousel.
        val elements = page.sectionList[0].elementList
        assertEquals("Trending", (elements[0] as SectionTitle).properties.text)
        assertEquals(Aspect(16, 9), (elements[2] as Image).properties.aspect)
        // An element type the app does not know is parsed as no element.
        assertNull(elements[3])
        assertEquals(CollectionStyle.GRID, (page.sectionList[1].elementList[0] as Collection).properties.style)

        // Unchanged since the etag: only the new expiry comes back. A page that isn't there: its code.
        assertTrue(remote.fetchPage(discover, page.etag) is ValidUntilAck)
        assertTrue(remote.fetchPage(LanguageCampaign("Nowhere", 1, ""), null) is CodeEvent)
    }

    @Test
    fun aFlattenedPageLoadsItsGridFromTheRecipeAndShowsAFailedOne() = runBlocking<Unit> {
        val page = (remote.fetchPage(discover, null) as PageEvent).page
        // Joined as the program's module does: the flattened-element repo over the section flattener.
        val repo = PagesFlattenedElementRepoImpl(PageSectionFlattenerImpl(remote))
        val updates = LinkedBlockingQueue<Unit>()
        repo.setListener(object : PagesFlattenedElementRepo.Listener {
            override fun onUpdate() { updates.add(Unit) }
        })
        repo.start(scope, page)
        // Five rows: section 1's four elements, then the loading row for section 2's grid.
        var items = awaitItems(repo) { it.size == 5 }
        assertTrue(updates.poll(5, TimeUnit.SECONDS) != null)
        assertTrue(items[0] is PageItem.SectionTitle && items[1] is PageItem.Heading && items[2] is PageItem.Image)
        // The unknown element keeps its slot as an unsupported collection.
        assertTrue(items[3] is PageItem.UnsupportedCollection)
        // Nothing after a grid still loading is shown.
        val grid = items[4] as PageItem.LoadingRow

        // Four groups of recipe 9 in small rows of three: two rows, then the next section's grid.
        repo.refreshLanguage(LanguageRegistry.Language.ENGLISH, grid.flattenedElementId, scope)
        // Seven rows: section 1's four, two grid rows for section 2, and the loading row for
        // section 3's grid.
        items = awaitItems(repo) { it.size == 7 }
        val rows = items.filterIsInstance<PageItem.GridRowGroupSmall>()
        // Ids 1 to 4 fill rows of three: the first row starts at 1 and the second at 4.
        assertEquals(listOf(1L, 4L), rows.map { it.groupOneId })
        // The second row has only group 4, so its second slot is null.
        assertEquals(listOf(2L, null), rows.map { it.groupTwoId })
        val broken = items[6] as PageItem.LoadingRow
        assertEquals(3L, broken.sectionContext.sectionId)

        // Recipe 404 isn't on the server: the fetch fails and the collection shows as failed.
        repo.refreshLanguage(LanguageRegistry.Language.ENGLISH, broken.flattenedElementId, scope)
        // Still seven rows; only the last one changes from loading to failed.
        awaitItems(repo) { it.size == 7 && it[6] is PageItem.FailedToLoadGridCollection }
    }

    @Test
    fun aSectionWithAFutureStartAndEndShowsOnlyBetweenThem() {
        // Section 2 is valid from three to five seconds from now; section 1 always.
        val start = java.time.Instant.now()
        val heading = JSONObject().put("type", "heading").put("properties", JSONObject().put("text", "Sale"))
        // Built as a JSON string and parsed, so sections get their validity the same way as in a
        // fetched page.
        val page = Page.parse(JSONObject().put("name", "discover").put("languageId", 1).put("id", 8).put("title", "Discover")
            .put("sectionList", JSONArray()
                .put(JSONObject().put("id", 1).put("elementList", JSONArray().put(heading)))
                .put(JSONObject().put("id", 2).put("elementList", JSONArray().put(heading)).put("validity", JSONObject()
                    .put("fromTime", start.plusSeconds(3).toString()).put("endTime", start.plusSeconds(5).toString()))))
            .toString())!!
        val repo = PagesFlattenedElementRepoImpl(PageSectionFlattenerImpl(remote))
        repo.start(scope, page)
        fun shown(items: List<PageItem>) = items.map { it.sectionContext.sectionId }
        // Section 2 has not started yet when the rows are first built.
        assertEquals(listOf(1L), shown(awaitItems(repo) { it.isNotEmpty() }))
        // awaitItems allows about 10 s, more than the 3 s before section 2 starts.
        awaitItems(repo) { shown(it) == listOf(1L, 2L) }
        // Gone at its end, not as much later as its start was off.
        awaitItems(repo) { shown(it) == listOf(1L) }
        // The removal came within 1.5 s of the 5 s end.
        assertTrue(java.time.Instant.now().isBefore(start.plusMillis(6500)))
    }

    @Test
    fun aNestedCollectionFillsFromItsRecipeOrReportsItsElement() {
        val failed = LinkedBlockingQueue<ElementId>()
        // Builds and starts a nested repo whose element id and recipe both use the given number.
        // Both start and refreshLanguage report a failed element into the same queue.
        fun nested(recipe: Long) = PagesNestedCollectionElementRepoImpl(remote).apply {
            start(scope, PagesNestedCollectionElement(ElementId(recipe, ElementType2.COLLECTION_HORIZONTAL_GROUP_MEDIUM),
                PagesEntityType.GROUP, SectionLayout.HORIZONTAL, Size.MEDIUM, Recipe(recipe, 1, 0), null, "ctx")) { failed.add(it) }
            refreshLanguage(LanguageRegistry.Language.ENGLISH, scope) { failed.add(it) }
        }
        val groups = nested(9)
        // Polls for up to about 10 s until recipe 9's four groups have loaded.
        repeat(100) { if (groups.getElementCount() == 4) return@repeat; Thread.sleep(100) }
        assertEquals(listOf("h1", "h2", "h3", "h4"), groups.getElementRange(0, 10).map { (it as PageItem2.Group).hash })

        nested(404)
        // The element id was built from the recipe number, so the failure reports 404 as its
        // section id.
        assertEquals(404L, failed.poll(10, TimeUnit.SECONDS)!!.sectionId)
    }

    @Test
    fun thePageRepositoryFetchesAMissingPageIntoTheStore() = runBlocking<Unit> {
        // A fresh in-memory page store, with no page in it before the call.
        val db = Room.inMemoryDatabaseBuilder(app, PageDatabase::class.java).build()
        val repo = PagesRepoImpl(LoginControllerFactory.newInstance(connection, null, app, null), db, remote)
        // The first emission comes only once the missing page has been fetched and stored; the
        // timeout bounds the wait at 10 s.
        val page = withTimeout(10_000) { repo.getPageFlow(discover).first() }
        assertEquals("Discover", page.title)
        // Kept in the store; the name matches in any case.
        assertEquals(page, db.pageDao.observePages("DISCOVER", 1, "").first())
        db.close()
    }

    @Test
    fun pageModelParsingRules() {
        // No campaign or showBalance: defaults. Malformed JSON: no page.
        val page = Page.parse("""{"name":"n","languageId":1,"id":2,"title":"t","sectionList":[]}""")!!
        assertEquals(Page.DEFAULT_CAMPAIGN, page.campaign)
        assertEquals(false, page.showBalance)
        assertNull(Page.parse("""{"name":"""))

        // A malformed recipe list is reported and read as empty.
        val reported = mutableListOf<Throwable>()
        // Collects whatever the parser reports through the global handler.
        Callbacks.throwableHandler = { reported += it }
        // The truncated JSON is read as an empty list and reported once.
        assertEquals(emptyList<PageListEntry.Group>(), PageListEntry.Group.parse("[{"))
        assertEquals(1, reported.size)
        // Events and products use their eTag as the hash; the older "hash" key reads as eTag too.
        val event = PageListEntry.Event.parse("""[{"id":3,"additionalInfo":{"eTag":"e","groupId":1,"groupHash":"g"}}]""")
        assertEquals("e", event[0].additionalInfo.hash)
        val gson = GsonBuilder().create()
        assertEquals("x", gson.fromJson("""{"hash":"x"}""", AdditionalInfo::class.java).eTag)
        // The same unknown "carousel" type that parsed as a null element in the fetched page.
        assertNull(GsonPageElementSerializer().deserialize(gson.toJsonTree(mapOf("type" to "carousel")), null, null))

        // Grid sizes: whole rows of 3, 2 or 1 (large products keep two columns).
        assertEquals(18, itemCount(PagesEntityType.GROUP, Size.SMALL))
        assertEquals(14, itemCount(PagesEntityType.GROUP, Size.MEDIUM))
        assertEquals(2, columnCount(PagesEntityType.PRODUCT, Size.LARGE))
        assertEquals(1, columnCount(PagesEntityType.EVENT, Size.LARGE))
    }

    /**
     * Up to 100 tries, 100 ms apart. On timeout, the assertion message carries the last rows seen.
     */
    private fun awaitItems(repo: PagesFlattenedElementRepo, done: (List<PageItem>) -> Boolean): List<PageItem> {
        repeat(100) {
            repo.getElementRange(0, 100).let { if (done(it)) return it }
            Thread.sleep(100)
        }
        throw AssertionError("page items: " + repo.getElementRange(0, 100))
    }

    private companion object {
        /**
         * Three sections: section 1 has four elements, one of them a "carousel" the app does not
         * know. Sections 2 and 3 each hold one small group grid, for recipe 9 (on the server) and
         * recipe 404 (not on it).
         */
        val LAYOUT = JSONObject()
            .put("id", 7).put("title", "Discover").put("showBalance", true)
            .put("sectionList", JSONArray()
                .put(JSONObject().put("id", 1).put("colour", JSONObject().put("background", "#102030").put("hasLightContent", true))
                    .put("elementList", JSONArray()
                        .put(JSONObject().put("type", "sectionTitle").put("properties", JSONObject().put("text", "Trending")))
                        .put(JSONObject().put("type", "heading").put("properties", JSONObject().put("text", "Groups")))
                        .put(JSONObject().put("type", "image").put("properties", JSONObject().put("url", "https://img.example/1.png")
                            .put("aspect", JSONObject().put("width", 16).put("height", 9))
                            .put("link", JSONObject().put("url", "app://group/1").put("text", "Open"))))
                        .put(JSONObject().put("type", "carousel").put("properties", JSONObject()))))
                .put(JSONObject().put("id", 2).put("elementList", JSONArray().put(collection(9))))
                .put(JSONObject().put("id", 3).put("elementList", JSONArray().put(collection(404)))))
            .toString()

        /**
         * A small grid of groups for the given recipe, with onInvalid set to "show".
         */
        fun collection(recipe: Long) = JSONObject().put("type", "collection").put("properties", JSONObject()
            .put("style", "grid").put("type", "group").put("size", "small").put("onInvalid", "show")
            .put("recipe", JSONObject().put("id", recipe).put("min", 1).put("max", 0)))
    }
}
