/*
 * Lists the navigation screens, each paired with the route string that getRoute returns. That
 * string, not the constant name, is the route, so ResetPasswordScreen maps to
 * "ResetPasswordScreenRoute" and PermissionScreen to "PermissionRoute".
 */
package sensor.baseui.compose;


public enum ScreenRoute {
    DashboardScreen("Dashboard"),
    ForgotPasswordScreen("ForgotPassword"),
    ForgotPasswordConfirmationScreen("ForgotPasswordConfirmation"),
    ResetPasswordScreen("ResetPasswordScreenRoute"),
    PermissionScreen("PermissionRoute"),
    SensorPermissionScreen("SensorPermission"),
    NonSensorPermissionScreen("NonSensorPermission"),
    BeaconScreen("BeaconScreen"),
    DiscountScreen("DiscountScreen"),
    MoreScreen("MoreScreen"),
    ChangeCredentialsScreen("ChangeCredentials"),
    HeatmapScreen("Heatmap"),
    DistractedDrivingScreen("DistractedDriving"),
    WalkthroughScreen("Walkthrough"),
    WhatsNewScreen("WhatsNew"),
    WelcomeScreen("Welcome"),
    LoginChoiceScreen("LoginChoice"),
    LoginScreen("Login"),
    SafeDrivingScreen("SafeDriving"),
    LicensesScreen("Licenses"),
    JourneysScreen("Journeys"),
    /**
     * The only route with a {id} placeholder segment; every other route here is a fixed string.
     */
    JourneyScreen("Journey/{id}"),
    AssociationScreen("AssociationRoute"),
    PolicyExpired("PolicyExpired"),
    DeviceNotCompatible("DeviceNotCompatible");

    /**
     * Holds values() as a Kotlin EnumEntries list in declaration order.
     */
    private static final kotlin.enums.EnumEntries<?> ROUTE_LOOKUP = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String route;

    ScreenRoute(final String route) {
        this.route = route;
    }

    public final String getRoute() {
        return route;
    }
}
