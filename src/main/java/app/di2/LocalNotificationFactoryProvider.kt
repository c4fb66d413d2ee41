package app.di2

import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.quaravik.sensor.basedata.LocalNotificationFactoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalNotificationFactoryProvider : Function2<Scope, ParametersHolder, LocalNotificationFactory> {

    override fun invoke(p1: Scope, p2: ParametersHolder): LocalNotificationFactory = create(p1, p2)

    /**
     * Only the intent factory and userPermissionsChecker go through Koin; the context and notification
     * manager come from the registered Android context, which must exist.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): LocalNotificationFactory = LocalNotificationFactoryImpl(
        context = scope.androidContext(),
        intentUtils = scope.get(),
        userPermissionsChecker = scope.get(),
        notificationManager = scope.androidContext().notificationManager()
    )
}
