/*
 * Display model of a user in the admin panel's slots, queue and search results, with optional
 * avatar, charm, role and online details.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.base.profiles.SubscriberUtils

data class AudioStageUser(
	val id: Long,
	val name: String,
	val avatarURL: AvatarUrl? = null,
	val charmImageURL: String? = null,
	val privileges: Int = 0,
	val groupRole: GroupRole? = null,
	val onlineState: Int = 0
) {
	companion object {
		/**
		 * Builds a placeholder holding only the id and its SubscriberUtils.idLabel name; every
		 * other field keeps its default.
		 */
		fun fromSubscriberId(subscriberId: Long) = AudioStageUser(
			subscriberId,
			SubscriberUtils.idLabel(subscriberId)
		)
	}
}
