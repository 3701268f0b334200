/*
 * Checks how the core constants and utils turn server codes, times, JSON, links, strings and web
 * pages into values, with one rule group per test. Most tests call pure functions and compare the
 * results with fixed expected values. The time test shifts the process-wide server-time offset and
 * restores it in a finally block. The Open Graph test runs a local HTTP server and clears the
 * shared page cache when done, so neither test leaks state into later ones.
 */
package com.norverex.core

import com.norverex.android.base.model.StageTheme
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.parseGroupAudioSlot
import com.norverex.android.base.profiles.parseGroupAudioSlotList
import com.norverex.android.base.util.WebLinkSpec
import com.norverex.android.base.util.secondsFromCacheControl
import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.UserStatuses
import com.norverex.core.util.JsonUtils
import com.norverex.core.util.OpenGraph
import com.norverex.core.util.StringUtil
import com.norverex.core.util.TimeUtils
import com.norverex.core.util.isBetween
import com.norverex.core.util.toEpochMicros
import com.norverex.core.util.toInstant
import com.norverex.core.util.toStatusOrOffline
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import java.net.InetSocketAddress
import java.time.Duration
import java.time.Instant

/** The parse and format rules of the core constants and utils that the base model rests on. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun statusCodesMapExactlyAndFallBack() {
        assertEquals(UserStatuses.MOD, UserStatuses.fromServerValue(0x2))
        // 0x3 has no exact match here, and the test expects it to fall back to normal rather than
        // fail.
        assertEquals(UserStatuses.normal, UserStatuses.fromServerValue(0x3))
        assertEquals(PresenceStatus2.IDLE, PresenceStatus2.fromCode(9))
        // fromCode returns null for a code it does not know, here 4. toStatusOrOffline turns that
        // same code into OFFLINE.
        assertNull(PresenceStatus2.fromCode(4))
        assertEquals(PresenceStatus2.OFFLINE, 4.toStatusOrOffline())
    }

    @Test
    fun serverTimeOffsetAndMicros() {
        // The offset is shared by every TimeUtils caller, so the finally block undoes it even when
        // an assertion fails.
        TimeUtils.addOffsetSeconds(30)
        try {
            // With a 30 s offset, 10 server seconds become (10 + 30) × 1000 = 40,000 ms.
            assertEquals(40_000L, TimeUtils.toServerMillis(10))
            val ahead = Duration.between(Instant.now(), TimeUtils.now()).toMillis()
            // A window of ±1 s around 30,000 ms absorbs the time that passes between the two clock
            // reads.
            assertTrue("now() is ahead by the offset, was $ahead ms", ahead in 29_000..31_000)
        } finally {
            TimeUtils.addOffsetSeconds(-30)
        }
        val t = Instant.ofEpochSecond(1, 500_001_999)
        // 1 s plus 500,001,999 ns gives 1,000,000 + 500,001 = 1,500,001 µs. The last 999 ns are
        // dropped, so converting back yields 500,001,000 ns.
        assertEquals(1_500_001L, t.toEpochMicros())
        assertEquals(Instant.ofEpochSecond(1, 500_001_000), t.toEpochMicros().toInstant())
        // The start bound counts as inside unless startExclusive is set.
        assertTrue(t.isBetween(t, t.plusSeconds(1)))
        assertFalse(t.isBetween(t, t.plusSeconds(1), startExclusive = true))
        // The max-age directive is found despite mixed case and spaces around the equals sign. A
        // header without it gives null.
        assertEquals(300L, "public, Max-Age = 300".secondsFromCacheControl())
        assertNull("no-cache".secondsFromCacheControl())
    }

    @Test
    fun jsonFieldsAndLinks() {
        val json = JSONObject("""{"a":null,"n":5}""")
        // An explicit JSON null reads as null, just like a missing key, and a number comes back as
        // its text.
        assertNull(JsonUtils.getStringOrNull(json, "a"))
        assertNull(JsonUtils.getStringOrNull(json, "missing"))
        assertEquals("5", JsonUtils.getStringOrNull(json, "n"))
        assertEquals("http://www.a.com/x", WebLinkSpec(" www.a.com/x", 0..11).uri)
        assertEquals("https://a.com", WebLinkSpec("https://a.com", 0..12).uri)
        assertEquals("<ID: 7>", Subscriber.createPlaceholder(7).name)
    }

    @Test
    fun groupAudioAndStageThemeParsing() {
        val slot = JSONObject("""{"id":2,"occupierId":9,"reservedExpiresAt":"2024-01-02T03:04:05Z"}""").parseGroupAudioSlot()!!
        assertEquals(9L, slot.occupierId)
        assertEquals(Instant.parse("2024-01-02T03:04:05Z"), slot.reservedExpiresAt)
        // A non-numeric id makes the slot parse return null instead of throwing.
        assertNull(JSONObject("""{"id":"two"}""").parseGroupAudioSlot())
        assertEquals(listOf(1, 3), JSONArray("""[{"id":1},{"id":3}]""").parseGroupAudioSlotList()!!.map { it!!.id })

        val theme = StageTheme.fromJson(JSONObject("""{"background":{},"trims":{"left":{"url":"l"},"right":{}},"padding":{"left":4,"right":6}}"""))
        // Missing url fields come out as empty strings. The left trim's url and both paddings are
        // taken from the JSON.
        assertEquals(StageTheme(425, "", "l", "", 4, 6), theme)
        try {
            // Only JSONException is caught, so the AssertionError thrown when parsing succeeds
            // still fails the test.
            StageTheme.fromJson(JSONObject("""{"background":{}}"""))
            throw AssertionError("a theme without trims must not parse")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun stringEncodingRoundTrips() {
        val encoded = StringUtil.urlEncodeUTF8("é a+b/c")
        // A space becomes +, a literal + becomes %2B, and é becomes its two UTF-8 bytes. A / is
        // expected to stay unescaped.
        assertEquals("%C3%A9+a%2Bb/c", encoded)
        assertEquals("é a+b/c", StringUtil.urlDecodeUTF8(encoded))
        // Each byte gives two lower-case hex digits, so -1 gives ff.
        assertEquals("00ff7f", StringUtil.asHexString(byteArrayOf(0, -1, 127)))
        assertArrayEquals(byteArrayOf(0, -1, 127), StringUtil.asByteArray("00ff7f"))
        // Unlike String.split, the trailing empty field after the last comma is kept.
        assertArrayEquals(arrayOf("a", "b", ""), StringUtil.splitString("a,b,", ','))
    }

    @Test
    fun openGraphFollowsOgUrlAndCachesEveryHop() = runBlocking {
        // Port 0 lets the system pick a free port, which is read back into base.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        var hits = 0
        fun page(path: String, head: String) = server.createContext(path) { ex ->
            hits++
            val body = "<html><head>$head</head><body></body></html>".toByteArray()
            ex.responseHeaders.add("Content-Type", "text/html")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // Page /a carries only og:url, so reaching the title and image requires following it to
        // /b.
        page("/a", """<meta property="og:url" content="$base/b">""")
        page("/b", """<title>B</title><meta property="og:title" content="Bee"><meta name="description" content="d"><meta property="og:image" content="i.png">""")
        server.start()
        try {
            val info = OpenGraph.getInfo("$base/a")
            // The og:title is listed before the page's own title element.
            assertEquals(listOf("Bee", "B"), info.titles)
            assertEquals("d", info.description)
            assertEquals("i.png", info.imageUrl)
            // Asking again returns an equal result while hits stays at 2, one request per hop,
            // which shows that both /a and /b were cached.
            assertEquals(info, OpenGraph.getInfo("$base/a"))
            assertEquals(2, hits)
        } finally {
            server.stop(0)
            // The cache is shared across tests, so it is cleared here to keep later tests from
            // seeing these pages.
            OpenGraph.clearCache()
        }
    }
}
