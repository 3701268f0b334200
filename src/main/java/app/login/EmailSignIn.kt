/*
 * Holds an email, password and security login error for one sign-in.
 */
package app.login

import app.security.SecurityLoginError

data class EmailSignIn(val email: String, val password: String, val securityLoginError: SecurityLoginError)
