package sensor.baseui.compose;

import og.a_2;
import og.b_2;

/**
 * Route strings differ from constant names, such as LoginGraph using "LoginRoute".
 */
public enum GraphRoute {
    DashboardScreenGraph("DashboardScreenGraph"),
    LoginGraph("LoginRoute"),
    OnboardingGraph("Onboarding");

    private static final a_2 ROUTE_LOOKUP = b_2.a(values());
    private final String route;

    GraphRoute(final String route) {
        this.route = route;
    }

    public final String getRoute() {
        return route;
    }
}
