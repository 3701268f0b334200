/*
 * Names a group member list request whose body comes from paged list parameters through
 * ParamsRequest.
 */
package com.norverex.android.base.connection.request

class RequestGroupMemberRegularList(
        params: PagedListRequestParameters) : ParamsRequest("group member regular list", params)
