/*
 * Loads demo policies from JSON files in the app's assets instead of from the server. Both public
 * methods scan the assets root for names ending in "parsed.json" and parse each file with Gson
 * into a FeedbackResponse. They also store one user association per file through
 * UserAssociationDataSourceImpl, numbered upward from its next primary key. getAllPolicies returns
 * every file as a Realm Policy, while getTestPolicyData returns the raw response whose policy
 * number matches.
 */
package com.quaravik.sensor.feedbackdata

import android.content.Context
import com.google.gson.Gson
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.feedbackdata.ApiClasses.FeedbackResponse
import com.quaravik.sensor.feedbackdata.toRealmPolicyObject
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import com.daldevo.abstractionsutils.models.UserAssociationObject
import logging.AppLogger
import java.io.IOException
import app.device.AppConfig
import app.device.DateUtils

class TestFeedbackData(private val context: Context) {
    @Throws(IOException::class)
    private fun createFeedbackDataFromJson(filename: String): Policy {
        // A read failure does not throw here: it is logged and the empty text is passed on to
        // Gson.
        val tripData = try {
            AppLogger.info("Parsing the $filename file")
            context.assets.open(filename).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            AppLogger.error("an error occurred : ${ioException.message} when attempting to parse: $filename")
            ""
        }
        // Uses the same toRealmPolicyObject mapping as server responses, so demo data goes through
        // the same date, rounding and category rules.
        return Gson().fromJson(tripData, FeedbackResponse::class.java).toRealmPolicyObject()
    }

    @Throws(IOException::class)
    private fun createFeedbackResponseFromJson(filename: String): FeedbackResponse {
        val tripData = try {
            AppLogger.info("Parsing the $filename file")
            context.assets.open(filename).bufferedReader().use { it.readText() }
        } catch (ioException: IOException) {
            AppLogger.error("an error occurred : ${ioException.message} when attempting to parse: $filename")
            ""
        }
        return Gson().fromJson(tripData, FeedbackResponse::class.java)
    }

    @Throws(IOException::class)
    fun getAllPolicies(): List<Policy> {
        val userAssociations = UserAssociationDataSourceImpl()
        // Each file takes the next consecutive id, starting from the value getNextPrimaryKey()
        // returns.
        var insertionId = userAssociations.getNextPrimaryKey()
        val policyAssociations = ArrayList<UserAssociationObject>()
        val policies = ArrayList<Policy>()
        // When assets.list returns null, nothing is parsed or saved and an empty list is returned.
        context.assets.list("")?.let {
            it.filter { file -> file.endsWith("parsed.json") }.forEach { file ->
                val policy = createFeedbackDataFromJson(file)
                policies.add(policy)
                // The end date is the last policy period's dateTo, or "" when there is no period or that is null.
                policyAssociations.add(
                    UserAssociationObject(
                        insertionId++,
                        policy.policyNumber,
                        policy.policyStartDate,
                        (policy.policyPeriods.lastOrNull() as? PolicyPeriod)?.dateTo ?: "",
                        1,
                        policy.firstName,
                        true,
                        3,
                        true
                    )
                )

            }
            // The associations are written once, as one batch, after every file has been parsed.
            userAssociations.updateUserAssociations(policyAssociations)
        }
        return policies
    }

    /**
     * Every matching file registers an association, even when its policy number does not match.
     * With several matches the last one wins, and with none the result is null.
     */
    fun getTestPolicyData(policyNumber: String): FeedbackResponse? {
        val userAssociations = UserAssociationDataSourceImpl()
        var insertionId = userAssociations.getNextPrimaryKey()
        val policyAssociations = ArrayList<UserAssociationObject>()
        var result: FeedbackResponse? = null
        context.assets.list("")?.let {
            it.filter { file -> file.endsWith("parsed.json") }.forEach { file ->
                val policy = createFeedbackResponseFromJson(file)
                if (policy.policyNumber == policyNumber) { result = policy }
                // Unlike getAllPolicies, which passes values taken from the Realm policy, this
                // passes the response's start and end strings reformatted from second-precision
                // UTC into the millisecond-with-offset pattern.
                policyAssociations.add(
                    UserAssociationObject(
                        insertionId++,
                        policy.policyNumber,
                        DateUtils.reformatDate(
                            policy.start,
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                            AppConfig.locale
                        ),
                        DateUtils.reformatDate(
                            policy.end,
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                            AppConfig.locale
                        ),
                        1,
                        policy.firstName,
                        true,
                        3,
                        true
                    )
                )

            }
            userAssociations.updateUserAssociations(policyAssociations)
        }
        return result
    }
}
