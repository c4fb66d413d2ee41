/*
 * Bundles the four use cases the beacon screen depends on into one value, so they can be passed
 * around together.
 */
package app.beacon.usecases

import com.quaravik.sensor.basedata.usecases.GetBeaconIdUseCase
import com.quaravik.sensor.feedbackdata.domain.usecase.GetPolicyUseCase

data class BeaconScreenUseCases (
    val registerBeaconUseCase: RegisterBeaconUseCase,
    val getBeaconIdUseCase: GetBeaconIdUseCase,
    val requestNewBeaconUseCase: RequestNewBeaconUseCase,
    val getPolicyUseCase: GetPolicyUseCase,
)
