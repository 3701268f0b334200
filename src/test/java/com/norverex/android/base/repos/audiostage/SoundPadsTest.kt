/*
 * Checks the effect and pad-configuration repositories against one Room database that both share,
 * so the effects one repository stores are the ones the other's pad map resolves. The test runs
 * its steps in a fixed order: store effects, write a user's default pads, read the map, remap one
 * pad, then try the defaults again. Each read takes the first value of the configuration flow,
 * which is the current pad-to-effect map.
 */
package com.norverex.android.base.repos.audiostage

import androidx.room.Room
import com.norverex.android.base.sounds.SoundConfigurationEntity
import com.norverex.android.base.sounds.SoundDatabase
import com.norverex.android.base.sounds.SoundEffect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The DJ sound pads: effects and each user's pad configuration in SoundDatabase, as the deck reads them. */
@RunWith(RobolectricTestRunner::class)
class SoundPadsTest {
    /**
     * Main-thread queries are allowed because every repository call runs inside runBlocking on the
     * test thread; the database is closed after each test.
     */
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), SoundDatabase::class.java, "Sounds.db")
        .allowMainThreadQueries().build()
    private val effects = SoundEffectsRepoImpl(db)
    private val pads = SoundConfigurationRepoImpl(db)

    /**
     * Every field is derived from the id alone, so two calls with the same id build equal effects,
     * which the map comparisons below rely on.
     */
    private fun effect(id: String) = SoundEffect(id, "$id long", id, "$id ar", id, "fx", "fx ar", "http://127.0.0.1/$id.mp3")

    @After
    fun close() = db.close()

    @Test
    fun padsMapButtonsToStoredEffectsAndDefaultsAreWrittenOnce() = runBlocking {
        effects.insertSoundEffects(listOf(effect("horn"), effect("drum"), effect("clap")))
        // User 7 gets two pads, but pad "1" points at "gone", an identifier never stored among the
        // effects.
        pads.insertDefaultConfiguration(7, listOf(SoundConfigurationEntity(7, "0", "horn"), SoundConfigurationEntity(7, "1", "gone")))
        // A pad whose sound is not stored is left out.
        assertEquals(mapOf("0" to effect("horn")), pads.getSoundConfiguration(7, false).first())

        // Once pad "1" is pointed at a stored effect, the map resolves both pads.
        pads.updateSoundIdentifier(7, "1", "drum")
        assertEquals(setOf("horn", "drum"), pads.getSoundConfiguration(7, false).first().values.map { it.identifier }.toSet())

        // The user already has pads, so defaults are not written again.
        pads.insertDefaultConfiguration(7, listOf(SoundConfigurationEntity(7, "2", "clap")))
        assertEquals(setOf("0", "1"), pads.getSoundConfiguration(7, false).first().keys)
        // All three stored effects are still there, because the pad writes above leave the effects
        // unchanged.
        assertEquals(3, effects.observeSoundEffects().first().size)
    }
}
