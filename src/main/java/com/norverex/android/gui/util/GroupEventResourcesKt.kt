/*
 * Maps each GroupEventType to its icon drawable id and its display-name string id through two
 * extension properties.
 */
package com.norverex.android.gui.util

import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.base.groupevents.GroupEventType

/**
 * Icon id for the event type; the when has no else branch, so adding a GroupEventType constant
 * stops compilation until it gets an icon here.
 */
val GroupEventType.iconResId: Int
    get() = when (this) {
        GroupEventType.MUSIC_SHOW -> ResourceIds2.groupEventIconMusicShow
        GroupEventType.WOLFSTAR_EVENT -> ResourceIds2.groupEventIconWolfstarEvent
        GroupEventType.COMEDY -> ResourceIds2.groupEventIconComedy
        GroupEventType.SCIENCE_AND_HEALTH -> ResourceIds2.groupEventIconScienceAndHealth
        GroupEventType.UNSPECIFIED -> ResourceIds2.groupEventIconUnspecified
        GroupEventType.CHALLENGES -> ResourceIds2.groupEventIconChallenges
        GroupEventType.WOLF_EVENTS -> ResourceIds2.groupEventIconWolfEvents
        GroupEventType.TALK_SHOW -> ResourceIds2.groupEventIconTalkShow
        GroupEventType.OTHER -> ResourceIds2.groupEventIconOther
        GroupEventType.POETRY -> ResourceIds2.groupEventIconPoetry
    }

/**
 * Name string id, chosen case by case like iconResId, so a new event type needs a branch in both
 * getters; UNSPECIFIED has its own string rather than sharing OTHER's.
 */
val GroupEventType.nameResId: Int
    get() = when (this) {
        GroupEventType.MUSIC_SHOW -> StringResources.groupEventTypeMusicShow
        GroupEventType.WOLFSTAR_EVENT -> StringResources.groupEventTypeWolfstarEvent
        GroupEventType.COMEDY -> StringResources.groupEventTypeComedy
        GroupEventType.SCIENCE_AND_HEALTH -> StringResources.groupEventTypeScienceAndHealth
        GroupEventType.CHALLENGES -> StringResources.groupEventTypeChallenges
        GroupEventType.WOLF_EVENTS -> StringResources.groupEventTypeWolfEvents
        GroupEventType.TALK_SHOW -> StringResources.groupEventTypeTalkShow
        GroupEventType.OTHER -> StringResources.groupEventTypeOther
        GroupEventType.POETRY -> StringResources.groupEventTypePoetry
        GroupEventType.UNSPECIFIED -> StringResources.groupEventTypeUnspecified
    }
