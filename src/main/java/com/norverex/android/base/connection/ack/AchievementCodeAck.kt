/*
 * Carries an achievement id together with a private integer code as an AchievementResult outcome.
 */
package com.norverex.android.base.connection.ack

class AchievementCodeAck(
    val achievementId: Long,
    private val code: Int
) : AchievementResult()
