/*
 * Exception for opening a members list with no group id, or with a rejected one.
 */
package com.norverex.android.group.members

internal class MembersListGroupIdException : RuntimeException {
    constructor() : super("Cannot open members list without being provided the group id")
    constructor(groupId: Long) : super("Cannot open members list group with id: $groupId")
}
