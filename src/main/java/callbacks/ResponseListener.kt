package callbacks

import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.login.LoginResult

/** Hears the outcome of LoginController.loginWith: the server's answer, or a local code (-99, -999, 200). */
interface ResponseListener {
    fun onResponse(response: ServerResponse<LoginResult>)
}
