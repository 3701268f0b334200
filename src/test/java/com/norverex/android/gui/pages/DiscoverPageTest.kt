package com.norverex.android.gui.pages

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.graphics.Rect
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.R
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.pages.PageActivity
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.connection.waitFor
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The Discover tab's server-driven page (FragmentPageContainer), on the graph that the application builds, against the chat-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
class DiscoverPageTest {
    /** Hosts the page container as the main screen does; the container takes its members from the application's graph. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    private val tag = System.nanoTime()
    private val ana = server.state.register("ana$tag@example.org", "a", "Ana")
    private val recipe = tag % 1_000_000
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        // The page's Compose views (banner, mini profile) run their last frames before the next test.
        screens.forEach { it.pause().stop().destroy() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aDiscoverPageWithItsRecipeListShowsTheStandInsGroupsAndATapOpensOne() {
        val (chess, _) = publishDiscover()
        assertEquals(200, TabStores.signIn(ana.email, "a"))
        val controller = Robolectric.buildActivity(Host::class.java).also { screens += it }
        val host = controller.create().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentPageContainer.newInstance()).commitNow()
        controller.start().resume()

        val page = host.findViewById<ViewGroup>(com.norverex.android.R.id.queue_recycler_view)
        assertEquals(listOf("Popular groups", "Chess club", "Jazz night"), groupsShown(page))

        // A tap on a group opens its chat on the main screen.
        views(page).first { (it as? TextView)?.text == "Chess club" }.performClick()
        val chat = shadowOf(host).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(chess.id, chat.getLongExtra("CONTACTABLE_ID", 0))
        assertTrue(chat.getBooleanExtra("CONTACTABLE_IS_GROUP", false))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPageLinkOpensTheDiscoverPageOnItsOwnScreenWithTheRecipesGroups() {
        publishDiscover()
        assertEquals(200, TabStores.signIn(ana.email, "a"))
        // The link opened in the app: the main screen routes it.
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().also { screens += it }
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("norverex://page/discover")))
        val screen = Robolectric.buildActivity(PageActivity::class.java, shadowOf(main.get()).nextStartedActivity).also { screens += it }.setup()
        assertEquals(listOf("Popular groups", "Chess club", "Jazz night"), groupsShown(screen.get().window.decorView))
        // Signed in, its bar offers her events and search; search opens the search screen.
        barControl(screen.get(), "My events")
        StartTest.screenshot(screen.get().window.decorView, "page-discover")
        press(screen.get(), "Search")
        assertEquals(ActivitySearch::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun signedOutTheDiscoverPagesBarOffersALogInThatOpensTheSignIn() {
        publishDiscover()
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().also { screens += it }
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("norverex://page/discover")))
        val screen = Robolectric.buildActivity(PageActivity::class.java, shadowOf(main.get()).nextStartedActivity).also { screens += it }.setup()
        groupsShown(screen.get().window.decorView)
        barControl(screen.get(), "Log in")
        StartTest.screenshot(screen.get().window.decorView, "page-discover-signed-out")
        press(screen.get(), "Log in")
        assertEquals(ActivityAuthenticate::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    /** The shown page's composed control that [label] names (its text or description), with its root, once it shows. */
    private fun barControl(screen: android.app.Activity, label: String) = waitFor(Duration.ofMillis(50)) {
        composeRoots(screen.window.decorView).filter { (it as View).isShown }.firstNotNullOfOrNull { root ->
            root.semanticsOwner.rootSemanticsNode.all().firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null && (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
                    || label in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty())
            }?.let { root to it }
        }
    }

    /** Presses, as a finger does, the control that [label] names. */
    private fun press(screen: android.app.Activity, label: String) {
        val (root, control) = barControl(screen, label)
        val center = control.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            (root as View).dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, center.x, center.y, 0))
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun thePageContainerScreenHostsThePageItIsGivenWithTheRecipesGroups() {
        publishDiscover()
        assertEquals(200, TabStores.signIn(ana.email, "a"))
        val intent = android.content.Intent(app, ActivityPageContainer::class.java).putExtra("pageName", "discover")
        val screen = Robolectric.buildActivity(ActivityPageContainer::class.java, intent).also { screens += it }.setup()

        // A sub-page: its toolbar shows the page's title above it.
        assertEquals(listOf("Discover", "Popular groups", "Chess club", "Jazz night"), groupsShown(screen.get().window.decorView))
    }

    private fun publishDiscover() = publishDiscover(ana.id, recipe)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPagesPromotionsImageVideoAndHtmlShowAndATapFollowsTheirLinkOrPlaysTheVideo() {
        val (host, page) = openElements(R.id.item_icon, "discover-elements")
        // A tap on a promotion or the image opens its link's page; on the video, the full-screen player with its address.
        for ((id, name) in listOf(R.id.contactRowIcon to "small", R.id.header_image to "medium", R.id.item_icon to "large", R.id.frameFrontImage to "picture")) {
            tap(page, elementShown(page, id))
            assertEquals(name, shadowOf(host).nextStartedActivity.getStringExtra("PageActivity.pageName"))
        }
        tap(page, elementShown(page, R.id.PLAYER_VIEW))
        val player = shadowOf(host).nextStartedActivity
        assertEquals(ActivityExoVideoPlayer::class.java.name, player.component!!.className)
        assertEquals(media("clip"), player.getStringExtra("VIDEO_URL"))
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sidewaysThePagesPromotionsImageVideoAndHtmlShow() {
        openElements(R.id.cardImage, "discover-elements-land")
    }

    /** The address of the stand-in's media named [name]. */
    private fun media(name: String) = server.wallpapers.imageUrl(name)

    /**
     * Publishes a Discover page with a heading, a small, medium and large promotion, an image, a video and an HTML element,
     * opens it as the Discover tab does, and checks that each shows: a promotion its image ([large]: the large one's) and
     * texts, the image its picture, the video its player, the HTML element its page. Saves the screenshot [name].
     */
    private fun openElements(large: Int, name: String): Pair<Host, ViewGroup> {
        fun link(page: String) = JSONObject().put("url", "norverex://page/$page").put("text", "More")
        fun element(type: String, properties: JSONObject) = JSONObject().put("type", type).put("properties", properties)
        val elements = JSONArray().put(element("heading", JSONObject().put("text", "Featured")))
        for (size in listOf("small", "medium", "large")) elements.put(element("promotion", JSONObject().put("size", size)
            .put("imageUrl", media(size)).put("heading", "Heading $size").put("subHeading", "Sub $size").put("body", "Body $size").put("link", link(size))))
        val aspect = JSONObject().put("width", 16).put("height", 9)
        elements.put(element("image", JSONObject().put("url", media("picture")).put("aspect", aspect).put("link", link("picture"))))
            .put(element("video", JSONObject().put("url", media("clip")).put("autoplay", false).put("muted", true).put("loop", false)
                .put("aspect", aspect).put("link", link("clip"))))
            .put(element("html", JSONObject().put("url", media("html")).put("height", 120)))
        server.pages.publishPage("discover", 1, "", JSONObject().put("id", 1).put("title", "Discover").put("sectionList", JSONArray()
            .put(JSONObject().put("id", 1).put("elementList", elements))))
        assertEquals(200, TabStores.signIn(ana.email, "a"))
        val controller = Robolectric.buildActivity(Host::class.java).also { screens += it }
        val host = controller.create().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentPageContainer.newInstance()).commitNow()
        controller.start().resume().visible()
        val page = host.findViewById<ViewGroup>(R.id.queue_recycler_view)

        for ((id, size) in listOf(R.id.contactRowIcon to "small", R.id.header_image to "medium", large to "large")) {
            val image = waitFor(Duration.ofMillis(50)) { (elementShown(page, id) as ImageView).takeIf { it.drawable != null } }
            assertEquals(setOf("Heading $size", "Sub $size", "Body $size"), texts(image.parent as View).toSet())
            // Its image and texts each stand apart.
            val parts = (listOf(image) + views(image.parent as View).filterIsInstance<TextView>()).map { bounds(page, it) }
            assertTrue(parts.indices.all { i -> parts.indices.none { j -> i < j && Rect.intersects(parts[i], parts[j]) } })
        }
        StartTest.screenshot(host.window.decorView, name)
        waitFor(Duration.ofMillis(50)) { (elementShown(page, R.id.frameFrontImage) as ImageView).drawable }
        elementShown(page, R.id.PLAYER_VIEW)
        assertEquals(media("html"), shadowOf(elementShown(page, R.id.webView) { it.parent as View } as WebView).lastLoadedUrl)
        StartTest.screenshot(host.window.decorView, "$name-end")
        return host to page
    }
}

