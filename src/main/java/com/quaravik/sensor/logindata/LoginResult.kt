/*
 * Two-case result of a login attempt: either the logged-in user or an error message.
 */
package com.quaravik.sensor.logindata

sealed class LoginResult {
    data class Success(val user: UserFromLogin) : LoginResult()
    data class Error(val message: String) : LoginResult()
}
