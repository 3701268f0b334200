/*
 * Callback that receives the id of the newly selected stage group.
 */
package com.norverex.android.gui.chat.audiostage.service

interface StageGroupListener {

    fun onGroupSelected(groupId: Long)
}
