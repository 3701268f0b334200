/*
 * Marker type with no members, implemented by DiscoverableGroup.
 */
package com.norverex.android.base.model

interface DiscoverableItem
