/*
 * Login state: logged in, or logged out by user or app.
 */
package com.quaravik.sensor.basedata

enum class LoggedInStatus {
    loggedIn,
    loggedOutByUser,
    loggedOutByApp
}
