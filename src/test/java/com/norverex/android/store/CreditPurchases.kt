/*
 * Builds by hand, over a connection the test supplies, the object graphs behind the credit store's
 * view model and the store repository. creditPurchaseViewModel wires group and subscriber profile
 * storage, contact and group list repositories, a search repository and an in-memory purchase
 * database into StoreViewModelFactory, together with the repository from storeRepository.
 * storeRepository keeps products and product profiles in one in-memory Room database. Each of the
 * two sits behind a collator over a repository that pairs its DAO with a network source. Every
 * call builds fresh in-memory databases, so no stored state passes from one view model to the
 * next.
 */
package com.norverex.android.store

import android.app.Application
import androidx.room.Room
import com.norverex.android.NorverexApplication
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.request.batch.BatchRequestSenderFactory
import com.norverex.android.base.creditpurchase.CreditPurchaseDatabase
import com.norverex.android.base.creditpurchase.CreditPurchaseRepositoryImpl
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.repo.v2.DefaultInstanceFactory
import com.norverex.android.base.model.repo.v2.RepositoryFactory
import com.norverex.android.base.model.store.StoreFactory
import com.norverex.android.base.model.store.StoreRepository
import com.norverex.android.base.model.store.network.BatchRequestStoreFactory
import com.norverex.android.base.model.store.network.ConnectionStoreFactory
import com.norverex.android.base.model.store.storage.ProductDaoFactory
import com.norverex.android.base.model.store.storage.ProductDatabase
import com.norverex.android.base.model.store.storage.ProductProfileDaoFactory
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.PresenceManager as PresenceCache
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.profiles.storage.server.SubscriberStorage
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.store.presentation.CreditPurchaseViewModelImpl
import com.norverex.android.store.presentation.StoreViewModelFactory
import com.norverex.android.util.noAnalytics
import com.norverex.connection.SecondarySocketConnector
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketPathProvider
import com.norverex.core.repositories.SearchRepository
import kotlinx.coroutines.Dispatchers

/** The credit purchase's view model as the app's graph makes it, over a test's connection: the main screen binds it to billing, the credit store shows it. */
fun creditPurchaseViewModel(app: NorverexApplication, url: String, connection: SocketConnection, login: LoginController,
                            events: ServerEventController, profile: ProfileStateSource): CreditPurchaseViewModelImpl {
    // The same IO dispatcher is handed to every component built here, so their background work
    // runs on one pool.
    val io = Dispatchers.IO
    // Group profiles persist in a fresh in-memory database, so each view model starts with no
    // stored groups.
    val groupRepo = GroupRepo(null, connection, events, io,
        listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao)))
    // The import alias tells this persistence PresenceManager apart from the storage one built
    // next. This one instance is shared by the subscriber storage, its store list and the contact
    // list repo, so they all read one presence state.
    val presence = PresenceCache(login, connection)
    // Subscriber profiles get a list of two stores: the presence cache first, then
    // SubscriberStorage reaching url through a secondary socket connector.
    val subscribers = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, io), login, events,
        listOf(presence, SubscriberStorage(connection, SecondarySocketConnector(object : SocketPathProvider {
            // Path and authority both answer with the same fixed device query.
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, url, { true }, io), presence)))
    // The same builder that the store tests call directly, so this view model reads products
    // through the same collators.
    val store = storeRepository(app, connection)
    // Purchases get their own in-memory database, apart from the product database, over the same
    // connection.
    val purchases = CreditPurchaseRepositoryImpl(connection, Room.inMemoryDatabaseBuilder(app, CreditPurchaseDatabase::class.java).build())
    // profile serves as the signed-in user's state for the view model and both list repositories,
    // and analytics go to noAnalytics.
    return StoreViewModelFactory.newInstance(app, noAnalytics, purchases, profile, SearchRepository(connection), subscribers, groupRepo,
        ContactListRepo(events, profile, connection, subscribers, presence), GroupListRepo(events, profile, connection, groupRepo), store, io)
}

/** The app's store repository as its graph makes it: products and their profiles kept in Room, fetched over [connection]. */
fun storeRepository(app: Application, connection: SocketConnection): StoreRepository {
    val io = Dispatchers.IO
    // One scope provider serves both the repository factory and the batch request sender.
    val scopes = DefaultCoroutineScopeProvider()
    // allowMainThreadQueries lets DAO calls run on the test's main thread, where Room would
    // otherwise throw.
    val db = Room.inMemoryDatabaseBuilder(app, ProductDatabase::class.java).allowMainThreadQueries().build()
    // The single RepositoryFactory instance builds both repos and both collators.
    return RepositoryFactory.newInstance(DefaultInstanceFactory.newInstance(), scopes, io).let {
        // Products are fetched through batched requests, while product profiles below use the
        // connection directly; both DAOs come from the same db.
        val network = BatchRequestStoreFactory.newInstance(BatchRequestSenderFactory(connection, scopes, io), io)
        StoreFactory.newInstance(connection, it.createCollator(it.createRepo(ProductDaoFactory.newInstance(db), network)),
            it.createCollator(it.createRepo(ProductProfileDaoFactory.newInstance(db), ConnectionStoreFactory.newInstance(connection, io))))
    }
}
