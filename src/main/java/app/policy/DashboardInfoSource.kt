/*
 * Builds the dashboard state stream for one policy number from the policy period, plus the
 * journeys stream when authDataSource.shouldLoadJourneys is true. Each collection first emits an
 * ObjectEnvelope holding null, then one NullEnvelope of DashboardState per upstream update. Both
 * branches derive cycles and review periods alike, push the period's default parameters to the
 * analytics service on each update, and require a policy cycle state. Any failure ends the flow
 * with one MessageEnvelope holding fixed text, while the exception message goes only to the log.
 */
package app.policy

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.toDefaultParameters
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.daldevo.abstractionsutils.utils.AnalyticsService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.reactive.collect
import kotlinx.coroutines.rx2.asFlowable
import logging.AppLogger
import app.device.Envelope
import app.device.Envelope.MessageEnvelope
import app.device.Envelope.NullEnvelope
import app.device.Envelope.ObjectEnvelope
import app.state.DashboardState

class DashboardInfoSource(
    private val journeysUseCase: GetJourneysUseCase,
    private val mileageUseCase: GetMileageUseCase,
    private val getPolicyPeriodUseCase: PolicyPeriodFetcher,
    private val authDataSource: AuthDataSource,
    private val trackingUtil: AnalyticsService,
) {
    fun loadDashboardInfo(policyNumber: String): Flow<Envelope<DashboardState>> =
        flow {
            // Emitted before any upstream work, so collectors see this null-valued envelope first
            // even when loading later fails.
            emit(ObjectEnvelope(null))
            // When journeys are not loaded, only the policy period is read and every emitted state
            // carries an empty journeys list.
            if (!authDataSource.shouldLoadJourneys) {
                try {
                    getPolicyPeriodUseCase
                        .fetchPolicyPeriod()
                        .asFlowable()
                        .collect { policyResponse ->
                            val policyPeriod = policyResponse.value

                            val seasons = policyPeriod?.getAllCycles()
                            val reviewPeriods = policyPeriod?.reviewPeriods?.toList() ?: emptyList()

                            // Analytics defaults are set before the cycle-state check, so a
                            // response that then fails has still updated them.
                            policyPeriod?.let { trackingUtil.setDefaultParams(it.toDefaultParameters().toBundle()) }

                            // A null period or null cycle state throws here; the catch below turns
                            // it into the error envelope and no later responses are read.
                            val policyState =
                                policyPeriod?.getPolicyCycleState()
                                    ?: throw IllegalStateException("Policy cycle state missing")

                            // isLoaded stays false and hasPolicies stays true in every state this
                            // method builds.
                            emit(
                                NullEnvelope(
                                    DashboardState(
                                        isLoaded = false,
                                        cycles = seasons,
                                        reviewPeriods = reviewPeriods,
                                        journeys = emptyList(),
                                        errorMessage = null,
                                        policyNumber = policyNumber,
                                        hasPolicies = true,
                                        policyCycleState = policyState,
                                    ),
                                ),
                            )
                        }
                } catch (e: CancellationException) {
                    AppLogger.logWarning("Load dashboard info task was cancelled: ${e.message}")
                    emit(MessageEnvelope("Load dashboard info task was cancelled:", null))
                } catch (e: Exception) {
                    AppLogger.logError("Error loading dashboard info: ${e.message}")
                    emit(MessageEnvelope("An error occurred while loading dashboard info", null))
                }
            } else {
                // combine waits until both streams have emitted once, then rebuilds the state from
                // the latest pair on each new value: journeys J1 and period P1 give one state, and
                // a later J2 gives a second state built from J2 and P1.
                try {
                    // The combine transform emits straight into this flow's collector.
                    combine(
                        journeysUseCase(),
                        getPolicyPeriodUseCase.fetchPolicyPeriod(),
                    ) { journeysEnvelope, policiesEnvelope ->
                        val journeysList = journeysEnvelope.value

                        AppLogger.logInfo("Journeys: ${journeysEnvelope.value}")

                        val policyPeriod = policiesEnvelope.value

                        AppLogger.logInfo("Policy: ${policyPeriod?.getAllCycles()?.size}")

                        policyPeriod?.let { trackingUtil.setDefaultParams(it.toDefaultParameters().toBundle()) }

                        // A null journeys value is shown as an empty list rather than failing,
                        // unlike a missing policy cycle state.
                        val journeys = journeysList ?: emptyList()
                        val seasons = policyPeriod?.getAllCycles()
                        val reviewPeriods = policyPeriod?.reviewPeriods?.toList() ?: emptyList()

                        val policyState =
                            policyPeriod?.getPolicyCycleState()
                                ?: throw IllegalStateException("Policy cycle state missing")

                        emit(
                            NullEnvelope(
                                DashboardState(
                                    isLoaded = false,
                                    cycles = seasons,
                                    reviewPeriods = reviewPeriods,
                                    journeys = journeys,
                                    errorMessage = null,
                                    policyNumber = policyNumber,
                                    hasPolicies = true,
                                    policyCycleState = policyState,
                                ),
                            ),
                        )
                    }.collect()
                } catch (e: Exception) {
                    AppLogger.logError("Error loading dashboard info: ${e.message}")
                    emit(MessageEnvelope("An error occurred while loading dashboard info", null))
                }
            }
        }
}
