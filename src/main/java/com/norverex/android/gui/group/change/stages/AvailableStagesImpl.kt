/*
 * Loads the active stages of a group over the socket connection and publishes them as role items.
 * start stores the scope and group id, then sends the request. On a successful response, the
 * callback launches work in that scope. It looks up a venue descriptor for each unexpired entry
 * and sets the flow to the placeholder followed by the roles it found. Until a successful response
 * arrives, the flow holds an empty list.
 */
package com.norverex.android.gui.group.change.stages

import android.app.Application
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.CollectionAck
import com.norverex.android.base.connection.request.RequestStageGroupActiveList
import com.norverex.android.base.model.ActiveGroupVenue
import com.norverex.common.Logger
import com.norverex.connection.SocketConnection
import callback.ResponseCallback
import group.role.ui.RoleItem
import venue.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException

class AvailableStagesImpl(
    application: Application,
    private val webSocketConnector: SocketConnection,
    private val venueDescriptorRepository: SettingsStore,
) : AvailableStages {

    companion object {
        private val TAG = AvailableStagesImpl::class.java.simpleName
    }

    /**
     * Assigned only in start, and onStagesResponse launches in it, so start must run before any
     * response is handled.
     */
    private lateinit var scope: CoroutineScope
    private var groupId = -1L
    private val placeholderStage =
        RoleItem(
            0L,
            application.resources.getString(StringResources.placeholderStageName),
            ""
        )
    private val _stages = MutableStateFlow<List<RoleItem>>(listOf())
    override val stages = _stages.asStateFlow()

    private fun requestActiveStages(groupId: Long?) {
        // A null id sends nothing and leaves the flow unchanged.
        groupId?.let {

            val r = RequestStageGroupActiveList(groupId)

            try {
                webSocketConnector.send(r, CollectionAck(r, requestListener))
            } catch (e: JSONException) {
                Logger.error(TAG, "Unable to request Active Stages for group: ${this.groupId}", e)
            }
        }
    }

    private fun onStagesResponse(response: ServerResponse<*>) {
        if (response.isSuccess) {
            (response.data as Collection<ActiveGroupVenue>?)?.let { vd ->
                scope.launch {
                    val roles = mutableListOf<RoleItem>()
                    vd.forEach { v ->
                        if (!v.isExpired) {
                            try {
                                // A failing lookup skips only this venue; the remaining venues are
                                // still added.
                                val desc = venueDescriptorRepository.getVenueDescriptor(v.id)
                                roles.add(RoleItem.create(desc))
                            } catch (e: Exception) {
                                // Stages whose descriptor can't be loaded are left out
                            }
                        }
                    }
                    // The placeholder always comes first, so a group with no usable stages still
                    // yields a one-item list.
                    _stages.value = listOf(placeholderStage) + roles
                }
            }
        }
    }

    /**
     * The request type is passed through to the callback but ignored; only the response is
     * forwarded.
     */
    private val requestListener =
        ResponseCallback { response: ServerResponse<Collection<ActiveGroupVenue>>, _: RequestStageGroupActiveList -> onStagesResponse(response) }

    override fun start(groupId: Long, scope: CoroutineScope) {
        this.scope = scope
        this.groupId = groupId
        requestActiveStages(groupId)
    }
}
