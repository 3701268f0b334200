/*
 * Describes a recipient by a required name plus an optional code, description and credit amount.
 */
package com.norverex.android.store.presentation

interface RecipientDetails {

    val code: String?

    val description: String?

    val credits: Long?

    val name: String
}
