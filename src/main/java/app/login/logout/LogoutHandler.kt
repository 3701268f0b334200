package app.login.logout

/**
 * What handles the account's sign-out for the application: the graph hands one to
 * NorverexApplication (its sessionTracker, through ApplicationInjector). No file calls a member of it.
 */
interface LogoutHandler
