/*
 * A user id paired with a floating-point score, read-only.
 */
package com.norverex.android.base.login

interface LoginIdentity {
    val userId: Long
    val score: Float
}
