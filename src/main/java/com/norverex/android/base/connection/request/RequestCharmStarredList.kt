/*
 * Declares the version-1 "charm starred list" request on EmptyBodyRequest.
 */
package com.norverex.android.base.connection.request

class RequestCharmStarredList : EmptyBodyRequest(
    "charm starred list",
    1
)
