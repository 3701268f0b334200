package com.norverex.android.gui.util

/**
 * What a profile cache's updates flow emits when cached profiles change; its readers only react
 * to its arrival.
 */
class ProfilesUpdatedEvent
