/*
 * A public final class in the login package that declares no members.
 */
package com.norverex.android.base.login;

public final class LoginAckHelper {
}
