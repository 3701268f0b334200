/*
 * Wraps a resolved Achievement as one concrete AchievementResult outcome.
 */
package com.norverex.android.base.connection.ack

import com.norverex.android.base.achievements.Achievement

class AchievementAck(val achievement: Achievement) : AchievementResult()
