/*
 * Link found in text whose raw string and range are paired with a group name.
 */
package com.norverex.android.base.util

import kotlin.ranges.IntRange

data class GroupLinkSpec(override val rawString: String, override val range: IntRange, val groupName: String) : LinkSpec(LinkType.GROUP_LINK)
