/*
 * Route strings for the nested association graph and two of its destinations.
 */
package login.navigation

sealed class Route(val route: String) {
    object AssociateHomeRoute : Route("associateHome")
    object DeviceNotCompatibleRoute : Route("deviceNotCompatible")
    object ResendOtpRoute : Route("resendOTP")
}
