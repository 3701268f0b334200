package login

import com.norverex.android.base.login.LoginResult

/** Registered with LoginController; each event is optional to handle. */
interface LoginListener {
    fun onLoginStarted() {}
    fun onLoginSuccess(loginResult: LoginResult.Success) {}
    fun onLoginFailure(loginResult: LoginResult.Failure) {}
    fun onLogout() {}
}
