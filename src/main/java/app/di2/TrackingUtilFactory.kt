/*
 * Koin definition that builds a TrackingUtilImpl as the AnalyticsService, combining one adaptor
 * from the scope, one from a context extension and the process lifecycle.
 */
package app.di2

import androidx.lifecycle.ProcessLifecycleOwner
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.TrackingUtilImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TrackingUtilFactory : Function2<Scope, ParametersHolder, AnalyticsService> {
    override fun invoke(p1: Scope, p2: ParametersHolder): AnalyticsService = create(p1, p2)

    /**
     * The lifecycle passed in is the app-wide process lifecycle from ProcessLifecycleOwner, not
     * any single activity's, and only the first adaptor is resolved through Koin.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): AnalyticsService = TrackingUtilImpl(
        firebaseAnalyticsAdaptor = scope.get(),
        mixpanelAnalyticsAdaptor = scope.androidContext().analyticsTracker(),
        lifecycle = ProcessLifecycleOwner.get().lifecycle
    )
}
