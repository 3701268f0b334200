/*
 * Binds GenericListAck to ServerNotificationSdo, passing a request of type T and a callback that
 * takes a list of ETagResponse-wrapped ServerNotificationSdo items straight to the base class,
 * with no behavior of its own.
 */
package app.notification

import com.norverex.android.base.connection.ETagResponse
import com.norverex.android.base.connection.ack.GenericListAck
import com.norverex.android.base.connection.request.BaseDataRequest
import com.norverex.android.base.model.newsfeed.network.ServerNotificationSdo
import callback.ResponseCallback

internal class ServerNotificationAck<T : BaseDataRequest<ServerNotificationSdo>>(
    request: T,
    listener: ResponseCallback<List<ETagResponse<ServerNotificationSdo>>, T>
) : GenericListAck<T, ServerNotificationSdo>(request, listener)
