/*
 * Parses a 200 response array into page list entries, choosing the parser by the request's recipe
 * type, and returns the list as List<T>.
 */
package com.norverex.android.base.connection.ack

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.base.connection.request.TopicPageRecipeListRequest
import com.norverex.android.base.pages.PageListEntry
import com.norverex.android.base.pages.PageRemoteSource.PageRecipeType
import callback.ResponseCallback
import org.json.JSONArray

class PageListAck<T : PageListEntry>(
    request: TopicPageRecipeListRequest,
    listener: ResponseCallback<List<T>, TopicPageRecipeListRequest>
) : ResponseAck<List<T>, TopicPageRecipeListRequest>(request, listener) {

    public override fun parseBody(
        code: Int,
        subCode: Int?,
        message: String?,
        jsonBody: Any
    ): List<T> {
        return (
            if (code == 200) {
                jsonBody as JSONArray
                // EVENT and LIVE_EVENT both use the Event parser, so T must match the entry type
                // that the request's recipe type produces.
                when (request.recipeType) {
                    PageRecipeType.GROUP -> PageListEntry.Group.parse((jsonBody).toString())
                    PageRecipeType.EVENT -> PageListEntry.Event.parse((jsonBody).toString())
                    PageRecipeType.LIVE_EVENT -> PageListEntry.Event.parse((jsonBody).toString())
                    PageRecipeType.PRODUCT -> PageListEntry.Product.parse((jsonBody).toString())
                    PageRecipeType.USER -> PageListEntry.User.parse((jsonBody).toString())
                }.let { if(it is List<*>) it else null.also {
                    FirebaseCrashlytics.getInstance().recordException(ListCastException())
                } ?: emptyList() }
            } else {
                // Non-200 codes also give an empty list, not null.
                emptyList()
            }
        ) as List<T>
    }

    private class ListCastException: RuntimeException("The parsed list could not be casted to List<T>")
}
