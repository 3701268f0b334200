/*
 * Passes the name "group recommendation list" and version 1 to EmptyBodyRequest.
 */
package com.norverex.android.base.connection.request

class RequestGroupRecommendationList : EmptyBodyRequest("group recommendation list", 1)
