package com.norverex.android.base.favorites

import androidx.room.Room
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The favourites store (FavoriteDatabase_Impl and FavoriteDaoImpl), as the favourites manager writes and reads it. */
@RunWith(RobolectricTestRunner::class)
class FavoritesStoreTest {
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), FavoriteDatabase::class.java, "Favorites.db")
        .allowMainThreadQueries().build()
    private val dao = db.getFavoriteDao()

    private fun of(userId: Long) = runBlocking { dao.observeFavoritesFor(userId).first().toSet() }

    @After
    fun close() = db.close()

    @Test
    fun listsReplaceOnlyTheirKindAndUsersStayApart() {
        listOf(FavoriteEntry(1, 10, false), FavoriteEntry(1, 11, false), FavoriteEntry(1, 20, true),
            FavoriteEntry(1, 30, true), FavoriteEntry(2, 10, false)).forEach(dao::insert)

        // A loaded group list drops the user's group favourites it lacks; a contact list, the contacts.
        dao.insertFavorites(1, listOf(20))
        dao.replaceFavorites(1, listOf(11))
        assertEquals(setOf(FavoriteEntry(1, 11, false), FavoriteEntry(1, 20, true)), of(1))
        dao.delete(FavoriteEntry(1, 20, false))
        dao.delete(FavoriteEntry(1, 20, true))
        assertEquals(setOf(FavoriteEntry(1, 11, false)), of(1))
        assertEquals(setOf(FavoriteEntry(2, 10, false)), of(2))

        // The same favourite twice is refused.
        assertThrows(Exception::class.java) { dao.insert(FavoriteEntry(2, 10, false)) }
    }
}
