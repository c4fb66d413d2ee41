package com.quaravik.sensor.basedata

import com.daldevo.sensor.services.SensorWakeController

import java.io.File
import java.io.IOException

import beacon.BeaconConfig

import org.json.JSONException

import util.result.Result

/**
 * Most requests are suspend functions that return Any?, so callers must check the result's runtime
 * type. getBeaconIdCoroutine is not suspend despite its name and returns a Result.
 */
interface LoginManager {

    suspend fun resetPasswordCoroutineRequest(email: String): Int

    // Request to send a reset password email to the user
    suspend fun resetPasswordRequest(email: String): Any?

    suspend fun associateAccount(
        email: String,
        password: String,
        invitationId: String
    ): Any?

    suspend fun changeEmail(newEmail: String): Boolean

    // Request to update the user's password
    suspend fun changePassword(existingPassword: String, newPassword: String): Boolean

    suspend fun checkPasswordResetValidity(resetId: String): String

    // Tells the server to confirm that sensor is re-enabled
    suspend fun confirmSensorReEnabled(): Any?

    // Gets a beacon ID from the server
    suspend fun getBeaconId(deviceId: Int): Any?

    //Gets a beacon ID from the server
    fun getBeaconIdCoroutine(deviceId: Int): Result

    // Returns the payload
    suspend fun getInvitationDetails(invitationId: String): Any?

    // Send the heartbeat
    suspend fun sendHeartbeat(heartbeatRequest: HeartbeatRequest): Result

    // Get the time the user last used the App
    var lastOpenedAppTime: String

    // refresh journey policy list
    suspend fun getUpdatedPolicyList(
        auth: String,
        emailAddress: String
    ): Any?

    // Get the time the user last logged in
    var userLastLoggedInAt: String

    fun isEmailValid(email: String): Boolean
    fun isInternetConnected(): Boolean

    fun isPasswordValid(password: String): Boolean

    // The login request
    suspend fun logIn(username: String, password: String): Boolean

    suspend fun registerBeacon(policyNumber: String, beacon: BeaconConfig): Any?

    suspend fun registerUser(
        userEmail: String,
        password: String,
        invitationId: String,
        displayName: String,
        policyNumber: String
    ): Any?

    // Reset the user's password, with the reset id
    suspend fun resetPassword(email: String, password: String, resetId: String): Boolean

    fun sendLogFile(sendLogFileRequest: SendLogFileRequest, logFile: File): Int
    /**
     * sendLogFile is not suspend and returns Int, so it runs on the caller's thread.
     */
    suspend fun sendOnboardingEmail(policyNumber: String): Any?

    @Throws(UserNotAuthenticatedException::class, IOException::class, JSONException::class)
    suspend fun updatePolicyList(
        auth: String,
        emailAddress: String
    ): Any?

    var startSensor: SensorWakeController

}
