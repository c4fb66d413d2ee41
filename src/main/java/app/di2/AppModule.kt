package app.di2

import android.hardware.SensorManager
import app.device.ActivityLifecycleHook
import app.device.BluetoothChecker
import app.device.PermissionChecks
import app.journey3.JourneyLocationService
import app.journey3.ServiceLifecycle
import app.journey4.JourneyStatusProvider
import app.journey4.JourneyVariables
import app.journey4.PermissionChangeManager
import app.journey4.PrefsJourneyVariables
import app.mellalio.MellaLioHandler
import app.mellalio.PushNotificationReceiver
import app.mellalio.PushReceiver
import app.permissions.RequestNonMandatoryPermissionSupport
import app.permissions.RequestNonMandatoryPermissionSupportImpl
import app.screens.AppUpdater
import beacon.BeaconDetector
import beacon.BeaconMonitor
import beacon.BeaconRanging
import beacon.JourneyChecker
import beacon.RangingManager
import com.quaravik.sensor.basedata.ActivationManager
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.basedata.MainFeatureConfigImpl
import com.quaravik.sensor.basedata.MileageManager
import com.quaravik.sensor.basedata.MileageManagerImpl
import com.quaravik.sensor.basedata.PermissionChangeManagerImpl
import com.quaravik.sensor.driverdata.DriverManagerImpl
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSource
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSourceImpl
import com.quaravik.sensor.journeydata.JourneyDataSourceImpl
import com.quaravik.sensor.logindata.ActivationManagerImpl
import com.quaravik.sensor.logindata.LoginManagerImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.domain.repositories.VehicleLocalDataSource
import el.b_2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import pj.b1_2
import work.WorkScheduler

/** Definition factories for the app's dependency container. */
object AppModule {

    /**
     * Every definition here ignores its ParametersHolder. Each scope.get() looks up by the
     * expected parameter type and fails when the object is first built if nothing of that type is
     * registered. invoke builds a new object on every call; whether it is reused depends on how
     * the definition is registered.
     */
    object AppUpdateSourceDefinition : (Scope, ParametersHolder) -> ActivityLifecycleHook {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            AppUpdater(appUpdateManager = scope.get())
    }

