/*
 * Defines the events the onboarding permission screens can send: permission results, rationale
 * flags and two argument-free triggers.
 */
package app.onboarding.presentation

sealed class OnboardingEvent {
    data class UpdateBackgroundLocationPermissionRationaleState(val shouldShowRationale: Boolean) :
        OnboardingEvent()

    data class OnPermissionResult(
        val permission: String,
        val isGranted: Boolean,
    ) : OnboardingEvent()

    /**
     * Pairs a rationale flag with a named permission string, unlike the background-location-only
     * event above.
     */
    data class UpdatePermissionRationaleForPermission(
        val permission: String,
        val shouldShowRationale: Boolean,
    ) : OnboardingEvent()

    data object CheckPermissionsStateOnResume : OnboardingEvent()
    data object AskForDeviceLocationToTurnOn : OnboardingEvent()
}
