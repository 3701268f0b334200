/*
 * Checks three rules with plain unit tests and no server: the stage session scope that creates and
 * clears a view model, the reservation countdown that turns expiry times into progress values, and
 * which push-to-talk states may transmit.
 */
package com.norverex.android.gui.chat.audiostage

import androidx.lifecycle.ViewModel
import com.norverex.android.audiostageadminpanel.presentation.SlotProgressCombiner
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioSlot
import com.norverex.android.deck.PttController.PttState
import com.norverex.android.di.ViewModelFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import javax.inject.Provider

/** The rules the stage's jobs rest on: its session scope, the reservation countdown, push-to-talk. */
class StageRulesTest {
    /**
     * Records onCleared so the session test can see when the scope clears a model.
     */
    class SessionModel : ViewModel() {
        var cleared = false
        override fun onCleared() {
            cleared = true
        }
    }

    @Test
    fun theSessionScopeGivesOneModelPerStageAndClearsItOnResetAndRelease() = runBlocking {
        // The factory map has one entry, so every model the scope creates is a new SessionModel
        // from this provider.
        val owner = StageSessionOwner(ViewModelFactory(mutableMapOf(SessionModel::class.java to Provider<ViewModel> { SessionModel() })))
        val models = owner.getScopedViewModel(SessionModel::class.java)
        // Before the first reset the flow yields null, so no model exists until a scope is opened.
        assertNull(models.first())
        owner.resetScope()
        val first = models.first()!!
        // Repeated reads within one scope return the same instance.
        assertSame(first, models.first())
        owner.resetScope()
        val second = models.first()!!
        // A second reset clears the old model and creates a different one; release clears the
        // current one and the flow falls back to null.
        assertTrue(first.cleared)
        assertNotSame(first, second)
        owner.releaseScope()
        assertTrue(second.cleared)
        assertNull(models.first())
    }

    @Test
    fun theReservationCountdownIsTheShareOfThirtySecondsLeftClampedToZero() = runBlocking {
        val now = Instant.parse("2026-12-16T01:00:00Z")
        val slots = listOf(
            AudioSlot(1, 5L, now.plusSeconds(15)),
            AudioSlot(2, 5L, now.minusSeconds(1)),
            AudioSlot(3),
            AudioSlot(4, 5L, now.plusSeconds(45))
        )
        // Each slot shows the share of a thirty-second window still left: 15 s gives 0.5, an
        // expiry 1 s ago gives 0, a slot with no reservation gives 0, and 45 s gives 1, so values
        // past the full window also come out as 1.
        assertEquals(listOf(0.5f, 0f, 0f, 1f), SlotProgressCombiner()(slots, now))
    }

    @Test
    fun onlyAPressedOrLockedTalkButtonTransmits() {
        // PRESSED and LOCKED allow transmission and OFF does not.
        assertTrue(PttState.PRESSED.allowsTransmission())
        assertTrue(PttState.LOCKED.allowsTransmission())
        assertFalse(PttState.OFF.allowsTransmission())
    }
}
