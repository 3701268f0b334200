package com.norverex.android.gui.util.mvvm

/**
 * Used as a wrapper for data that represents an event, where no event data is
 * required or exposed.
 */
open class UnitEvent : SingleEvent<Unit>(Unit)
