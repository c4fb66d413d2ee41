package app.di2

import app.device.NotificationSender
import com.quaravik.sensor.basedata.LocalNotificationHubImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalNotificationHubFactory : Function2<Scope, ParametersHolder, NotificationSender> {

    override fun invoke(p1: Scope, p2: ParametersHolder): NotificationSender = create(p1, p2)

    /**
     * Only trackingUtil goes through Koin; the notification manager and the WorkManager come
     * from context helpers, not the scope.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): NotificationSender = LocalNotificationHubImpl(
        trackingUtil = scope.get(),
        notificationManager = scope.androidContext().notificationManager(),
        workManager = scope.androidContext().deviceStateMonitor()
    )
}