/** The texts [page] shows, laid out at the screen's size, once they hold the Discover page's two groups. */
internal fun groupsShown(page: View) = waitFor(Duration.ofMillis(50)) {
    val screen = page.resources.displayMetrics
    page.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY))
    page.layout(0, 0, screen.widthPixels, screen.heightPixels)
    texts(page).takeIf { "Chess club" in it && "Jazz night" in it }
}

/** The Discover page, a heading and a grid of [recipe], two groups of [owner]'s (the stand-in keeps earlier tests' recipes). */
internal fun publishDiscover(owner: Long, recipe: Long): List<chatserver.DataState.Group> {
    val server = StandInServerApplication.server
    val chess = server.data.createGroup("Chess club", owner)
    val jazz = server.data.createGroup("Jazz night", owner)
    val grid = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "grid")
        .put("type", "group").put("size", "small").put("onInvalid", "show")
        .put("recipe", JSONObject().put("id", recipe).put("min", 1).put("max", 0)))
    server.pages.publishPage("discover", 1, "", JSONObject().put("id", 1).put("title", "Discover").put("sectionList", JSONArray()
        .put(JSONObject().put("id", 1).put("elementList", JSONArray()
            .put(JSONObject().put("type", "heading").put("properties", JSONObject().put("text", "Popular groups"))).put(grid)))))
    for (group in listOf(chess, jazz)) {
        server.pages.addRecipeEntry(recipe, "group", JSONObject().put("id", group.id).put("additionalInfo", JSONObject().put("hash", "h${group.id}")))
    }
    return listOf(chess, jazz)
}

/** The views shown under [root] (hidden ones and their children left out). */
private fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList() else
    listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

private fun texts(root: View) = views(root).mapNotNull { (it as? TextView)?.text?.toString() }

/** The view of [id] on [page] (a list), scrolled to, once it is shown whole and [sized] (it, or what holds it) has a size. */
private fun elementShown(page: ViewGroup, id: Int, sized: (View) -> View = { it }): View = waitFor(Duration.ofMillis(50)) {
    (0 until (page as RecyclerView).adapter!!.itemCount).firstNotNullOfOrNull { position ->
        page.scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        views(page).firstOrNull { it.id == id && it.isShown && sized(it).width > 0 && sized(it).height > 0
            && Rect(0, 0, page.width, page.height).contains(bounds(page, it)) }
    }
}

/** Where [view] stands on [page]. */
private fun bounds(page: ViewGroup, view: View) = Rect().also { view.getDrawingRect(it); page.offsetDescendantRectToMyCoords(view, it) }

/** Taps [view] as a finger does, through [page]. */
private fun tap(page: ViewGroup, view: View) {
    val at = bounds(page, view)
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, at.exactCenterX(), at.exactCenterY(), 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
