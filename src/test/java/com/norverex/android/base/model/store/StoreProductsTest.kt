/*
 * Runs the store repository against a ChatServer and a StandInClient connection, built with the
 * same factory chain the app uses. It has one ETag repo for products, fed by batched requests, and
 * one for product profiles, fed by the connection, both over one Room ProductDatabase and each
 * wrapped in a collator. Store calls run on their own thread through call, while next keeps the
 * Robolectric main looper running, because answers are handed on there. The tests cover fetching
 * and caching by etag and expiry, spending credits across recipients, and how not-found, refused
 * and malformed answers come out as results.
 */
package com.norverex.android.base.model.store

import android.os.Looper
import androidx.room.Room
import chatserver.ChatServer
import com.norverex.android.base.connection.ETag
import com.norverex.android.base.connection.request.batch.BatchRequestSenderFactory
import com.norverex.android.base.model.repo.v2.DefaultInstanceFactory
import com.norverex.android.base.model.repo.v2.ETagRepo
import com.norverex.android.base.model.repo.v2.RepositoryFactory
import com.norverex.android.base.model.store.network.BatchRequestStoreFactory
import com.norverex.android.base.model.store.network.ConnectionStoreFactory
import com.norverex.android.base.model.store.network.ProductFetchResult
import com.norverex.android.base.model.store.storage.ProductDaoFactory
import com.norverex.android.base.model.store.storage.ProductDatabase
import com.norverex.android.base.model.store.storage.ProductProfileDaoFactory
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.LanguageRegistry.Language.ENGLISH
import com.norverex.connection.StandInClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The store's products and purchases against the chat-server stand-in, wired as the app's factories wire them. */
@RunWith(RobolectricTestRunner::class)
class StoreProductsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ChatServer.start(0)
    private val ana = server.state.register("ana@example.org", "secret", "Ana")
    private val connection = StandInClient.open(app, server.url(), "phone1")
    /**
     * Main-thread queries are allowed so the test can read the DAO directly, whatever thread the
     * call lands on.
     */
    private val db = Room.databaseBuilder(app, ProductDatabase::class.java, "Product.db").allowMainThreadQueries().build()
    /**
     * Property initializers run in declaration order, so the store is opened only after the
     * connection and database above exist.
     */
    private val store = openStore()

    /**
     * Runs after every property initializer above, so the connection is opened only once the store
     * is wired to it. Product 12 gets a description and one duration entry, whose first value 40
     * is the id that spendCredits is given later.
     */
    init {
        StandInClient.connect(connection)
        server.store.addProduct(ENGLISH.id, 12, "subscriber", "Crown", 100)
        server.store.describe(ENGLISH.id, 12, "A crown for a week")
        server.store.addDuration(12, 40, 7, 100)
    }

    /** The store as the app builds it (its Dagger factories), on this test's database: one per app start. */
    private fun openStore(): StoreRepository {
        val io = Dispatchers.IO
        // Both repositories below are created through this one config, each with its own coroutine
        // scope provider.
        val config = RepositoryFactory.newInstance(DefaultInstanceFactory.newInstance(), DefaultCoroutineScopeProvider(), io)
        val network = BatchRequestStoreFactory.newInstance(BatchRequestSenderFactory(connection, DefaultCoroutineScopeProvider(), io), io)
        // Products reach the network through the batch request sender; their rows go to the
        // product DAO.
        val products = config.createCollator(config.createRepo(ProductDaoFactory.newInstance(db), network))
        // Profiles go straight over the connection instead of through the batch sender; their rows
        // go to the product profile DAO.
        val profiles = config.createCollator(config.createRepo(ProductProfileDaoFactory.newInstance(db), ConnectionStoreFactory.newInstance(connection, io)))
        return StoreFactory.newInstance(connection, products, profiles)
    }

    /** The next item, letting the main thread (where answers are handed on) run while waiting; null if none comes. */
    private fun <T> next(queue: BlockingQueue<T>): T? {
        // Up to 100 rounds, each running 100 ms of the main looper's clock and then waiting 50 ms
        // of real time for the item.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            queue.poll(50, MILLISECONDS)?.let { return it }
        }
        return null
    }

    private fun <T> call(block: suspend () -> T): T {
        val done = LinkedBlockingQueue<Result<T>>()
        // A plain thread with runBlocking leaves the test thread free to drive the looper.
        // runCatching carries a failure back so getOrThrow rethrows it, and a timeout makes the !!
        // throw a NullPointerException.
        Thread { done.add(runCatching { runBlocking { block() } }) }.start()
        return next(done)!!.getOrThrow()
    }

    /**
     * Gives null for NotFound and Error results, so the !! at each call site fails the test on
     * anything but a success.
     */
    private fun <K : Any, D> ETagRepo.Result<K, D>.dataOrNull() = (this as? ETagRepo.Result.Success)?.data

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        server.stop()
        // The in-memory database stays open: the store's refresh may still run on the IO dispatcher.
    }

    @Test
    fun aProductAndItsProfileAreFetchedIntoTheRoomStoreAndReadBackFromIt() {
        // first { it.isTerminal } skips the non-terminal emissions and waits for the fetched
        // outcome.
        val product = call { store.getProduct(ProductKey(12, ENGLISH)).first { it.isTerminal } }.dataOrNull()!!
        assertEquals(listOf("Crown", 100L, Product.TargetType.SUBSCRIBER), listOf(product.name, product.credits, product.targetType))
        val profile = call { store.getProductProfile(product).first { it.isTerminal } }.dataOrNull()!!
        assertEquals("A crown for a week", profile.description)
        assertEquals(listOf(ProductProfile.Duration(40, 7, 100)), profile.durationList)
        // Reading the row straight from Room shows the fetch was stored, not just passed through.
        assertEquals("Crown", call { db.productDao.getProduct(12, ENGLISH) }!!.name)

        // The server's copy changes; the next start serves the stored, still valid copies without asking.
        server.store.addProduct(ENGLISH.id, 12, "subscriber", "Crown II", 120)
        val restarted = openStore()
        // Equal to the first fetch, so the renamed server copy was not fetched while the stored
        // one was still valid.
        assertEquals(product, call { restarted.getProduct(ProductKey(12, ENGLISH)).first { it.isTerminal } }.dataOrNull())
        assertEquals(profile, call { restarted.getProductProfile(product).first { it.isTerminal } }.dataOrNull())

        // An expired copy is sent back with its etag: the server confirms it unchanged (304), so the stored copy
        // (here told apart by its description) is served and kept longer.
        val kept = ProductProfile(product, profile.type, description = "kept", imageList = profile.imageList, durationList = profile.durationList)
        // Reuses the etag recorded for product 12, so the server can match it when the profile is
        // asked for again.
        val eTag = ETag(call { db.productDao.getInfo(12, ENGLISH) }!!.eTag)
        // Stored with an expiry one second in the past, so the next open must revalidate it.
        call { ProductProfileDaoFactory.newInstance(db).store(product, eTag, Instant.now().minusSeconds(1), kept) }
        assertEquals(kept, call { openStore().getProductProfile(product).first { it.isTerminal } }.dataOrNull())
        // The 304 answer moved the stored expiry into the future.
        assertTrue(call { db.productDao.getInfo(12, ENGLISH) }!!.validUntil!!.isAfter(Instant.now()))
    }

    @Test
    fun creditsBuyAProductForEachRecipientThatExists() {
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
        val ben = server.state.register("ben@example.org", "secret", "Ben")
        server.store.stock(12, 5)
        server.services.grantCredits(ana.id, 250)
        // One copy for each of two recipients: Ben exists and 99 does not.
        val result = call { store.spendCredits(40, listOf(ContactableIdentifier(ben.id, false), ContactableIdentifier(99, false)), 1) }
        result as ProductFetchResult.Success
        // Only Ben's purchase went through, so the count is 1 and the total is that one duration's
        // cost of 100.
        assertEquals(listOf<Any>(40, 100L, 1), listOf(result.productId, result.totalCost, result.successCount))
        assertEquals(mapOf(ben.id to 200, 99L to 404), result.responses.mapValues { it.value.code })
        // 250 granted minus the 100 spent leaves 150.
        assertEquals(150L, server.services.creditsOf(ana.id))
        // The stock of 5 set above, less the one copy sold, leaves 4.
        assertEquals(4, call { store.fetchProductProfile(12) })
    }

    @Test
    fun missingRefusedAndMalformedAnswersBecomeTheirResults() {
        val ben = listOf(ContactableIdentifier(server.state.register("ben@example.org", "secret", "Ben").id, false))
        // Not found: an unknown product, a product without a profile in that language, an unstocked product's stock.
        assertEquals(ETagRepo.Result.NotFound<ProductKey, Product>(ProductKey(99, ENGLISH)), call { store.getProduct(ProductKey(99, ENGLISH)).first { it.isTerminal } })
        server.store.addProduct(ENGLISH.id, 13, "group", "Banner", 50)
        val banner = call { store.getProduct(ProductKey(13, ENGLISH)).first { it.isTerminal } }.dataOrNull()!!
        // Product 13 was added without a description, so its profile is NotFound even though the
        // product is found.
        assertEquals(ETagRepo.Result.NotFound<Product, ProductProfile>(banner), call { store.getProductProfile(banner).first { it.isTerminal } })
        // Product 12 was never stocked in this test, and its stock reads as Int.MAX_VALUE.
        assertEquals(Int.MAX_VALUE, call { store.fetchProductProfile(12) })
        // Refused: not signed in, an unknown duration, short of credits, short of stock.
        assertEquals(ProductFetchResult.Failed(401), call { store.spendCredits(40, ben, 1) })
        assertEquals(200, StandInClient.signIn(connection, ana.email, "secret")!!.getInt("code"))
        // 41 is not a duration of product 12.
        assertEquals(ProductFetchResult.Failed(404), call { store.spendCredits(41, ben, 1) })
        // Ana holds no credits yet in this test. The second value is 3 here and 4 for the stock
        // shortage below.
        assertEquals(ProductFetchResult.Failed(403, 3), call { store.spendCredits(40, ben, 1) })
        server.store.stock(12, 1)
        server.services.grantCredits(ana.id, 1000)
        // With 1000 credits granted, credits are no longer short, but two copies exceed the stock
        // of 1.
        assertEquals(ProductFetchResult.Failed(403, 4), call { store.spendCredits(40, ben, 2) })
        // Malformed: a product of a kind this app doesn't know is refused by the batch handler, not stored.
        server.store.addProduct(ENGLISH.id, 14, "bot", "Helper", 10)
        assertTrue(call { store.getProduct(ProductKey(14, ENGLISH)).first { it.isTerminal } } is ETagRepo.Result.Error)
        // Nothing was written to Room for the refused product.
        assertEquals(null, call { db.productDao.getProduct(14, ENGLISH) })
    }
}
