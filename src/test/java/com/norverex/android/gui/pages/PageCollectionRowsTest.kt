package com.norverex.android.gui.pages

import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.StandInServerApplication
import com.norverex.android.StartTest
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.ActivitySplash
import com.norverex.android.gui.group.event.lineup.adapter.LineupAdapter
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile
import com.norverex.android.gui.group.event.profile.shown
import com.norverex.android.pages.PageActivity
import com.norverex.android.ui.composeTexts
import com.norverex.connection.waitFor
import java.time.Duration
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A page's horizontal collections (the nested lists' rows, PagedItemAdapter), buttons and event grids on the Discover page container, on the graph that the application builds, against the chat-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
class PageCollectionRowsTest {
    private val server = StandInServerApplication.server
    private val tag = System.nanoTime()
    private val ana = server.state.register("ana$tag@example.org", "a", "Ana").id
    /** This test's recipe (the stand-in keeps earlier tests' recipes). */
    private val recipe = tag % 1_000_000
    /**
     * Set by open; tests read the activities that the page's taps start from this host.
     */
    private var screen: org.robolectric.android.controller.ActivityController<DiscoverPageTest.Host>? = null
    /**
     * Screens a test builds by hand, outside open, so that stop destroys them too.
     */
    private val launched = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun stop() {
        (launched + listOfNotNull(screen)).forEach { it.pause().stop().destroy() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aGroupRowShowsTheGroupsNameAndATapOpensItsChat() {
        val chess = server.data.createGroup("Chess club", ana)
        publish("group", JSONObject().put("id", chess.id).put("additionalInfo", JSONObject().put("hash", "h1")))
        val page = open()

        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Chess club" in it } }
        // The click goes to the title's parent, the row that takes the tap, not to the text view
        // itself.
        views(page).first { it.id == com.norverex.android.R.id.cardTitleText }.let { (it.parent as View).performClick() }
        val chat = shadowOf(screen!!.get()).nextStartedActivity
        assertEquals(ActivityMain::class.java.name, chat.component!!.className)
        assertEquals(chess.id, chat.getLongExtra("CONTACTABLE_ID", 0))
    }

    @Test
    fun aUserRowShowsTheStandInsNickname() {
        // The row is expected to show the nickname Benny, not the address it was registered with.
        val ben = server.state.register("ben$tag@example.org", "b", "Benny").id
        publish("user", JSONObject().put("id", ben).put("additionalInfo", JSONObject().put("hash", "h2")))
        val page = open()

        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Benny" in it } }
    }

    @Test
    fun anEventRowShowsItsTitleItsIconPutsItOnHerListAndTakesItOffAndATapOpensItsProfile() {
        val owls = server.data.createGroup("Night owls", ana)
        val soon = Instant.now().plus(Duration.ofDays(3))
        val poetry = server.data.addEvent(owls.id, ana, "Poetry night", soon, soon.plus(Duration.ofHours(1)), 3)
        // Event entries carry an eTag, the group's id and a group hash, where group and user
        // entries carry only a hash.
        publish("event", JSONObject().put("id", poetry.id).put("additionalInfo", JSONObject().put("eTag", "e1").put("groupId", owls.id).put("groupHash", "h1")))
        val page = open()

        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Poetry night" in it } }
        // The row's icon shows whether the event is on her list: a tap puts it there, the next takes it off.
        fun icon(drawable: Int) = waitFor(Duration.ofMillis(50)) { shown(page); views(page).firstOrNull { it.id == com.norverex.android.R.id.eventAttendIcon
            && it.isShown && (it as ImageView).drawable?.let { icon -> shadowOf(icon).createdFromResId } == drawable } }
        icon(com.norverex.android.R.drawable.event_unsubscribed).performClick()
        // The server is checked only once the icon has flipped, so the attendance it records is
        // the one the tap sent.
        icon(com.norverex.android.R.drawable.event_subscribed).also { assertTrue(server.data.attends(ana, poetry.id)) }.performClick()
        icon(com.norverex.android.R.drawable.event_unsubscribed)
        assertFalse(server.data.attends(ana, poetry.id))
        // Tapping the title's parent, the event's row, opens the event's profile.
        views(page).first { (it as? TextView)?.text == "Poetry night" }.let { (it.parent as View).performClick() }
        val profile = shadowOf(screen!!.get()).nextStartedActivity
        assertEquals(ActivityGroupEventProfile::class.java.name, profile.component!!.className)
    }

    @Test
    fun aLiveEventRowFillsFromItsLiveEventRecipeAndShowsTheEventAndItsGroup() {
        val owls = server.data.createGroup("Night owls", ana)
        val now = Instant.now()
        // The event began five minutes ago and ends in an hour, so it is under way when the page
        // loads.
        val jam = server.data.addEvent(owls.id, ana, "Live jam", now.minus(Duration.ofMinutes(5)), now.plus(Duration.ofHours(1)), 3)
        // publish turns liveEvent into the liveGroupEvent collection type and picks the large
        // size.
        publish("liveEvent", JSONObject().put("id", jam.id).put("additionalInfo", JSONObject().put("eTag", "e1").put("groupId", owls.id).put("groupHash", "h1")))
        val page = open()

        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Live jam" in it && "Night owls" in it } }
    }

    @Test
    fun aProductRowShowsTheStoresProductWithItsPrice() {
        // The product takes the recipe's number as its id, and the recipe entry below refers to it
        // by that id.
        server.store.addProduct(LanguageRegistry.DEFAULT.id, recipe.toInt(), "subscriber", "Rose", 25)
        publish("product", JSONObject().put("id", recipe).put("additionalInfo", JSONObject().put("eTag", "e$recipe")))
        val page = open()

        // Any shown text containing 25 passes, since the price may appear with other characters
        // around it.
        assertTrue(waitFor(Duration.ofMillis(50)) { shown(page).takeIf { "Rose" in it } }.any { "25" in it })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h800dp-xxhdpi") // a phone that the page's rows (laid out at 1080 by 1920 pixels) fill
    fun aPagesButtonsAndEventGridsShowATapFollowsItsLinkOrOpensTheEventAndAFailedGridSaysSo() {
        val owls = server.data.createGroup("Night owls", ana)
        val soon = Instant.now().plus(Duration.ofDays(3))
        // org.json drops a key put with null, so a button given no background has no
        // backgroundColour property at all.
        fun button(style: String, text: String, url: String, background: String?, foreground: String) = JSONObject().put("type", "button").put("properties", JSONObject()
            .put("style", style).put("backgroundColour", background).put("foregroundColour", foreground).put("link", JSONObject().put("url", url).put("text", text)))
        fun grid(size: String, id: Long) = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "grid")
            .put("type", "groupEvent").put("size", size).put("onInvalid", "show").put("recipe", JSONObject().put("id", id).put("min", 1).put("max", 0)))
        val elements = JSONArray().put(button("pill", "See Discover", "norverex://page/discover", "#1B5E20", "#FFEB3B"))
            .put(button("outline", "Our events", "norverex://page/events", null, "#1B5E20")).put(button("plain", "Help", "https://example.org/help", null, "#0D47A1"))
        // A small, a medium and a large grid of one event each, then a grid whose recipe the server doesn't know.
        val events = listOf("small" to "Poetry night", "medium" to "Jazz jam", "large" to "Chess open").mapIndexed { i, (size, title) ->
            val event = server.data.addEvent(owls.id, ana, title, soon, soon.plus(Duration.ofHours(1)), 3)
            // Each grid has its own recipe: if recipe is 123456, the small, medium and large grids
            // read 123456, 123457 and 123458.
            server.pages.addRecipeEntry(recipe + i, "event", JSONObject().put("id", event.id)
                .put("additionalInfo", JSONObject().put("eTag", "e$i").put("groupId", owls.id).put("groupHash", "h1")))
            elements.put(grid(size, recipe + i))
            event
        }
        // Nothing is ever added to recipe plus 3, so this grid cannot fill and should show the
        // collection-failed text.
        elements.put(grid("small", recipe + 3))
        server.pages.publishPage("discover", 1, "", JSONObject().put("id", 1).put("title", "Discover").put("sectionList", JSONArray()
            .put(JSONObject().put("id", 1).put("elementList", elements))))

        // Signed out, from the launcher: Discover's cells show each event's title and start; a cell opens its event, with its time and group.
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        // The main screen is built from the intent the splash started; Ana hasn't signed in yet in
        // this test.
        val main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup().also { launched += it }.get()
        // Polls until the main screen has its Discover list.
        val signedOut = waitFor(Duration.ofMillis(50)) { main.findViewById<ViewGroup>(com.norverex.android.R.id.queue_recycler_view) }
        // The start text each cell should show, formatted as the lineup formats it; all three
        // events share the same start, so it must appear three times.
        val start = LineupAdapter.formatStartsAt(main, soon)
        waitFor(Duration.ofMillis(50)) { shown(signedOut).takeIf { it.containsAll(listOf("Poetry night", "Jazz jam", "Chess open")) && it.count { text -> text == start } == 3 } }
        StartTest.screenshot(main.window.decorView, "discover-events-signed-out")
        (views(signedOut).first { (it as? TextView)?.text == "Jazz jam" && it.isShown }.parent as View).performClick()
        // The event's profile is built from the intent the cell's tap started.
        val event = Robolectric.buildActivity(ActivityGroupEventProfile::class.java, shadowOf(main).nextStartedActivity).setup().also { launched += it }
        // The profile is expected to show the start with date, weekday and time.
        val time = DateUtils.formatDateTime(main, soon.toEpochMilli(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY)
        event.shown { time in it && "Night owls" in it }
        StartTest.screenshot(event.get().window.decorView, "discover-event-signed-out")

        // Now signed in, the same page opens through the container.
        val page = open()

        // Read from resources, so the expected text matches whatever the current locale gives.
        val failed = page.context.getString(com.norverex.android.R.string.collectionFailedToLoad)
        val labels = listOf("See Discover", "Our events", "Help", "Poetry night", "Jazz jam", "Chess open", failed)
        waitFor(Duration.ofMillis(50)) { shown(page).takeIf { it.containsAll(labels) } }
        // The first text view with each label; the assertion message below names the label that
        // failed.
        val shownViews = labels.associateWith { label -> views(page).first { (it as? TextView)?.text == label } }
        shownViews.forEach { (label, view) -> assertTrue(label, view.isShown && view.width > 0 && view.height > 0) }
        // A button takes its display item's colours.
        assertEquals(android.graphics.Color.parseColor("#FFEB3B"), (shownViews.getValue("See Discover") as TextView).currentTextColor)
        StartTest.screenshot(screen!!.get().window.decorView, "discover-buttons-events")

        // The app's own link opens its page; another site's opens outside the app; an event's cell opens the event.
        shownViews.getValue("See Discover").performClick()
        val opened = shadowOf(screen!!.get()).nextStartedActivity
        assertEquals(PageActivity::class.java.name, opened.component!!.className)
        assertEquals("discover", opened.getStringExtra("PageActivity.pageName"))
        shownViews.getValue("Help").performClick()
        // An outside address is started as a view of that address rather than as a page screen.
        assertEquals("https://example.org/help", shadowOf(screen!!.get()).nextStartedActivity.dataString)
        (shownViews.getValue("Jazz jam").parent as View).performClick()
        val profile = shadowOf(screen!!.get()).nextStartedActivity
        assertEquals(ActivityGroupEventProfile::class.java.name, profile.component!!.className)
        // events[1] is Jazz jam, from the medium grid.
        assertEquals(events[1].id, profile.getLongExtra("group_event", 0))
    }

    /** The Discover page: one horizontal collection of medium [type] rows (large for live events, their only size), its recipe ([recipe]) holding [entry]. */
    private fun publish(type: String, entry: JSONObject) {
        // Entry types map to collection types: event becomes groupEvent, liveEvent becomes
        // liveGroupEvent, and others, such as group, stay as they are.
        val row = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "horizontal")
            .put("type", mapOf("event" to "groupEvent", "liveEvent" to "liveGroupEvent")[type] ?: type).put("size", if (type == "liveEvent") "large" else "medium").put("onInvalid", "show")
            .put("recipe", JSONObject().put("id", recipe).put("min", 1).put("max", 0)))
        server.pages.publishPage("discover", 1, "", JSONObject().put("id", 1).put("title", "Discover").put("sectionList", JSONArray()
            .put(JSONObject().put("id", 1).put("elementList", JSONArray().put(row)))))
        // The entry goes into the same recipe the collection reads from.
        server.pages.addRecipeEntry(recipe, type, entry)
    }

