/*
 * Tracks which activities and fragments are showing each ContactableIdentifier, storing each
 * screen by its hashCode so that hasScreens can tell whether any screen for that identifier is
 * still registered. Adding and removing run inside ConcurrentHashMap compute calls, so each
 * per-key set is changed atomically with respect to other updates of the same key. The set also
 * ignores a screen that is added twice.
 */
package com.norverex.android.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.norverex.android.base.model.ContactableIdentifier
import java.util.concurrent.ConcurrentHashMap

class ContactableScreenRegistry {
    private val screensByIdentifier = ConcurrentHashMap<ContactableIdentifier, MutableSet<Int>>(2, 0.9f, 1)

    fun hasScreens(contactableIdentifier: ContactableIdentifier): Boolean {
        return screensByIdentifier.getOrDefault(contactableIdentifier, mutableSetOf()).isNotEmpty()
    }

    fun addActivity(contactableIdentifier: ContactableIdentifier, activity: Activity) {
        addScreen(contactableIdentifier, activity.hashCode())
    }

    fun addFragment(contactableIdentifier: ContactableIdentifier, fragment: Fragment) {
        addScreen(contactableIdentifier, fragment.hashCode())
    }

    fun removeActivity(contactableIdentifier: ContactableIdentifier, activity: Activity) {
        removeScreen(contactableIdentifier, activity.hashCode())
    }

    fun removeFragment(contactableIdentifier: ContactableIdentifier, fragment: Fragment) {
        removeScreen(contactableIdentifier, fragment.hashCode())
    }

    private fun addScreen(contactableIdentifier: ContactableIdentifier, hash: Int) {
        screensByIdentifier.compute(contactableIdentifier) { _, existingScreens ->
            (existingScreens ?: mutableSetOf()).apply { add(hash) }
        }
    }

    private fun removeScreen(contactableIdentifier: ContactableIdentifier, hash: Int) {
        screensByIdentifier.computeIfPresent(contactableIdentifier) { _, existingScreens ->
            if (existingScreens.remove(hash) && existingScreens.isEmpty()) {
                null
            } else {
                existingScreens
            }
        }
    }
}
