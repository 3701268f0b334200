/*
 * Checks three small sets of rules on their own, with no server. The first is a preference store's
 * observe, default, put and remove cycle. The second is SchedulingScope folding repeated requests
 * into runs. The third is the permission and tip classes, which compute results from bits and
 * numbers. Each test builds its objects directly and asserts on their outputs.
 */
package com.norverex.android.base

import androidx.datastore.preferences.core.intPreferencesKey
import com.norverex.android.base.datastore.PreferenceStoreFactoryImpl
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.profiles.ProfilePermissions
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileIdentifier
import com.norverex.android.base.profiles.TargetPermissions
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.SchedulingScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicInteger

/** The base datastore and scheduling rules. */
@RunWith(RobolectricTestRunner::class)
class BaseRulesTest {

    @Test
    fun preferenceStoreObservesPutsAndRemoves() = runBlocking {
        // createInfo registers a store name, and the test registers the same name again at the end
        // to check that it is refused.
        val store = PreferenceStoreFactoryImpl(RuntimeEnvironment.getApplication(), Dispatchers.IO)
            .create(createInfo("base_rules_test"))
        val key = intPreferencesKey("count")
        // Before any put the key reads null, and observeWithDefault substitutes 3.
        assertNull(store.observe(key).first())
        assertEquals(3, store.observeWithDefault(key, 3).first())
        store.put(key, 8)
        assertEquals(8, store.observe(key).first())
        assertEquals(8, store.observeWithDefault(key, 3).first())
        store.remove(key)
        // After remove the default shows again, so remove clears the key instead of storing a
        // value.
        assertEquals(3, store.observeWithDefault(key, 3).first())
        try {
            createInfo("base_rules_test")
            throw AssertionError("a store name may be used once")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun schedulingFoldsRequestsDuringARunIntoOneMore() = runBlocking {
        val runs = AtomicInteger()
        lateinit var scope: SchedulingScope
        scope = SchedulingScope(coroutineContext, {
            // The first run asks to be scheduled three more times while it is still running.
            if (runs.incrementAndGet() == 1) repeat(3) { scope.setScheduled() }
        }, 10)
        scope.setScheduled()
        scope.setScheduled()
        delay(200)
        // The two setScheduled calls before the first run give one run, and the three made during
        // it give one more: 2 runs, not 5.
        assertEquals(2, runs.get())
    }

    @Test
    fun groupPermissionsFollowCapabilityBitsOwnerAndStaff() {
        val me = Subscriber(5, "h")
        // Builds permissions with the three other flags false and the given capability bits.
        fun perms(advanced: Boolean, owner: Long, caps: Int?, who: Subscriber = me) =
            ProfilePermissions(advanced, owner, false, false, false, who, caps)
        val admin = perms(advanced = false, owner = 1, caps = 0x1)
        assertTrue(admin.canModerate)
        assertFalse(admin.canManage)
        assertTrue(perms(advanced = true, owner = 1, caps = 0x1).canManage)
        assertTrue(perms(advanced = false, owner = 1, caps = 0x2).anyPermission)
        assertFalse(perms(advanced = false, owner = 5, caps = null).anyPermission)
        // Owner id 5 is the current subscriber, so with no capability bits it has no permission
        // flag yet can still manage.
        assertTrue(perms(advanced = false, owner = 5, caps = null).canManage)
        // A caller whose privileges hold 0x1000 can manage with zero capability bits and without
        // owning the group.
        assertTrue(perms(advanced = false, owner = 1, caps = 0, who = Subscriber(6, "h", privileges = 0x1000)).canManage)
    }

    @Test
    fun ownerBansPlainMembersButNotStaffAdminsOrTheBanned() {
        val me = Subscriber(5, "h")
        val group = Group(1, "g", owner = ProfileIdentifier(5, "h"))
        fun target(privileges: Int, caps: Int) =
            TargetPermissions(group, me, 0, Subscriber(6, "h", privileges = privileges), caps)
        // The group's owner is the current subscriber. A target with no privileges and no bits can
        // be banned.
        assertTrue(target(0, 0).canBan)
        assertFalse(target(0x1000, 0).canBan)
        assertFalse(target(0, 0x1).canBan)
        assertFalse(target(0, 0x4).canBan)
        // A target with bit 0x4 cannot be banned but can be unbanned.
        assertTrue(target(0, 0x4).canUnban)
    }

    @Test
    fun aParsedTipsUnitCostIsItsCreditsOverItsQuantity() {
        // 250 credits over a quantity of 5 gives a unit cost of 50.
        assertEquals(50L, Tip.parse(JSONObject("{\"id\":7,\"quantity\":5,\"credits\":250}"))!!.unitCredits)
    }
}