    /** Signs Ana in and opens the page container as the main screen's Discover tab does; the application's graph injects it. */
    private fun open(): View {
        // Sign-in must return 200, or the page would open signed out.
        assertEquals(200, TabStores.signIn("ana$tag@example.org", "a"))
        // Stored before create, so stop destroys the host even if a later step fails.
        val controller = Robolectric.buildActivity(DiscoverPageTest.Host::class.java).also { screen = it }
        val host = controller.create().get()
        // commitNow attaches the fragment at once, so its views exist before start and resume.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentPageContainer.newInstance()).commitNow()
        // visible attaches the window, without which no view reports isShown.
        controller.start().resume().visible()
        return host.findViewById<ViewGroup>(com.norverex.android.R.id.queue_recycler_view)
    }

    /** The texts shown under [root] (its views' and its Compose rows'), laid out on a phone's screen as a frame would. */
    private fun shown(root: View): List<String> {
        // Two rounds, so whatever the first round's idling binds or changes is laid out by the
        // second.
        repeat(2) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            // The nested lists take their pending layout where they stand, as a frame would.
            views(root).filter { it.isLayoutRequested && it.width > 0 }.forEach {
                it.measure(View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(it.height, View.MeasureSpec.EXACTLY))
                it.layout(it.left, it.top, it.right, it.bottom)
            }
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // Texts of plain views come first, then those of the Compose content under root.
        return views(root).mapNotNull { (it as? TextView)?.text?.toString() } + composeTexts(root)
    }

    /**
     * A hidden view and everything under it are left out, so texts in gone or invisible views
     * never count as shown.
     */
    private fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList() else
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
