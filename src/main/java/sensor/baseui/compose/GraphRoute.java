/*
 * Names three navigation graphs with their route strings, which can differ from the constant name:
 * LoginGraph maps to "LoginRoute".
 */
package sensor.baseui.compose;


public enum GraphRoute {
    DashboardScreenGraph("DashboardScreenGraph"),
    LoginGraph("LoginRoute"),
    OnboardingGraph("Onboarding");

    private static final kotlin.enums.EnumEntries<?> ROUTE_LOOKUP = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String route;

    GraphRoute(final String route) {
        this.route = route;
    }

    public final String getRoute() {
        return route;
    }
}
