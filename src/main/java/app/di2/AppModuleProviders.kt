/*
 * Koin definition objects. Each implements the two-argument function type Koin uses for
 * definitions, so it can be registered wherever a definition lambda would go. Each invoke builds
 * one concrete instance for an interface or platform type. It takes the Android context from the
 * scope and every other collaborator by type through scope.get(). Those types must therefore be
 * resolvable in the same Koin graph when the instance is first requested, or resolution fails.
 */
package app.di2

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceRegistrar
import app.journey4.ActivityTransitionHub
import app.journey4.ActivityTransitionHubImpl
import app.journey4.JourneyLocationTracker
import app.journey4.LocationTracker
import app.policy.PolicyPeriodFetcher
import app.policy.PolicySelectionUseCase
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import com.quaravik.sensor.basedata.SensorController
import com.quaravik.sensor.logindata.DeviceRegistrationManagerImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The providers AppModule names that had no definition: each builds the class the code has for
 * the registered type.
 */
internal object DispatcherFactory : (Scope, ParametersHolder) -> CoroutineDispatcher {
    /**
     * Every CoroutineDispatcher injected through this definition is the main-thread dispatcher, so
     * work launched on it runs on the UI thread unless it switches context.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CoroutineDispatcher = Dispatchers.Main
}

internal object FusedLocationClientFactory : (Scope, ParametersHolder) -> FusedLocationProviderClient {
    /**
     * The Play Services location and geofencing clients are built from the scope's Android
     * context. androidContext() throws if Koin was started without one.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(scope.androidContext())
}

internal object GeofencingClientFactory : (Scope, ParametersHolder) -> GeofencingClient {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GeofencingClient =
        LocationServices.getGeofencingClient(scope.androidContext())
}

/** The sensor is driven by DrivingSensorController with the recording settings of the user. */
internal object SensorControllerFactory : (Scope, ParametersHolder) -> SensorController {
    /**
     * Five collaborators are resolved by type, in the constructor's parameter order.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SensorController =
        DrivingSensorController(scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
}

/** Devices are registered with the same backend host as the other managers. */
internal object DeviceRegistrationFactory : (Scope, ParametersHolder) -> DeviceRegistrar {
    /**
     * Named arguments tie each of the six resolved collaborators to its parameter, so a change in
     * the constructor's parameter order does not shift which value goes where.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceRegistrar =
        DeviceRegistrationManagerImpl(
            serverUrl = "https://backend.example/",
            authDataSource = scope.get(),
            beaconRangingController = scope.get(),
            beaconUtil = scope.get(),
            deviceInfo = scope.get(),
            preferenceUtil = scope.get(),
            vehicleRepository = scope.get()
        )
}

internal object SyncManagerFactory : (Scope, ParametersHolder) -> PolicySelectionUseCase {
    /**
     * Binds PolicySelectionUseCase, built from two collaborators resolved from the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PolicySelectionUseCase =
        PolicySelectionUseCase(scope.get(), scope.get())
}

internal object FeedbackRepositoryFactory : (Scope, ParametersHolder) -> PolicyPeriodFetcher {
    /**
     * Binds PolicyPeriodFetcher, built from a single collaborator resolved from the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): PolicyPeriodFetcher =
        PolicyPeriodFetcher(scope.get())
}

/** Activity transitions reach ActivityTransitionReceiver through the hub's pending intent. */
internal object ActivityRecognitionFactory : (Scope, ParametersHolder) -> ActivityTransitionHub {
    /**
     * The same context builds the hub's pending intent, its LocalBroadcastManager and the Play
     * Services ActivityRecognition client.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ActivityTransitionHub =
        ActivityTransitionHubImpl(
            ActivityTransitionHubImpl.createActivityRecognitionIntent(scope.androidContext()),
            LocalBroadcastManager.getInstance(scope.androidContext()),
            ActivityRecognition.getClient(scope.androidContext())
        )
}

internal object JourneyStatusUpdaterFactory : (Scope, ParametersHolder) -> LocationTracker {
    /**
     * Four collaborators are resolved by type, in the constructor's parameter order.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LocationTracker =
        JourneyLocationTracker(scope.get(), scope.get(), scope.get(), scope.get())
}
