package app.policy

import app.device.Envelope
import logging.AppLogger
import com.quaravik.sensor.basedata.EmptyPolicyPeriods
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.model.PolicyPeriod
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Responsible for fetching the policy period data.
 */
class PolicyPeriodFetcher(
    private val feedbackDataSource: FeedbackDataSource
) {
    /**
     * Cold flow that runs again on every collect and emits exactly one envelope: NullEnvelope on
     * success, MessageEnvelope on any handled failure.
     */
    fun fetchPolicyPeriod(): Flow<Envelope<PolicyPeriod?>> = flow {
        val envelope: Envelope<PolicyPeriod?> = try {
            // 1. Load the policy period
            Envelope.NullEnvelope(feedbackDataSource.getPolicyPeriod())
        } catch (e: CancellationException) {
            // Cancellation is reported as a message instead of being rethrown
            AppLogger.warn("Fetch policy period task was cancelled: ${e.message}")
            Envelope.MessageEnvelope("Fetch policy period task was cancelled")
        } catch (e: EmptyPolicyPeriods) {
            // This catch must stay above the generic Exception catch, or an empty policy period
            // would be logged as an error.
            Envelope.MessageEnvelope("There was an error getting the policy period date")
        } catch (e: IOException) {
            // IOException gets its own branch so the emitted message can name network issues.
            AppLogger.error("IO Error loading policy period: ${e.message}")
            Envelope.MessageEnvelope("There was an error getting the policy period date due to network issues")
        } catch (e: Exception) {
            AppLogger.error("Error loading policy period: ${e.message}")
            Envelope.MessageEnvelope("There was an error getting the policy period date")
        }
        // 2. Emitted outside the try, so a collector's exception is not caught and emitted over.
        emit(envelope)
    }.catch { error ->
        // Catch any error that escapes the upstream flow
        AppLogger.error("Unexpected error: ${error.message}")
        // Only exceptions thrown upstream reach here. Failures raised in the collector pass
        // through this operator.
        emit(Envelope.MessageEnvelope("An unexpected error occurred"))
    }
}
