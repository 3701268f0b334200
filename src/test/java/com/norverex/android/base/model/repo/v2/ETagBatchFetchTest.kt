/*
 * Runs subscriber-profile batch requests against a ChatServer run in-process over a StandInClient
 * connection. It also checks how an ETag repository chains a device cache in front of a network
 * source. Answers are handed on through the main looper, so the next() and call() helpers wait on
 * a queue while advancing that looper; call() also runs the suspend code on a separate thread.
 * Batch results arrive through the sender's callback on the `results` queue, one per distinct key.
 * The repository test needs no server: two in-memory sources show the order of Loading, Stale and
 * Success, and how NotFound and Error come out.
 */
package com.norverex.android.base.model.repo.v2

import chatserver.ChatServer
import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.request.batch.BatchRequestSender.BatchResult
import com.norverex.android.base.connection.request.batch.BatchRequestSenderFactory
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.model.wolfstars.SubscriberProfileBatchConverter
import com.norverex.android.base.model.wolfstars.SubscriberProfileRepoImpl
import com.norverex.android.base.model.wolfstars.SubscriberProfileWolfstarEntry
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Batches answered by the chat-server stand-in, and the ETag repository's rules for cache and network. */
@RunWith(RobolectricTestRunner::class)
class ETagBatchFetchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val connection = StandInClient.open(app, server.url(), "phone1")
    // Held as the app holds it: its pending callbacks are what keep an answer's listener alive.
    private val profiles = SubscriberProfileRepoImpl(connection)
    /**
     * The sender's callback adds each result here, in arrival order.
     */
    private val results = LinkedBlockingQueue<BatchResult<*, Long, SubscriberProfileWolfstarEntry>>()
    /**
     * The batch sender turns queued keys into requests with the converter and reports each key's
     * result to the trailing lambda.
     */
    private val sender = BatchRequestSenderFactory(connection, DefaultCoroutineScopeProvider(), Dispatchers.IO)
        .createSender(SubscriberProfileBatchConverter()) { results.add(it) }

    init {
        // Connected but not signed in; tests that need a session call signIn() themselves.
        StandInClient.connect(connection)
    }

    /** The next item, letting the main thread (where answers are handed on) run while waiting; null if none comes. */
    private fun <T> next(queue: BlockingQueue<T>, tries: Int = 100): T? {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            queue.poll(50, MILLISECONDS)?.let { return it }
        }
        return null
    }

    /**
     * The suspend block runs under runBlocking on a new thread, so the test thread stays free to
     * advance the main looper through next().
     */
    private fun <T> call(block: suspend () -> T): Result<T> {
        val done = LinkedBlockingQueue<Result<T>>()
        Thread { done.add(runCatching { runBlocking { block() } }) }.start()
        // next returns null when no result arrives in time, and !! then fails the test.
        return next(done)!!
    }

    @After
    fun tearDown() {
        // The socket is closed before the server stops.
        connection.disconnectSocket2()
        server.stop()
    }

    private fun signIn() {
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
    }

    @Test
    fun wolfstarProfilesComeInOneBatchFromTheServersState() {
        // Two shows, 40 and 10, then one talent; the expected entry has 2 where the count of shows
        // goes and 50 where their sum goes.
        server.wolfstars.recordShow(ana.id, 40)
        server.wolfstars.recordShow(ana.id, 10)
        server.wolfstars.addTalent(ana.id, 3)
        signIn()
        assertEquals(SubscriberProfileWolfstarEntry(ana.id.toInt(), 2, 40, 50, listOf(3)), call { profiles.fetchProfile(ana.id) }.getOrThrow())

        // Keys queued together go out as one batch; the answers are matched to the keys by position.
        val bob = server.state.register("bob@example.org", "secret", "Bob")
        sender.enqueue(ana.id)
        sender.enqueue(bob.id)
        // A repeated key. The empty result after the two answers shows it does not produce a third
        // one.
        sender.enqueue(ana.id)
        val first = next(results) as BatchResult.SuccessResult
        val second = next(results) as BatchResult.SuccessResult
        assertEquals(listOf(ana.id, bob.id), listOf(first.key, second.key))
        // The ETag comes from the server's answer for ana's entry.
        assertEquals(ETag("w${ana.id}.2"), first.data.eTag)
        // Validity runs more than 50 seconds past now.
        assertTrue(first.data.validUntil!!.isAfter(Instant.now().plusSeconds(50)))
        assertEquals(SubscriberProfileWolfstarEntry(bob.id.toInt(), 0, 0, 0, emptyList()), second.data.data)
        // Ten tries, about a second of looper time, with no further result.
        assertEquals(null, next(results, 10))
    }

    @Test
    fun aRefusedBatchMarksEveryKeyAnError() {
        // Without sign-in the server answers 401, and fetchProfile raises it as a
        // GroupEventException.
        val failed = call { profiles.fetchProfile(ana.id) }.exceptionOrNull() as GroupEventException
        assertEquals(401, failed.response.code)
        sender.enqueue(ana.id)
        sender.enqueue(7)
        val refused = listOf(next(results), next(results))
        // Results keep the order the keys were queued in.
        assertEquals(listOf(ana.id, 7L), refused.map { it!!.key })
        // A refused batch gives every key an ErrorResult carrying the same response code.
        assertTrue(refused.all { it is BatchResult.ErrorResult && it.response.code == 401 })
    }

    /** The device's copy (first source) in front of the server (second source), as RepositoryConfig chains them. */
    private class Cache : ETagRepoMutable<Long, String> {
        /**
         * Entries stay in memory for the test; the test reads them directly to check renewed
         * validity.
         */
        val items = HashMap<Long, ETagFetcher.ETagData<String>>()
        override suspend fun get(key: Long) = items[key]
        override suspend fun store(key: Long, eTag: ETag, validUntil: Instant?, data: String) { items[key] = ETagFetcher.createData(eTag, validUntil, data) }
        override suspend fun evict(key: Long) { items.remove(key) }
        override suspend fun clear() = items.clear()
        /**
         * Whole-source fetches are not used by these tests and fail if called.
         */
        override suspend fun fetch() = throw UnsupportedOperationException()
    }

    private class Network(val values: Map<Long, String>) : DataSource<Long, String> {
        /**
         * Counts every load, so the test can tell a cache hit from a network call.
         */
        var asked = 0
        override suspend fun load(key: Long, eTag: String?): ETagFetcher.ETagData<String>? {
            asked++
            if (key == 13L) throw RepoSourceException("down", code = 500)
            // An unknown key gives null, which the repository reports as NotFound.
            val value = values[key] ?: return null
            val current = ETag("v-$value")
            val until = Instant.now().plusSeconds(60)
            // The ETag is "v-" plus the value and is valid for 60 s. When the caller already holds
            // that tag, only a not-modified answer with a new expiry is sent.
            return if (eTag == current.value) ETagFetcher.ETagData.ETagNotModifiedData(current, until) else ETagFetcher.createData(current, until, value)
        }
        override suspend fun clear() {}
        override suspend fun fetch() = throw UnsupportedOperationException()
    }

    @Test
    fun theRepositoryServesValidCopiesAndRefreshesStaleOnes() = runBlocking {
        val cache = Cache()
        val network = Network(mapOf(1L to "one", 2L to "two"))
        // Unconfined runs the repository's work inline in this runBlocking, so each toList()
        // completes before the next line.
        val repo = RepositoryConfig(PreferenceStore(), DefaultCoroutineScopeProvider(), Dispatchers.Unconfined).createRepo(cache, network)
        val empty = ETag.getEmpty()

        // Fetched from the server, then kept on the device and served from there while valid.
        assertEquals(listOf(ETagRepo.Result.Loading(1L), ETagRepo.Result.Success(1L, ETag("v-one"), "one")), repo.observe(1, empty).toList())
        assertEquals(ETagRepo.Result.Success(1L, ETag("v-one"), "one"), repo.observe(1, ETag("v-one")).toList().last())
        // The second observe was answered from the cache: the network was asked only once.
        assertEquals(1, network.asked)

        // An expired copy is shown as stale, then confirmed unchanged (not modified) and kept longer.
        cache.store(2, ETag("v-two"), Instant.now().minusSeconds(1), "two")
        // The expired copy is shown as Stale. The network then answers not-modified for "v-two",
        // and the same value is confirmed as Success.
        assertEquals(listOf(ETagRepo.Result.Loading(2L), ETagRepo.Result.Stale(2L, ETag("v-two"), "two"), ETagRepo.Result.Success(2L, ETag("v-two"), "two")),
            repo.observe(2, empty).toList())
        // The not-modified answer pushed the cached copy's validity into the future.
        assertTrue(cache.items[2]!!.validUntil!!.isAfter(Instant.now()))

        // Not held anywhere, and a failing server.
        assertEquals(ETagRepo.Result.NotFound<Long, String>(3), repo.observe(3, empty).toList().last())
        // The source's exception becomes an Error result with its code 500 and the message "down".
        assertEquals(ETagRepo.Result.Error<Long, String>(13, 500, null, "down"), repo.observe(13, empty).toList().last())
    }
}
