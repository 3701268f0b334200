/*
 * Passes the name "metadata url blacklist" and version 3 to EmptyBodyRequest.
 */
package com.norverex.android.base.connection.request

class RequestMetadataUrlBlacklist : EmptyBodyRequest("metadata url blacklist", 3)