    /**
     * The same backend base URL literal is also passed in the activation, mileage and driver
     * definitions. Change all four together, or these managers will send requests to different
     * hosts.
     */
    object LoginManagerDefinition : (Scope, ParametersHolder) -> LoginManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            LoginManagerImpl(
                wakeController = scope.get(),
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/",
                analytics = scope.get(),
                preferences = scope.get(),
                beaconTracker = scope.get(),
                permissionsChecker = scope.get(),
                vehicleRepository = scope.get(),
                deviceRegistrar = scope.get(),
                context = b_2.b(scope)
            )
    }

    object JourneyDataSourceDefinition : (Scope, ParametersHolder) -> JourneyDataSource {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            JourneyDataSourceImpl(
                authDataSource = scope.get(),
                application = b_2.b(scope),
                prefs = scope.get(),
                downloadRemoteDataSource = scope.get(),
                journeyRepository = scope.get(),
                networkStatus = scope.get()
            )
    }

    /**
     * Built with no dependencies, so it does not rely on anything else being registered.
     */
    object JourneyCheckerDefinition : (Scope, ParametersHolder) -> JourneyChecker {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            JourneyChecker()


    }

    /**
     * All arguments but dispatchers come from the container. dispatchers comes from b1_2.b()
     * directly, so registering another instance does not replace it.
     */
    object JourneyNotificationManagerDefinition : (Scope, ParametersHolder) -> MellaLioHandler {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            MellaLioHandler(
                journeyDataSource = scope.get(),
                localNotificationFactory = scope.get(),
                notificationSender = scope.get(),
                geoCoder = scope.get(),
                restartIntentFactory = scope.get(),
                context = scope.get(),
                journeyRepository = scope.get(),
                authDataSource = scope.get(),
                dispatchers = b1_2.b()
            )
    }

    object SensorManagerDefinition : (Scope, ParametersHolder) -> SensorManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            createSensorManager(b_2.b(scope))
    }

    object ActivationManagerDefinition : (Scope, ParametersHolder) -> ActivationManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            ActivationManagerImpl(
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/"
            )
    }

    /**
     * Despite its name, this supplies PermissionChecks, backed by BluetoothChecker.
     */
    object JourneyRepositoryDefinition : (Scope, ParametersHolder) -> PermissionChecks {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            BluetoothChecker(applicationContext = b_2.b(scope))
    }

    /**
     * The detector and the ranging built by BeaconMonitorDefinition both take their region from
     * beaconRegion(). Keep the region defined there so both work on the same one. BeaconDetector
     * also resolves a RangingManager, so that definition must be registered for this one to build.
     */
    object BeaconScannerDefinition : (Scope, ParametersHolder) -> BeaconMonitor {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            BeaconDetector(
                context = scope.get(),
                region = beaconRegion(),
                beaconTracker = scope.get(),
                beaconManager = scope.get(),
                localNotificationFactory = scope.get(),
                rangingManager = scope.get(),
                foregroundServiceController = scope.get()
            )
    }

    object FeatureNotifierDefinition : (Scope, ParametersHolder) -> PushReceiver {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PushNotificationReceiver(mainFeatureConfig = scope.get())
    }

    /**
     * The WorkScheduler is produced by deviceStateMonitor rather than by a constructor here.
     */
    object LocalStoreDefinition : (Scope, ParametersHolder) -> WorkScheduler {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            deviceStateMonitor(context = b_2.b(scope))
    }

    object MainFeatureConfigDefinition : (Scope, ParametersHolder) -> MainFeatureConfig {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            MainFeatureConfigImpl(
                authDataSource = scope.get(),
                brandConfigData = scope.get()
            )
    }

    object MileageManagerDefinition : (Scope, ParametersHolder) -> MileageManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            MileageManagerImpl(
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/",
                mainFeatureConfig = scope.get(),
                context = b_2.b(scope)
            )
    }

    /**
     * Despite its name, this supplies RangingManager, which BeaconDetector depends on.
     */
    object BeaconMonitorDefinition : (Scope, ParametersHolder) -> RangingManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            BeaconRanging(
                beaconManager = scope.get(),
                beaconRegion = beaconRegion(),
                context = b_2.b(scope)
            )
    }

    object PermissionChangeManagerDefinition : (Scope, ParametersHolder) -> PermissionChangeManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PermissionChangeManagerImpl(
                permissionChanged = scope.get(),
                wakeController = scope.get(),
                context = b_2.b(scope)
            )
    }

    /**
     * This and JourneyStateDefinition each build their own PrefsJourneyVariables from the same
     * preferences and status. They are separate objects, so in-memory state held by one is not
     * seen by the other.
     */
    object JourneyStatusProviderDefinition : (Scope, ParametersHolder) -> JourneyStatusProvider {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PrefsJourneyVariables(
                preferences = scope.get(), status = scope.get()
            )
    }

    object FeedbackLocalDataSourceDefinition : (Scope, ParametersHolder) -> FeedbackLocalDataSource {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            FeedbackLocalDataSourceImpl(authDataSource = scope.get())
    }

    object DriverManagerDefinition : (Scope, ParametersHolder) -> DriverManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            DriverManagerImpl(
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/",
                context = b_2.b(scope)
            )
    }

    /**
     * JourneyLocationService is exposed only through ServiceLifecycle, so resolving it by its
     * concrete type will not match this definition.
     */
    object TripDetectionDefinition : (Scope, ParametersHolder) -> ServiceLifecycle {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            JourneyLocationService(
                permissionsChecker = scope.get(),
                locationServiceController = scope.get(),
                serviceController = scope.get(),
                serviceEvents = scope.get(),
                journeyUploader = scope.get()
            )
    }

    object DefaultServiceDefinition :
        (Scope, ParametersHolder) -> RequestNonMandatoryPermissionSupport {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            RequestNonMandatoryPermissionSupportImpl()
    }

    /**
     * Same construction as JourneyStatusProviderDefinition, but exposed as JourneyVariables rather
     * than JourneyStatusProvider.
     */
    object JourneyStateDefinition : (Scope, ParametersHolder) -> JourneyVariables {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PrefsJourneyVariables(
                preferences = scope.get(),
                status = scope.get()
            )
    }

    object VehicleLocalDataSourceDefinition : (Scope, ParametersHolder) -> VehicleLocalDataSource {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            VehicleLocalDataSourceImpl()
    }
}
