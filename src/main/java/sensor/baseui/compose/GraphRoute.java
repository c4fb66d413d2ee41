package sensor.baseui.compose;

import java.util.Arrays;
import java.util.List;

/**
 * Route strings differ from constant names, such as LoginGraph using "LoginRoute".
 */
public enum GraphRoute {
    DashboardScreenGraph("DashboardScreenGraph"),
    LoginGraph("LoginRoute"),
    OnboardingGraph("Onboarding");

    private static final List<GraphRoute> ROUTE_LOOKUP = Arrays.asList(values());
    private final String route;

    GraphRoute(final String route) {
        this.route = route;
    }

    public final String getRoute() {
        return route;
    }
}
