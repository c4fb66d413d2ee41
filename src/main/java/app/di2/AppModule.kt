/*
 * Registers the app's object graph in a Koin Module. Koin's module builder runs invoke once on a
 * new Module. Each block in invoke adds one definition by hand, using the same internal steps as
 * Koin's single and factory builders, and invoke then adds other modules with includes. The nested
 * objects are the definition functions. Each one receives the resolving Scope and builds one
 * implementation, taking collaborators from that Scope with get. Nothing is built while invoke
 * runs: a singleton is built on its first request, a factory on every request. The file-level
 * suppressions and opt-in let this file use those internal Koin members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(KoinInternalApi::class)

package app.di2

import com.quaravik.sensor.feedbackdata.TestFeedbackData
import base.appModule
import app.screens.AppUpdater
import app.policy.DashboardUseCases
import app.permissions.RequestNonMandatoryPermissionSupport
import app.permissions.RequestNonMandatoryPermissionSupportImpl
import com.quaravik.sensor.basedata.PermissionChangeManagerImpl
import onboarding.PermissionChecklist
import com.daldevo.sensor.receiver.CallReceiver
import com.daldevo.sensor.services.DrivingStartReceiver
import com.daldevo.sensor.services.PhoneMovingReceiver
import com.daldevo.sensor.services.PhoneStopsMovingReceiver
import app.policy.DashboardInfoSource
import app.dashboard.DashboardViewModel
import app.journey3.GeofenceListener
import detection.JourneyDataRecorder
import app.journey3.LocationResultListener
import app.permissions.PermissionRequester
import app.onboarding.presentation.NonSensorPermissionViewModel
import app.onboarding.presentation.PermissionScreenViewModel
import sensors.sensorModule
import android.hardware.SensorManager
import app.device.ActivityLifecycleHook
import app.device.BluetoothChecker
import app.device.PermissionChecks
import app.journey3.JourneyLocationService
import app.journey3.ServiceLifecycle
import app.journey4.JourneyVariables
import app.journey4.PermissionChangeManager
import app.journey4.PrefsJourneyVariables
import app.mellalio.MellaLioHandler
import app.mellalio.PushNotificationReceiver
import sensor.BleClientListener
import beacon.BeaconDetector
import beacon.BeaconRanging
import beacon.RangingManager
import recognition.ActivityRecognitionDispatcher
import app.mellalio.PushNotificationHandler
import app.sensorlog.LogMonitor
import walkthrough.WalkthroughFeaturesProvider
import app.onboarding.walkthrough.WalkthroughViewModel
import beacon.BeaconMonitor
import beacon.JourneyChecker
import com.quaravik.sensor.basedata.ActivationManager
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.basedata.MainFeatureConfigImpl
import com.quaravik.sensor.basedata.MileageManager
import com.quaravik.sensor.basedata.MileageManagerImpl
import com.quaravik.sensor.driverdata.DriverManagerImpl
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSource
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSourceImpl
import com.quaravik.sensor.journeydata.JourneyDataSourceImpl
import com.quaravik.sensor.logindata.ActivationManagerImpl
import com.quaravik.sensor.logindata.LoginManagerImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.domain.repositories.VehicleLocalDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlinx.coroutines.Dispatchers
import work.WorkScheduler
import android.app.ActivityManager
import android.app.KeyguardManager
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import beacon.BeaconTracker
import brand.BrandConfig
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.BrandConfigData
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.quaravik.sensor.basedata.PolicyManager
import com.quaravik.sensor.basedata.SensorController
import com.quaravik.sensor.basedata.usecases.GetBeaconIdUseCase
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.quaravik.sensor.basedata.usecases.JourneyUseCases
import com.quaravik.sensor.basedata.usecases.JourneyWaypointsUseCase
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import com.quaravik.sensor.feedbackdata.FeedbackRemoteDataSource
import com.quaravik.sensor.feedbackdata.domain.usecase.GetPolicyUseCase
import com.quaravik.sensor.journeydata.journeyDataModule
import com.quaravik.sensor.logindata.domain.repositories.VehicleRemoteDataSource
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import com.daldevo.abstractionsutils.models.AppDataSource
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.UserPolicyOwnership
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.FirebaseAnalyticsAdaptor
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.GeofenceHandler
import com.daldevo.sensor.services.JourneyUpdater
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.LocationServiceController
import com.daldevo.sensor.services.SensorWakeController
import com.daldevo.sensor.services.SpeedTracker
import app.device.Availability
import app.device.DevicePermissions
import app.device.DeviceRegistrar
import app.device.NetworkStatus
import app.device.NotificationSender
import app.device.PreferenceStore
import app.device.Preferences
import app.device.RestartIntentFactory
import app.device.ServiceRunningCheck
import app.device.StringResources
import app.device.TrackingController
import app.device.UserPermissionsChecker
import app.policy.GetMileageUseCase
import app.policy.HeatmapUseCase
import app.policy.PolicyListLoader
import app.policy.PolicyPeriodFetcher
import app.policy.PolicySelectionUseCase
import app.policy.VehicleListProvider
import app.dashboard.HeatmapViewModel
import app.journey3.CategorisationUploader
import app.journey3.ServiceController
import app.journey3.ServiceEvents
import app.journey3.SpeedMonitor
import app.journey3.StateSource
import app.journey.JourneyRepository
import kotlin.reflect.KClass
import app.sensorlog.LogFileManager
import modules.feedbackModule
import modules.journeyModule
import modules.mileageModule
import modules.sessionModule
import modules.tripModule
import onboarding.permissionModule
import org.altbeacon.beacon.BeaconManager
import app.permissions.PermissionRequestStateController
import app.permission.rationale.PermissionRationaleFactory
import app.journey4.ActivityTransitionHub
import app.journey4.AutoStopScheduler
import app.journey4.JourneyBroadcaster
import app.journey4.JourneyUploader2
import app.journey4.LocationTracker
import app.journey4.TransitionFilterProvider
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry
import org.koin.dsl.module
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.play.core.appupdate.AppUpdateManager

/**
 * Object that configures a module passed in as a Koin Module. It implements the function type (Module) ->
 * Unit, so the object itself can be passed wherever such a function is expected, and invoke is the
 * only entry point.
 */
object AppModule : (Module) -> Unit {
    // Definition factories for the app's dependency container.



    object LoginManagerDefinition : (Scope, ParametersHolder) -> LoginManager {
        /**
         * Builds the LoginManager singleton. Each scope.get() infers its type parameter from the
         * constructor parameter it fills, so it resolves the definition for that parameter's
         * declared type that has no qualifier. If any of these types has no such definition, the
         * first request for LoginManager throws and no instance is cached. context comes from
         * androidContext(), the Context given to Koin at start. serverUrl is a literal passed
         * straight to the constructor, not taken from the container.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            LoginManagerImpl(
                startSensor = scope.get(),
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/",
                trackingUtil = scope.get(),
                localRepository = scope.get(),
                beaconUtil = scope.get(),
                applicationComponentManager = scope.get(),
                vehicleRepository = scope.get(),
                deviceRegistrationManager = scope.get(),
                context = scope.androidContext()
            )
    }

    /**
     * The JourneyDataSource entry in invoke has kind Kind.Factory, so this definition runs on
     * every request and each caller gets its own JourneyDataSourceImpl. A singleton that takes one
     * when it is created keeps that same object for its whole life and does not get a fresh one
     * later.
     */
    object JourneyDataSourceDefinition : (Scope, ParametersHolder) -> JourneyDataSource {
        /**
         * Five arguments are resolved by the types of their parameters and context comes from
         * androidContext(). Because this is a factory, the lookups run again on each request. Any
         * lookup that lands on a singleton entry still returns that entry's single cached object,
         * so only the JourneyDataSourceImpl wrapper is new each time.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder): JourneyDataSource =
            JourneyDataSourceImpl(
                authDataSource = scope.get(),
                context = scope.androidContext(),
                preferenceUtil = scope.get(),
                journeyDownloadRemoteDataSource = scope.get(),
                dataManager = scope.get(),
                networkUtil = scope.get()
            )
    }

    /**
     * Builds JourneyChecker with no collaborators and reads neither scope nor parameters. Its
     * entry is a singleton, so the constructor runs on the first request and later requests get
     * the cached object until the module is unloaded.
     */
    object JourneyCheckerDefinition : (Scope, ParametersHolder) -> JourneyChecker {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            JourneyChecker()


    }

    /**
     * All arguments but dispatchers come from the container. dispatcher is Dispatchers.IO
     * directly, so registering another instance does not replace it.
     */
    object JourneyNotificationManagerDefinition : (Scope, ParametersHolder) -> MellaLioHandler {
        /**
         * Here context is taken with scope.get() by type, not with androidContext() as in most
         * other definitions, so it resolves to whichever entry answers for that parameter's type.
         * The MellaLioHandler entry is a singleton, so every collaborator fetched here is fixed
         * when the handler is first built. If a parameter such as journeyDataSource or geocoder
         * resolves to a Kind.Factory entry, the handler still keeps the one object it received
         * then.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            MellaLioHandler(
                journeyDataSource = scope.get(),
                localNotificationFactory = scope.get(),
                localNotificationHub = scope.get(),
                geocoder = scope.get(),
                intentUtils = scope.get(),
                context = scope.get(),
                realmSensorDataManager = scope.get(),
                authDataSource = scope.get(),
                dispatcher = Dispatchers.IO
            )
    }

    /**
     * Passes androidContext() to createSensorManager and returns its result for the SensorManager
     * entry. androidContext() needs a Context to have been registered when Koin was started.
     * Without one, the first request for SensorManager fails.
     */
    object SensorManagerDefinition : (Scope, ParametersHolder) -> SensorManager {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            createSensorManager(scope.androidContext())
    }

    object ActivationManagerDefinition : (Scope, ParametersHolder) -> ActivationManager {
        /**
         * Takes only authDataSource from the container, plus the same server literal that
         * LoginManagerDefinition passes. No Context is given, so ActivationManagerImpl receives
         * nothing from androidContext().
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            ActivationManagerImpl(
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/"
            )
    }

    /**
     * Returns a BluetoothChecker typed as PermissionChecks, and the PermissionChecks entry in
     * invoke registers this object. No secondary type is bound, so the container answers a request
     * for PermissionChecks with this checker, but a request for BluetoothChecker itself finds no
     * definition from this module.
     */
    object JourneyRepositoryDefinition : (Scope, ParametersHolder) -> PermissionChecks {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            BluetoothChecker(context = scope.androidContext())
    }



    /**
     * Returns whatever deviceStateMonitor builds from the application Context, typed as
     * WorkScheduler. The WorkScheduler entry in invoke is a singleton, so deviceStateMonitor runs
     * at most once while the module stays loaded, on the first request.
     */
    object LocalStoreDefinition : (Scope, ParametersHolder) -> WorkScheduler {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            deviceStateMonitor(context = scope.androidContext())
    }

    object MainFeatureConfigDefinition : (Scope, ParametersHolder) -> MainFeatureConfig {
        /**
         * Builds MainFeatureConfigImpl from the authDataSource and brandConfigData lookups.
         * MileageManagerDefinition and FeatureNotifierDefinition also take a mainFeatureConfig
         * from the container. When those parameters are typed MainFeatureConfig, all of them share
         * the one instance cached by the MainFeatureConfig entry.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            MainFeatureConfigImpl(
                authDataSource = scope.get(),
                brandConfigData = scope.get()
            )
    }

    object MileageManagerDefinition : (Scope, ParametersHolder) -> MileageManager {
        /**
         * Combines the server literal, androidContext() and two container lookups. Resolving
         * mainFeatureConfig builds that singleton if nothing has asked for it yet. So the first
         * request for MileageManager can build a chain of other objects, and any failure in that
         * chain surfaces here.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            MileageManagerImpl(
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/",
                mainFeatureConfig = scope.get(),
                context = scope.androidContext()
            )
    }




    object FeedbackLocalDataSourceDefinition : (Scope, ParametersHolder) -> FeedbackLocalDataSource {
        /**
         * A single lookup. FeedbackLocalDataSourceImpl receives only authDataSource, and the
         * FeedbackLocalDataSource entry keeps one instance of it.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            FeedbackLocalDataSourceImpl(authDataSource = scope.get())
    }

    object DriverManagerDefinition : (Scope, ParametersHolder) -> DriverManager {
        /**
         * Has the same shape as ActivationManagerDefinition, plus androidContext(). Four
         * definitions pass the same server literal: the login, activation, mileage and driver
         * managers. Each receives it as a constructor argument, so no container entry supplies it
         * and changing it means changing each of those four calls.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            DriverManagerImpl(
                authDataSource = scope.get(),
                serverUrl = "https://backend.example/",
                context = scope.androidContext()
            )
    }

    object TripDetectionDefinition : (Scope, ParametersHolder) -> ServiceLifecycle {
        /**
         * Builds JourneyLocationService and hands it out as ServiceLifecycle. All five arguments
         * come from scope.get(). The ServiceLifecycle entry is a singleton, so the collaborators
         * it holds are the ones resolved on its first request, and factory-kind collaborators
         * among them are not renewed afterwards.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            JourneyLocationService(
                userPermissionsChecker = scope.get(),
                journeyRecorder = scope.get(),
                waitingForJourney = scope.get(),
                powerBatteryService = scope.get(),
                journeyUploader = scope.get()
            )
    }


    /**
     * This definition and JourneyStatusProviderDefinition make the same constructor call with the
     * same two lookups, but they back two different entries, JourneyVariables and
     * PrefsJourneyVariables. Each entry has its own SingleInstanceFactory, so asking for each type
     * yields a separate object. Neither entry binds the other's type, so neither answers for the
     * other.
     */
    object JourneyStateDefinition : (Scope, ParametersHolder) -> JourneyVariables {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PrefsJourneyVariables(
                prefsUtil = scope.get(),
                journeyStatus = scope.get()
            )
    }

    object FeatureNotifierDefinition : (Scope, ParametersHolder) -> PushNotificationHandler {
        /**
         * Builds PushNotificationReceiver typed as PushNotificationHandler, with mainFeatureConfig
         * as its only input. Its entry in invoke is stored in a local named mellaLioNotifier, but
         * the key is PushNotificationHandler::class with no qualifier. Local variable names play
         * no part in lookup.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PushNotificationReceiver(mainFeatureConfig = scope.get())
    }

    /**
     * Backs the PrefsJourneyVariables entry. prefsUtil and journeyStatus resolve through the
     * container each time this runs. The JourneyStatus entry is a singleton, so both
     * PrefsJourneyVariables objects receive the same JourneyStatus when that parameter is typed
     * JourneyStatus.
     */
    object JourneyStatusProviderDefinition : (Scope, ParametersHolder) -> PrefsJourneyVariables {
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PrefsJourneyVariables(
                prefsUtil = scope.get(), journeyStatus = scope.get()
            )
    }




    object PermissionChangeManagerDefinition : (Scope, ParametersHolder) -> PermissionChangeManager {
        /**
         * PermissionChangeManagerImpl is returned as app.journey4.PermissionChangeManager, so
         * callers must ask for that type to reach it. It takes userPermissionsChecker and
         * startSensor from the container and context from androidContext(), all resolved when the
         * singleton is first built.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            PermissionChangeManagerImpl(
                userPermissionsChecker = scope.get(),
                startSensor = scope.get(),
                context = scope.androidContext()
            )
    }

    object DefaultServiceDefinition :
        (Scope, ParametersHolder) -> RequestNonMandatoryPermissionSupport {
        /**
         * Builds RequestNonMandatoryPermissionSupportImpl with no arguments. The
         * RequestNonMandatoryPermissionSupport entry keeps that one instance for all callers.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            RequestNonMandatoryPermissionSupportImpl()
    }

    object BeaconScannerDefinition : (Scope, ParametersHolder) -> BeaconMonitor {
        /**
         * BeaconDetector is returned as BeaconMonitor. beaconAppIdentifiers comes from calling
         * beaconRegion() directly, not from the container, so a new value is made each time this
         * definition runs; the BeaconMonitor entry is a singleton, so that happens once.
         * applicationContext is resolved by type with scope.get(), while BeaconMonitorDefinition
         * below takes its context from androidContext().
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            BeaconDetector(
                applicationContext = scope.get(),
                beaconAppIdentifiers = beaconRegion(),
                beaconUtil = scope.get(),
                beaconManager = scope.get(),
                localNotificationFactory = scope.get(),
                ranging = scope.get(),
                locationServiceStarter = scope.get()
            )
    }

    object BeaconMonitorDefinition : (Scope, ParametersHolder) -> RangingManager {
        /**
         * Builds BeaconRanging as RangingManager from the container's BeaconManager and a
         * beaconRegion() call of its own. BeaconDetector receives a separate beaconRegion()
         * result, so the two share identifier values only when beaconRegion() gives the same
         * values on each call. The BeaconManager itself is one cached object for both.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            BeaconRanging(
                beaconManager = scope.get(),
                beaconAppIdentifiers = beaconRegion(),
                applicationContext = scope.androidContext()
            )
    }

    object VehicleLocalDataSourceDefinition : (Scope, ParametersHolder) -> VehicleLocalDataSource {
        /**
         * Builds VehicleLocalDataSourceImpl with no arguments. The VehicleLocalDataSource entry is
         * a singleton, so whatever state the object holds lasts as long as the loaded module.
         */
        override fun invoke(scope: Scope, parameters: ParametersHolder) =
            VehicleLocalDataSourceImpl()
    }

	/**
	 * Every entry below follows the same steps in the same order. BeanDefinition builds the entry,
	 * FactoryInstanceFactory or SingleInstanceFactory wraps it, module.indexPrimaryType receives the wrapper, a Kind.Singleton entry then goes through
	 * the module._createdAtStart/module.prepareForCreationAtStart check, and KoinDefinition is
	 * called last. module.includes runs once, after all
	 * entries.
	 */
	object AppUpdateSourceDefinition : (Scope, ParametersHolder) -> ActivityLifecycleHook {
	    /**
	     * Builds AppUpdater, typed as ActivityLifecycleHook, from a single lookup. With a
	     * parameter typed AppUpdateManager, the lookup reaches the AppUpdateManagerFactory
	     * singleton entry. Both entries are resolved on request, so their order in invoke does not
	     * matter.
	     */
	    override fun invoke(scope: Scope, parameters: ParametersHolder) =
	        AppUpdater(appUpdateManager = scope.get())
	}
	/**
	 * Runs once for each Module that Koin's module builder creates. It only records definitions
	 * and never calls a definition function, so nothing is built here. Lookups go by primary type,
	 * qualifier and scope qualifier, so the order of the blocks does not decide which dependencies
	 * exist when an instance is built. Only two blocks with the same type and qualifier would
	 * interact.
	 */
	override fun invoke(module: Module) {
		// named turns the string into a qualifier. Together with CoroutineScope::class it forms
		// this entry's key. Callers must pass the same name to reach it, and an unqualified
		// request for CoroutineScope does not match it.
		val applicationScopeQualifier: Qualifier = named("applicationScope")
		// This is the only entry with both a qualifier and kind Kind.Factory. The first argument,
		// ScopeRegistry.rootScopeQualifier, is the same value in every entry, and a new entry should pass it unchanged.
		val applicationScopeBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, CoroutineScope::class, applicationScopeQualifier, CoroutineScopeFactory, Kind.Factory, emptyList<KClass<*>>())
		// The kind and the wrapper go together throughout. A Kind.Factory entry is wrapped with
		// FactoryInstanceFactory and skips the module._createdAtStart check, and a Kind.Singleton entry is wrapped with SingleInstanceFactory
		// and takes it. Changing the kind without changing the wrapper breaks this pairing.
		val applicationScopeInstanceFactory = FactoryInstanceFactory(applicationScopeBean)
		// Stores the wrapper in the module's mappings, keyed by CoroutineScope, the
		// applicationScope qualifier and the root scope qualifier. The entry has kind
		// Kind.Factory, so every request runs CoroutineScopeFactory again. Whether two callers
		// share one scope therefore depends only on what that definition returns.
		module.indexPrimaryType(applicationScopeInstanceFactory)
		KoinDefinition(module, applicationScopeInstanceFactory)
		// ioDispatcher and mainDispatcher are both registered under CoroutineDispatcher::class. The qualifier
		// is the only thing that tells the two entries apart, so the strings must stay distinct.
		val ioDispatcherQualifier: Qualifier = named("ioDispatcher")
		// EmptyStoreProvider backs the ioDispatcher entry. A caller needs a request for
		// CoroutineDispatcher with named("ioDispatcher") to reach it. A plain scope.get() for
		// CoroutineDispatcher, like those in the nested definitions, matches neither dispatcher
		// entry, because both carry a qualifier.
		val ioDispatcherBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, CoroutineDispatcher::class, ioDispatcherQualifier, EmptyStoreProvider, Kind.Singleton, emptyList<KClass<*>>())
		val ioDispatcherInstanceFactory = SingleInstanceFactory(ioDispatcherBean)
		module.indexPrimaryType(ioDispatcherInstanceFactory)
		// Every Kind.Singleton entry in this block gets this check and module.prepareForCreationAtStart when it passes. A
		// new singleton entry should copy the whole if block, not only the module.indexPrimaryType call.
		if (module._createdAtStart) {
			// prepareForCreationAtStart puts the wrapper in the module's eager set, whose
			// singletons Koin builds when the module is loaded rather than on first request.
			// getDiModule calls module() without createdAtStart, so _createdAtStart keeps Koin's
			// default of false and this branch and all its copies are skipped for that module.
			module.prepareForCreationAtStart(ioDispatcherInstanceFactory)
		}
		KoinDefinition(module, ioDispatcherInstanceFactory)
		val mainDispatcherQualifier: Qualifier = named("mainDispatcher")
		// DispatcherFactory backs mainDispatcher. The entry is a singleton, so the dispatcher that
		// DispatcherFactory returns is cached on the first qualified request and every later
		// request with the same name gets it.
		val mainDispatcherBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, CoroutineDispatcher::class, mainDispatcherQualifier, DispatcherFactory, Kind.Singleton, emptyList<KClass<*>>())
		val mainDispatcherInstanceFactory = SingleInstanceFactory(mainDispatcherBean)
		module.indexPrimaryType(mainDispatcherInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(mainDispatcherInstanceFactory)
		}
		KoinDefinition(module, mainDispatcherInstanceFactory)
		// A null qualifier means this entry answers only a request for StringResources that passes
		// no qualifier. Every other entry with a null qualifier below follows the same rule, which
		// is what lets the nested definitions reach them with a bare scope.get().
		val stringResourcesQualifier: Qualifier? = null
		val stringResourcesBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, StringResources::class, stringResourcesQualifier, ContextHolderDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val stringResourcesInstanceFactory = SingleInstanceFactory(stringResourcesBean)
		module.indexPrimaryType(stringResourcesInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(stringResourcesInstanceFactory)
		}
		KoinDefinition(module, stringResourcesInstanceFactory)
		val preferenceStoreQualifier: Qualifier? = null
		// This entry has kind Kind.Singleton, like most below. Each one is paired with SingleInstanceFactory and
		// the module._createdAtStart check.
		val preferenceStoreBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceStore::class, preferenceStoreQualifier, DeviceInfoFactory, Kind.Singleton, emptyList<KClass<*>>())
		// PreferenceStore comes from DeviceInfoFactory. That definition runs on the first request
		// and the SingleInstanceFactory returns the cached object afterwards, until the module is
		// unloaded.
		val preferenceStoreInstanceFactory = SingleInstanceFactory(preferenceStoreBean)
		module.indexPrimaryType(preferenceStoreInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(preferenceStoreInstanceFactory)
		}
		KoinDefinition(module, preferenceStoreInstanceFactory)
		val permissionChecksQualifier: Qualifier? = null
		// PermissionChecks uses JourneyRepositoryDefinition, which builds a BluetoothChecker. The
		// JourneyRepository entry further down has its own key and uses DefaultInstanceDefinition,
		// so the two entries do not collide despite the definition's name.
		val permissionChecksBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionChecks::class, permissionChecksQualifier, JourneyRepositoryDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val permissionChecksInstanceFactory = SingleInstanceFactory(permissionChecksBean)
		module.indexPrimaryType(permissionChecksInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(permissionChecksInstanceFactory)
		}
		KoinDefinition(module, permissionChecksInstanceFactory)
		val devicePermissionsQualifier: Qualifier? = null
		// DevicePermissions and UserPermissionsChecker are separate singleton keys with different
		// definition functions. Nothing here binds one object to both types, so each is built and
		// cached on its own.
		val devicePermissionsBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, DevicePermissions::class, devicePermissionsQualifier, SensorDataSourceProvider, Kind.Singleton, emptyList<KClass<*>>())
		val devicePermissionsInstanceFactory = SingleInstanceFactory(devicePermissionsBean)
		module.indexPrimaryType(devicePermissionsInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(devicePermissionsInstanceFactory)
		}
		KoinDefinition(module, devicePermissionsInstanceFactory)
		val analyticsAdaptorQualifier: Qualifier? = null
		// FirebaseAnalyticsAdaptor and AnalyticsService are registered separately, from
		// AnalyticsFactory and TrackingUtilFactory. Each has its own cached instance, and neither
		// type is bound to the other's object.
		val analyticsAdaptorBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, FirebaseAnalyticsAdaptor::class, analyticsAdaptorQualifier, AnalyticsFactory, Kind.Singleton, emptyList<KClass<*>>())
		val analyticsAdaptorInstanceFactory = SingleInstanceFactory(analyticsAdaptorBean)
		module.indexPrimaryType(analyticsAdaptorInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(analyticsAdaptorInstanceFactory)
		}
		KoinDefinition(module, analyticsAdaptorInstanceFactory)
		val userPermissionsCheckerQualifier: Qualifier? = null
		val userPermissionsCheckerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, UserPermissionsChecker::class, userPermissionsCheckerQualifier, EventDataProvider, Kind.Singleton, emptyList<KClass<*>>())
		val userPermissionsCheckerInstanceFactory = SingleInstanceFactory(userPermissionsCheckerBean)
		module.indexPrimaryType(userPermissionsCheckerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(userPermissionsCheckerInstanceFactory)
		}
		KoinDefinition(module, userPermissionsCheckerInstanceFactory)
		val analyticsServiceQualifier: Qualifier? = null
		val analyticsServiceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, AnalyticsService::class, analyticsServiceQualifier, TrackingUtilFactory, Kind.Singleton, emptyList<KClass<*>>())
		val analyticsServiceInstanceFactory = SingleInstanceFactory(analyticsServiceBean)
		module.indexPrimaryType(analyticsServiceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(analyticsServiceInstanceFactory)
		}
		KoinDefinition(module, analyticsServiceInstanceFactory)
		val notificationSenderQualifier: Qualifier? = null
		// NotificationSender and LocalNotificationFactory below are two independent singletons.
		// MellaLioHandler and BeaconDetector each take a localNotificationFactory from the
		// container, which lands on the LocalNotificationFactory entry when the parameter has that
		// type.
		val notificationSenderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, NotificationSender::class, notificationSenderQualifier, LocalNotificationHubFactory, Kind.Singleton, emptyList<KClass<*>>())
		val notificationSenderInstanceFactory = SingleInstanceFactory(notificationSenderBean)
		module.indexPrimaryType(notificationSenderInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(notificationSenderInstanceFactory)
		}
		KoinDefinition(module, notificationSenderInstanceFactory)
		val localNotificationFactoryQualifier: Qualifier? = null
		val localNotificationFactoryBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LocalNotificationFactory::class, localNotificationFactoryQualifier, LocalNotificationFactoryProvider, Kind.Singleton, emptyList<KClass<*>>())
		val localNotificationFactoryInstanceFactory = SingleInstanceFactory(localNotificationFactoryBean)
		module.indexPrimaryType(localNotificationFactoryInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(localNotificationFactoryInstanceFactory)
		}
		KoinDefinition(module, localNotificationFactoryInstanceFactory)
		val geocoderQualifier: Qualifier? = null
		// Geocoder is one of the few Kind.Factory entries. That is why it uses FactoryInstanceFactory and has no
		// module._createdAtStart block, unlike its Kind.Singleton neighbours.
		val geocoderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, Geocoder::class, geocoderQualifier, GeocoderFactory, Kind.Factory, emptyList<KClass<*>>())
		// Each request for Geocoder runs GeocoderFactory again and gets a new object. A singleton
		// that takes a Geocoder, such as MellaLioHandler through its geocoder parameter, holds the
		// one it received at its own creation.
		val geocoderInstanceFactory = FactoryInstanceFactory(geocoderBean)
		module.indexPrimaryType(geocoderInstanceFactory)
		KoinDefinition(module, geocoderInstanceFactory)
		val fusedLocationClientQualifier: Qualifier? = null
		val fusedLocationClientBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, FusedLocationProviderClient::class, fusedLocationClientQualifier, FusedLocationClientFactory, Kind.Factory, emptyList<KClass<*>>())
		// A new FusedLocationProviderClient is made on each request by FusedLocationClientFactory.
		// Two holders do not share one client unless that definition returns a shared object.
		val fusedLocationClientInstanceFactory = FactoryInstanceFactory(fusedLocationClientBean)
		module.indexPrimaryType(fusedLocationClientInstanceFactory)
		KoinDefinition(module, fusedLocationClientInstanceFactory)
		val geofencingClientQualifier: Qualifier? = null
		// Both location-package classes are registered here, but this one has kind Kind.Singleton
		// while the entry above has kind Kind.Factory. The wrappers differ to match.
		val geofencingClientBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, GeofencingClient::class, geofencingClientQualifier, GeofencingClientFactory, Kind.Singleton, emptyList<KClass<*>>())
		// GeofencingClient is a singleton, so every holder shares the one client
		// GeofencingClientFactory builds on first request.
		val geofencingClientInstanceFactory = SingleInstanceFactory(geofencingClientBean)
		module.indexPrimaryType(geofencingClientInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(geofencingClientInstanceFactory)
		}
		KoinDefinition(module, geofencingClientInstanceFactory)
		val appUpdateManagerQualifier: Qualifier? = null
		// AppUpdateManager is cached once built. AppUpdateSourceDefinition takes it when the
		// ActivityLifecycleHook entry is first requested, so asking for that hook also builds this
		// manager if nothing else has yet.
		val appUpdateManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, AppUpdateManager::class, appUpdateManagerQualifier, AppUpdateManagerFactory, Kind.Singleton, emptyList<KClass<*>>())
		val appUpdateManagerInstanceFactory = SingleInstanceFactory(appUpdateManagerBean)
		module.indexPrimaryType(appUpdateManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(appUpdateManagerInstanceFactory)
		}
		KoinDefinition(module, appUpdateManagerInstanceFactory)
		val getJourneysUseCaseQualifier: Qualifier? = null
		// GetJourneysUseCase and GetBeaconIdUseCase below are plain singletons. Their definition
		// functions are called on first request and their results are cached.
		val getJourneysUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, GetJourneysUseCase::class, getJourneysUseCaseQualifier, GetJourneysUseCaseFactory, Kind.Singleton, emptyList<KClass<*>>())
		val getJourneysUseCaseInstanceFactory = SingleInstanceFactory(getJourneysUseCaseBean)
		module.indexPrimaryType(getJourneysUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(getJourneysUseCaseInstanceFactory)
		}
		KoinDefinition(module, getJourneysUseCaseInstanceFactory)
		val getBeaconIdUseCaseQualifier: Qualifier? = null
		val getBeaconIdUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, GetBeaconIdUseCase::class, getBeaconIdUseCaseQualifier, GetBeaconIdUseCaseFactory, Kind.Singleton, emptyList<KClass<*>>())
		val getBeaconIdUseCaseInstanceFactory = SingleInstanceFactory(getBeaconIdUseCaseBean)
		module.indexPrimaryType(getBeaconIdUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(getBeaconIdUseCaseInstanceFactory)
		}
		KoinDefinition(module, getBeaconIdUseCaseInstanceFactory)
		val sensorManagerQualifier: Qualifier? = null
		// SensorManagerDefinition runs once for this entry. Every request for SensorManager,
		// including lookups in other definitions, gets the object that createSensorManager
		// returned that first time.
		val sensorManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SensorManager::class, sensorManagerQualifier, SensorManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val sensorManagerInstanceFactory = SingleInstanceFactory(sensorManagerBean)
		module.indexPrimaryType(sensorManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(sensorManagerInstanceFactory)
		}
		KoinDefinition(module, sensorManagerInstanceFactory)
		val workSchedulerQualifier: Qualifier? = null
		// LocalStoreDefinition backs WorkScheduler. The deviceStateMonitor call it wraps runs only
		// on the first request.
		val workSchedulerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, WorkScheduler::class, workSchedulerQualifier, LocalStoreDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val workSchedulerInstanceFactory = SingleInstanceFactory(workSchedulerBean)
		module.indexPrimaryType(workSchedulerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(workSchedulerInstanceFactory)
		}
		KoinDefinition(module, workSchedulerInstanceFactory)
		val journeyVariablesQualifier: Qualifier? = null
		// JourneyVariables is backed by JourneyStateDefinition. The separate PrefsJourneyVariables
		// entry near the end builds its own object from the same two lookups, so these are two
		// distinct singletons.
		val journeyVariablesBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyVariables::class, journeyVariablesQualifier, JourneyStateDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val journeyVariablesInstanceFactory = SingleInstanceFactory(journeyVariablesBean)
		module.indexPrimaryType(journeyVariablesInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyVariablesInstanceFactory)
		}
		KoinDefinition(module, journeyVariablesInstanceFactory)
		val journeyStatusQualifier: Qualifier? = null
		// JourneyStatus is a singleton. Both PrefsJourneyVariables definitions ask for
		// journeyStatus, so when that parameter has this type they both get this one cached
		// object.
		val journeyStatusBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyStatus::class, journeyStatusQualifier, JourneyStatusDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val journeyStatusInstanceFactory = SingleInstanceFactory(journeyStatusBean)
		module.indexPrimaryType(journeyStatusInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyStatusInstanceFactory)
		}
		KoinDefinition(module, journeyStatusInstanceFactory)
		val journeyRepositoryQualifier: Qualifier? = null
		// JourneyRepository has its own key under DefaultInstanceDefinition. Requests for
		// JourneyRepository reach only this entry, not JourneyRepositoryDefinition, which serves
		// PermissionChecks.
		val journeyRepositoryBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyRepository::class, journeyRepositoryQualifier, DefaultInstanceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val journeyRepositoryInstanceFactory = SingleInstanceFactory(journeyRepositoryBean)
		module.indexPrimaryType(journeyRepositoryInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyRepositoryInstanceFactory)
		}
		KoinDefinition(module, journeyRepositoryInstanceFactory)
		val connectivityManagerQualifier: Qualifier? = null
		// ConnectivityManager and NetworkStatus below are separate singleton keys. Any lookup one
		// makes of the other is resolved on request, so their order here has no effect.
		val connectivityManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ConnectivityManager::class, connectivityManagerQualifier, ConnectivityManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val connectivityManagerInstanceFactory = SingleInstanceFactory(connectivityManagerBean)
		module.indexPrimaryType(connectivityManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(connectivityManagerInstanceFactory)
		}
		KoinDefinition(module, connectivityManagerInstanceFactory)
		val networkStatusQualifier: Qualifier? = null
		val networkStatusBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, NetworkStatus::class, networkStatusQualifier, NetworkMonitorDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val networkStatusInstanceFactory = SingleInstanceFactory(networkStatusBean)
		module.indexPrimaryType(networkStatusInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(networkStatusInstanceFactory)
		}
		KoinDefinition(module, networkStatusInstanceFactory)
		val appDataSourceQualifier: Qualifier? = null
		val appDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, AppDataSource::class, appDataSourceQualifier, AppDataSourceProvider, Kind.Singleton, emptyList<KClass<*>>())
		val appDataSourceInstanceFactory = SingleInstanceFactory(appDataSourceBean)
		module.indexPrimaryType(appDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(appDataSourceInstanceFactory)
		}
		KoinDefinition(module, appDataSourceInstanceFactory)
		val authDataSourceQualifier: Qualifier? = null
		// AuthDataSource is the collaborator most often requested in this file. The login,
		// journey, activation, main feature config, mileage, feedback local, driver and
		// MellaLioHandler definitions all pass authDataSource from the container. As a singleton
		// it gives every one of them the same object when their parameters have this type.
		val authDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, AuthDataSource::class, authDataSourceQualifier, AuthDataSourceProvider, Kind.Singleton, emptyList<KClass<*>>())
		val authDataSourceInstanceFactory = SingleInstanceFactory(authDataSourceBean)
		module.indexPrimaryType(authDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(authDataSourceInstanceFactory)
		}
		KoinDefinition(module, authDataSourceInstanceFactory)
		val locationServiceConfigQualifier: Qualifier? = null
		val locationServiceConfigBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LocationServiceConfig::class, locationServiceConfigQualifier, LocationConfigProvider, Kind.Singleton, emptyList<KClass<*>>())
		val locationServiceConfigInstanceFactory = SingleInstanceFactory(locationServiceConfigBean)
		module.indexPrimaryType(locationServiceConfigInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(locationServiceConfigInstanceFactory)
		}
		KoinDefinition(module, locationServiceConfigInstanceFactory)
		val brandConfigQualifier: Qualifier? = null
		// BrandConfig and BrandConfigData below are two keys with two definition functions.
		// MainFeatureConfigImpl asks for brandConfigData, so it depends on whichever of the two
		// matches that parameter's type.
		val brandConfigBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BrandConfig::class, brandConfigQualifier, SettingsFactory, Kind.Singleton, emptyList<KClass<*>>())
		val brandConfigInstanceFactory = SingleInstanceFactory(brandConfigBean)
		module.indexPrimaryType(brandConfigInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(brandConfigInstanceFactory)
		}
		KoinDefinition(module, brandConfigInstanceFactory)
		val brandConfigDataQualifier: Qualifier? = null
		val brandConfigDataBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BrandConfigData::class, brandConfigDataQualifier, BrandConfigFactory, Kind.Singleton, emptyList<KClass<*>>())
		val brandConfigDataInstanceFactory = SingleInstanceFactory(brandConfigDataBean)
		module.indexPrimaryType(brandConfigDataInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(brandConfigDataInstanceFactory)
		}
		KoinDefinition(module, brandConfigDataInstanceFactory)
		val availabilityQualifier: Qualifier? = null
		val availabilityBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, Availability::class, availabilityQualifier, FbServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val availabilityInstanceFactory = SingleInstanceFactory(availabilityBean)
		module.indexPrimaryType(availabilityInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(availabilityInstanceFactory)
		}
		KoinDefinition(module, availabilityInstanceFactory)
		val keyguardManagerQualifier: Qualifier? = null
		val keyguardManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, KeyguardManager::class, keyguardManagerQualifier, KeyguardManagerFactory, Kind.Singleton, emptyList<KClass<*>>())
		val keyguardManagerInstanceFactory = SingleInstanceFactory(keyguardManagerBean)
		module.indexPrimaryType(keyguardManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(keyguardManagerInstanceFactory)
		}
		KoinDefinition(module, keyguardManagerInstanceFactory)
		val sensorControllerQualifier: Qualifier? = null
		val sensorControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SensorController::class, sensorControllerQualifier, SensorControllerFactory, Kind.Singleton, emptyList<KClass<*>>())
		val sensorControllerInstanceFactory = SingleInstanceFactory(sensorControllerBean)
		module.indexPrimaryType(sensorControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(sensorControllerInstanceFactory)
		}
		KoinDefinition(module, sensorControllerInstanceFactory)
		val deviceRegistrarQualifier: Qualifier? = null
		val deviceRegistrarBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, DeviceRegistrar::class, deviceRegistrarQualifier, DeviceRegistrationFactory, Kind.Singleton, emptyList<KClass<*>>())
		val deviceRegistrarInstanceFactory = SingleInstanceFactory(deviceRegistrarBean)
		module.indexPrimaryType(deviceRegistrarInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(deviceRegistrarInstanceFactory)
		}
		KoinDefinition(module, deviceRegistrarInstanceFactory)
		val preferencesQualifier: Qualifier? = null
		val preferencesBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, Preferences::class, preferencesQualifier, ContextRepositoryFactory, Kind.Singleton, emptyList<KClass<*>>())
		val preferencesInstanceFactory = SingleInstanceFactory(preferencesBean)
		module.indexPrimaryType(preferencesInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(preferencesInstanceFactory)
		}
		KoinDefinition(module, preferencesInstanceFactory)
		val userPolicyOwnershipQualifier: Qualifier? = null
		val userPolicyOwnershipBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, UserPolicyOwnership::class, userPolicyOwnershipQualifier, UserPolicyOwnershipFactory, Kind.Singleton, emptyList<KClass<*>>())
		val userPolicyOwnershipInstanceFactory = SingleInstanceFactory(userPolicyOwnershipBean)
		module.indexPrimaryType(userPolicyOwnershipInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(userPolicyOwnershipInstanceFactory)
		}
		KoinDefinition(module, userPolicyOwnershipInstanceFactory)
		val loginManagerQualifier: Qualifier? = null
		// LoginManager uses LoginManagerDefinition. Its first request resolves every collaborator
		// that definition asks for, and any one of them that cannot be resolved makes this request
		// fail.
		val loginManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LoginManager::class, loginManagerQualifier, LoginManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val loginManagerInstanceFactory = SingleInstanceFactory(loginManagerBean)
		module.indexPrimaryType(loginManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(loginManagerInstanceFactory)
		}
		KoinDefinition(module, loginManagerInstanceFactory)
		val activationManagerQualifier: Qualifier? = null
		val activationManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ActivationManager::class, activationManagerQualifier, ActivationManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val activationManagerInstanceFactory = SingleInstanceFactory(activationManagerBean)
		module.indexPrimaryType(activationManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(activationManagerInstanceFactory)
		}
		KoinDefinition(module, activationManagerInstanceFactory)
		// Keeps the part of the version name before the first "-"
		val appVersion = "2.2.1-demo".split("-").first()
		val mainFeatureConfigQualifier: Qualifier? = null
		// MainFeatureConfig is a singleton, so MileageManager and PushNotificationHandler, which
		// both take a mainFeatureConfig, see one shared instance when the types match.
		val mainFeatureConfigBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, MainFeatureConfig::class, mainFeatureConfigQualifier, MainFeatureConfigDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val mainFeatureConfigInstanceFactory = SingleInstanceFactory(mainFeatureConfigBean)
		module.indexPrimaryType(mainFeatureConfigInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(mainFeatureConfigInstanceFactory)
		}
		KoinDefinition(module, mainFeatureConfigInstanceFactory)
		val feedbackLocalDataSourceQualifier: Qualifier? = null
		val feedbackLocalDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, FeedbackLocalDataSource::class, feedbackLocalDataSourceQualifier, FeedbackLocalDataSourceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val feedbackLocalDataSourceInstanceFactory = SingleInstanceFactory(feedbackLocalDataSourceBean)
		module.indexPrimaryType(feedbackLocalDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(feedbackLocalDataSourceInstanceFactory)
		}
		KoinDefinition(module, feedbackLocalDataSourceInstanceFactory)
		val vehicleLocalDataSourceQualifier: Qualifier? = null
		// VehicleLocalDataSource, VehicleRemoteDataSource and VehicleRepository are three separate
		// singleton entries. LoginManagerImpl takes a vehicleRepository, so building LoginManager
		// can also build the repository entry.
		val vehicleLocalDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, VehicleLocalDataSource::class, vehicleLocalDataSourceQualifier, VehicleLocalDataSourceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val vehicleLocalDataSourceInstanceFactory = SingleInstanceFactory(vehicleLocalDataSourceBean)
		module.indexPrimaryType(vehicleLocalDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(vehicleLocalDataSourceInstanceFactory)
		}
		KoinDefinition(module, vehicleLocalDataSourceInstanceFactory)
		val vehicleRemoteDataSourceQualifier: Qualifier? = null
		val vehicleRemoteDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, VehicleRemoteDataSource::class, vehicleRemoteDataSourceQualifier, VehicleRemoteDataSourceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val vehicleRemoteDataSourceInstanceFactory = SingleInstanceFactory(vehicleRemoteDataSourceBean)
		module.indexPrimaryType(vehicleRemoteDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(vehicleRemoteDataSourceInstanceFactory)
		}
		KoinDefinition(module, vehicleRemoteDataSourceInstanceFactory)
		val vehicleRepositoryQualifier: Qualifier? = null
		val vehicleRepositoryBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, VehicleRepository::class, vehicleRepositoryQualifier, VehicleRepositoryDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val vehicleRepositoryInstanceFactory = SingleInstanceFactory(vehicleRepositoryBean)
		module.indexPrimaryType(vehicleRepositoryInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(vehicleRepositoryInstanceFactory)
		}
		KoinDefinition(module, vehicleRepositoryInstanceFactory)
		val getPolicyUseCaseQualifier: Qualifier? = null
		// The definition here is a function reference, GetPolicyUseCaseProvider::create, not an
		// object. The compiler accepts it because its type fits Koin's Scope.(ParametersHolder) ->
		// T definition type. The other ::create entries below work the same way.
		val getPolicyUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, GetPolicyUseCase::class, getPolicyUseCaseQualifier, GetPolicyUseCaseProvider::create, Kind.Singleton, emptyList<KClass<*>>())
		val getPolicyUseCaseInstanceFactory = SingleInstanceFactory(getPolicyUseCaseBean)
		module.indexPrimaryType(getPolicyUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(getPolicyUseCaseInstanceFactory)
		}
		KoinDefinition(module, getPolicyUseCaseInstanceFactory)
		val getMileageUseCaseQualifier: Qualifier? = null
		// GetMileageUseCase and HeatmapUseCase use provider function references in the same way as
		// GetPolicyUseCase. Each is still a singleton and is cached after its first call.
		val getMileageUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, GetMileageUseCase::class, getMileageUseCaseQualifier, MileageServiceProvider::create, Kind.Singleton, emptyList<KClass<*>>())
		val getMileageUseCaseInstanceFactory = SingleInstanceFactory(getMileageUseCaseBean)
		module.indexPrimaryType(getMileageUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(getMileageUseCaseInstanceFactory)
		}
		KoinDefinition(module, getMileageUseCaseInstanceFactory)
		val heatmapUseCaseQualifier: Qualifier? = null
		val heatmapUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, HeatmapUseCase::class, heatmapUseCaseQualifier, FeedbackServiceProvider::create, Kind.Singleton, emptyList<KClass<*>>())
		val heatmapUseCaseInstanceFactory = SingleInstanceFactory(heatmapUseCaseBean)
		module.indexPrimaryType(heatmapUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(heatmapUseCaseInstanceFactory)
		}
		KoinDefinition(module, heatmapUseCaseInstanceFactory)
		val journeyUseCasesQualifier: Qualifier? = null
		val journeyUseCasesBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyUseCases::class, journeyUseCasesQualifier, JourneyUseCasesFactory, Kind.Singleton, emptyList<KClass<*>>())
		val journeyUseCasesInstanceFactory = SingleInstanceFactory(journeyUseCasesBean)
		module.indexPrimaryType(journeyUseCasesInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyUseCasesInstanceFactory)
		}
		KoinDefinition(module, journeyUseCasesInstanceFactory)
		val journeyWaypointsUseCaseQualifier: Qualifier? = null
		val journeyWaypointsUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyWaypointsUseCase::class, journeyWaypointsUseCaseQualifier, JourneyWaypointsFactory, Kind.Singleton, emptyList<KClass<*>>())
		val journeyWaypointsUseCaseInstanceFactory = SingleInstanceFactory(journeyWaypointsUseCaseBean)
		module.indexPrimaryType(journeyWaypointsUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyWaypointsUseCaseInstanceFactory)
		}
		KoinDefinition(module, journeyWaypointsUseCaseInstanceFactory)
		val policyListLoaderQualifier: Qualifier? = null
		val policyListLoaderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PolicyListLoader::class, policyListLoaderQualifier, ServiceStubFactory, Kind.Singleton, emptyList<KClass<*>>())
		val policyListLoaderInstanceFactory = SingleInstanceFactory(policyListLoaderBean)
		module.indexPrimaryType(policyListLoaderInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(policyListLoaderInstanceFactory)
		}
		KoinDefinition(module, policyListLoaderInstanceFactory)
		val vehicleListProviderQualifier: Qualifier? = null
		val vehicleListProviderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, VehicleListProvider::class, vehicleListProviderQualifier, VehicleDataFactory, Kind.Singleton, emptyList<KClass<*>>())
		val vehicleListProviderInstanceFactory = SingleInstanceFactory(vehicleListProviderBean)
		module.indexPrimaryType(vehicleListProviderInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(vehicleListProviderInstanceFactory)
		}
		KoinDefinition(module, vehicleListProviderInstanceFactory)
		val policySelectionUseCaseQualifier: Qualifier? = null
		val policySelectionUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PolicySelectionUseCase::class, policySelectionUseCaseQualifier, SyncManagerFactory, Kind.Singleton, emptyList<KClass<*>>())
		val policySelectionUseCaseInstanceFactory = SingleInstanceFactory(policySelectionUseCaseBean)
		module.indexPrimaryType(policySelectionUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(policySelectionUseCaseInstanceFactory)
		}
		KoinDefinition(module, policySelectionUseCaseInstanceFactory)
		val policyPeriodFetcherQualifier: Qualifier? = null
		val policyPeriodFetcherBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PolicyPeriodFetcher::class, policyPeriodFetcherQualifier, FeedbackRepositoryFactory, Kind.Singleton, emptyList<KClass<*>>())
		val policyPeriodFetcherInstanceFactory = SingleInstanceFactory(policyPeriodFetcherBean)
		module.indexPrimaryType(policyPeriodFetcherInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(policyPeriodFetcherInstanceFactory)
		}
		KoinDefinition(module, policyPeriodFetcherInstanceFactory)
		val sendDailyLogUseCaseQualifier: Qualifier? = null
		val sendDailyLogUseCaseBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SendDailyLogUseCase::class, sendDailyLogUseCaseQualifier, SendDailyLogUseCaseFactory, Kind.Singleton, emptyList<KClass<*>>())
		val sendDailyLogUseCaseInstanceFactory = SingleInstanceFactory(sendDailyLogUseCaseBean)
		module.indexPrimaryType(sendDailyLogUseCaseInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(sendDailyLogUseCaseInstanceFactory)
		}
		KoinDefinition(module, sendDailyLogUseCaseInstanceFactory)
		val heatmapViewModelQualifier: Qualifier? = null
		// HeatmapViewModel has kind Kind.Factory, so each request runs ParamsViewModelFactory and
		// returns a new view model. Nothing here caches one between screens.
		val heatmapViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, HeatmapViewModel::class, heatmapViewModelQualifier, ParamsViewModelFactory, Kind.Factory, emptyList<KClass<*>>())
		val heatmapViewModelInstanceFactory = FactoryInstanceFactory(heatmapViewModelBean)
		module.indexPrimaryType(heatmapViewModelInstanceFactory)
		KoinDefinition(module, heatmapViewModelInstanceFactory)
		val feedbackDataSourceQualifier: Qualifier? = null
		// FeedbackDataSource is a singleton. It is a separate key from FeedbackLocalDataSource and
		// FeedbackRemoteDataSource, which have their own definitions.
		val feedbackDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, FeedbackDataSource::class, feedbackDataSourceQualifier, FeedbackDataSourceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val feedbackDataSourceInstanceFactory = SingleInstanceFactory(feedbackDataSourceBean)
		module.indexPrimaryType(feedbackDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(feedbackDataSourceInstanceFactory)
		}
		KoinDefinition(module, feedbackDataSourceInstanceFactory)
		val journeyDataSourceQualifier: Qualifier? = null
		// JourneyDataSource has kind Kind.Factory, unlike FeedbackDataSource and MileageManager
		// next to it, which have kind Kind.Singleton. Its wrapper and missing module._createdAtStart block
		// follow from that.
		val journeyDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyDataSource::class, journeyDataSourceQualifier, JourneyDataSourceDefinition, Kind.Factory, emptyList<KClass<*>>())
		val journeyDataSourceInstanceFactory = FactoryInstanceFactory(journeyDataSourceBean)
		module.indexPrimaryType(journeyDataSourceInstanceFactory)
		KoinDefinition(module, journeyDataSourceInstanceFactory)
		val mileageManagerQualifier: Qualifier? = null
		// MileageManager is a singleton from MileageManagerDefinition. On its first request it
		// pulls in MainFeatureConfig and whatever that needs.
		val mileageManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, MileageManager::class, mileageManagerQualifier, MileageManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val mileageManagerInstanceFactory = SingleInstanceFactory(mileageManagerBean)
		module.indexPrimaryType(mileageManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(mileageManagerInstanceFactory)
		}
		KoinDefinition(module, mileageManagerInstanceFactory)
		val driverManagerQualifier: Qualifier? = null
		// DriverManager is a singleton from DriverManagerDefinition. Its first request resolves
		// only authDataSource and the Context from androidContext().
		val driverManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, DriverManager::class, driverManagerQualifier, DriverManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val driverManagerInstanceFactory = SingleInstanceFactory(driverManagerBean)
		module.indexPrimaryType(driverManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(driverManagerInstanceFactory)
		}
		KoinDefinition(module, driverManagerInstanceFactory)
		val foregroundServiceControllerQualifier: Qualifier? = null
		// ForegroundServiceController comes from LocationServiceStarterDefinition. BeaconDetector
		// asks for a locationServiceStarter, so it receives this singleton when that parameter has
		// this type.
		val foregroundServiceControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ForegroundServiceController::class, foregroundServiceControllerQualifier, LocationServiceStarterDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val foregroundServiceControllerInstanceFactory = SingleInstanceFactory(foregroundServiceControllerBean)
		module.indexPrimaryType(foregroundServiceControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(foregroundServiceControllerInstanceFactory)
		}
		KoinDefinition(module, foregroundServiceControllerInstanceFactory)
		val serviceRunningCheckQualifier: Qualifier? = null
		val serviceRunningCheckBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ServiceRunningCheck::class, serviceRunningCheckQualifier, ContextStorageDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val serviceRunningCheckInstanceFactory = SingleInstanceFactory(serviceRunningCheckBean)
		module.indexPrimaryType(serviceRunningCheckInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(serviceRunningCheckInstanceFactory)
		}
		KoinDefinition(module, serviceRunningCheckInstanceFactory)
		val activityManagerQualifier: Qualifier? = null
		// ActivityManager and LocationManager use provider function references, and each is cached
		// after its first call.
		val activityManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ActivityManager::class, activityManagerQualifier, ActivityManagerProvider::create, Kind.Singleton, emptyList<KClass<*>>())
		val activityManagerInstanceFactory = SingleInstanceFactory(activityManagerBean)
		module.indexPrimaryType(activityManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(activityManagerInstanceFactory)
		}
		KoinDefinition(module, activityManagerInstanceFactory)
		val locationManagerQualifier: Qualifier? = null
		val locationManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LocationManager::class, locationManagerQualifier, LocationManagerProvider::create, Kind.Singleton, emptyList<KClass<*>>())
		val locationManagerInstanceFactory = SingleInstanceFactory(locationManagerBean)
		module.indexPrimaryType(locationManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(locationManagerInstanceFactory)
		}
		KoinDefinition(module, locationManagerInstanceFactory)
		val speedMonitorQualifier: Qualifier? = null
		// SpeedMonitor and SpeedTracker below are distinct keys with distinct definitions. Each
		// caches its own object.
		val speedMonitorBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SpeedMonitor::class, speedMonitorQualifier, LocationSourceProvider::create, Kind.Singleton, emptyList<KClass<*>>())
		val speedMonitorInstanceFactory = SingleInstanceFactory(speedMonitorBean)
		module.indexPrimaryType(speedMonitorInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(speedMonitorInstanceFactory)
		}
		KoinDefinition(module, speedMonitorInstanceFactory)
		val speedTrackerQualifier: Qualifier? = null
		val speedTrackerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SpeedTracker::class, speedTrackerQualifier, SensorServiceProvider, Kind.Singleton, emptyList<KClass<*>>())
		val speedTrackerInstanceFactory = SingleInstanceFactory(speedTrackerBean)
		module.indexPrimaryType(speedTrackerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(speedTrackerInstanceFactory)
		}
		KoinDefinition(module, speedTrackerInstanceFactory)
		val autoStopSchedulerQualifier: Qualifier? = null
		val autoStopSchedulerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, AutoStopScheduler::class, autoStopSchedulerQualifier, LocationServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val autoStopSchedulerInstanceFactory = SingleInstanceFactory(autoStopSchedulerBean)
		module.indexPrimaryType(autoStopSchedulerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(autoStopSchedulerInstanceFactory)
		}
		KoinDefinition(module, autoStopSchedulerInstanceFactory)
		val stateSourceQualifier: Qualifier? = null
		val stateSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, StateSource::class, stateSourceQualifier, JourneyStateFactory, Kind.Singleton, emptyList<KClass<*>>())
		val stateSourceInstanceFactory = SingleInstanceFactory(stateSourceBean)
		module.indexPrimaryType(stateSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(stateSourceInstanceFactory)
		}
		KoinDefinition(module, stateSourceInstanceFactory)
		val activityTransitionHubQualifier: Qualifier? = null
		val activityTransitionHubBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ActivityTransitionHub::class, activityTransitionHubQualifier, ActivityRecognitionFactory, Kind.Singleton, emptyList<KClass<*>>())
		val activityTransitionHubInstanceFactory = SingleInstanceFactory(activityTransitionHubBean)
		module.indexPrimaryType(activityTransitionHubInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(activityTransitionHubInstanceFactory)
		}
		KoinDefinition(module, activityTransitionHubInstanceFactory)
		val locationTrackerQualifier: Qualifier? = null
		val locationTrackerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LocationTracker::class, locationTrackerQualifier, JourneyStatusUpdaterFactory, Kind.Singleton, emptyList<KClass<*>>())
		val locationTrackerInstanceFactory = SingleInstanceFactory(locationTrackerBean)
		module.indexPrimaryType(locationTrackerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(locationTrackerInstanceFactory)
		}
		KoinDefinition(module, locationTrackerInstanceFactory)
		val powerManagerQualifier: Qualifier? = null
		val powerManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PowerManager::class, powerManagerQualifier, PowerManagerFactory, Kind.Singleton, emptyList<KClass<*>>())
		val powerManagerInstanceFactory = SingleInstanceFactory(powerManagerBean)
		module.indexPrimaryType(powerManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(powerManagerInstanceFactory)
		}
		KoinDefinition(module, powerManagerInstanceFactory)
		val journeyCheckerQualifier: Qualifier? = null
		val journeyCheckerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyChecker::class, journeyCheckerQualifier, JourneyCheckerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val journeyCheckerInstanceFactory = SingleInstanceFactory(journeyCheckerBean)
		module.indexPrimaryType(journeyCheckerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyCheckerInstanceFactory)
		}
		KoinDefinition(module, journeyCheckerInstanceFactory)
		val serviceLifecycleQualifier: Qualifier? = null
		// ServiceLifecycle uses TripDetectionDefinition. Its first request builds
		// JourneyLocationService together with its five collaborators, and those stay fixed for
		// the singleton's life.
		val serviceLifecycleBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ServiceLifecycle::class, serviceLifecycleQualifier, TripDetectionDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val serviceLifecycleInstanceFactory = SingleInstanceFactory(serviceLifecycleBean)
		module.indexPrimaryType(serviceLifecycleInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(serviceLifecycleInstanceFactory)
		}
		KoinDefinition(module, serviceLifecycleInstanceFactory)
		val journeyUploaderQualifier: Qualifier? = null
		// JourneyUploader2 is the key here. JourneyLocationService asks for a journeyUploader and
		// reaches this singleton only if that parameter is typed JourneyUploader2.
		val journeyUploaderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyUploader2::class, journeyUploaderQualifier, SensorServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val journeyUploaderInstanceFactory = SingleInstanceFactory(journeyUploaderBean)
		module.indexPrimaryType(journeyUploaderInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyUploaderInstanceFactory)
		}
		KoinDefinition(module, journeyUploaderInstanceFactory)
		val journeyBroadcasterQualifier: Qualifier? = null
		val journeyBroadcasterBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyBroadcaster::class, journeyBroadcasterQualifier, ContextServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val journeyBroadcasterInstanceFactory = SingleInstanceFactory(journeyBroadcasterBean)
		module.indexPrimaryType(journeyBroadcasterInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyBroadcasterInstanceFactory)
		}
		KoinDefinition(module, journeyBroadcasterInstanceFactory)
		val logFileManagerQualifier: Qualifier? = null
		val logFileManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LogFileManager::class, logFileManagerQualifier, ServerConfigFactory, Kind.Singleton, emptyList<KClass<*>>())
		val logFileManagerInstanceFactory = SingleInstanceFactory(logFileManagerBean)
		module.indexPrimaryType(logFileManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(logFileManagerInstanceFactory)
		}
		KoinDefinition(module, logFileManagerInstanceFactory)
		val restartIntentFactoryQualifier: Qualifier? = null
		val restartIntentFactoryBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, RestartIntentFactory::class, restartIntentFactoryQualifier, ContextWrapperFactory, Kind.Singleton, emptyList<KClass<*>>())
		val restartIntentFactoryInstanceFactory = SingleInstanceFactory(restartIntentFactoryBean)
		module.indexPrimaryType(restartIntentFactoryInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(restartIntentFactoryInstanceFactory)
		}
		KoinDefinition(module, restartIntentFactoryInstanceFactory)
		val mellaLioHandlerQualifier: Qualifier? = null
		// MellaLioHandler uses JourneyNotificationManagerDefinition. The singleton captures its
		// dispatcher and collaborators once, on first request.
		val mellaLioHandlerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, MellaLioHandler::class, mellaLioHandlerQualifier, JourneyNotificationManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val mellaLioHandlerInstanceFactory = SingleInstanceFactory(mellaLioHandlerBean)
		module.indexPrimaryType(mellaLioHandlerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(mellaLioHandlerInstanceFactory)
		}
		KoinDefinition(module, mellaLioHandlerInstanceFactory)
		val beaconManagerQualifier: Qualifier? = null
		// BeaconManager is a singleton, so BeaconDetector and BeaconRanging, which both ask for
		// beaconManager, share the one object that BeaconManagerDefinition builds.
		val beaconManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BeaconManager::class, beaconManagerQualifier, BeaconManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val beaconManagerInstanceFactory = SingleInstanceFactory(beaconManagerBean)
		module.indexPrimaryType(beaconManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(beaconManagerInstanceFactory)
		}
		KoinDefinition(module, beaconManagerInstanceFactory)
		val permissionRequestStateControllerQualifier: Qualifier? = null
		val permissionRequestStateControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionRequestStateController::class, permissionRequestStateControllerQualifier, AuthorisedServiceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val permissionRequestStateControllerInstanceFactory = SingleInstanceFactory(permissionRequestStateControllerBean)
		module.indexPrimaryType(permissionRequestStateControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(permissionRequestStateControllerInstanceFactory)
		}
		KoinDefinition(module, permissionRequestStateControllerInstanceFactory)
		val permissionRationaleFactoryQualifier: Qualifier? = null
		val permissionRationaleFactoryBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionRationaleFactory::class, permissionRationaleFactoryQualifier, TestServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val permissionRationaleFactoryInstanceFactory = SingleInstanceFactory(permissionRationaleFactoryBean)
		module.indexPrimaryType(permissionRationaleFactoryInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(permissionRationaleFactoryInstanceFactory)
		}
		KoinDefinition(module, permissionRationaleFactoryInstanceFactory)
		val tripStateStoreQualifier: Qualifier? = null
		// PrefsJourneyVariables has its own key here, backed by JourneyStatusProviderDefinition. A
		// request for JourneyVariables goes to the other entry and gets a different object.
		val tripStateStoreBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PrefsJourneyVariables::class, tripStateStoreQualifier, JourneyStatusProviderDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val tripStateStoreInstanceFactory = SingleInstanceFactory(tripStateStoreBean)
		module.indexPrimaryType(tripStateStoreInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(tripStateStoreInstanceFactory)
		}
		KoinDefinition(module, tripStateStoreInstanceFactory)
		val sensorLoggerQualifier: Qualifier? = null
		val sensorLoggerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LogMonitor::class, sensorLoggerQualifier, VehicleStatusFactory, Kind.Singleton, emptyList<KClass<*>>())
		val sensorLoggerInstanceFactory = SingleInstanceFactory(sensorLoggerBean)
		module.indexPrimaryType(sensorLoggerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(sensorLoggerInstanceFactory)
		}
		KoinDefinition(module, sensorLoggerInstanceFactory)
		val mellaLioNotifierQualifier: Qualifier? = null
		// The PushNotificationHandler key is served by FeatureNotifierDefinition. The variable
		// names in this block do not affect lookup.
		val mellaLioNotifierBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PushNotificationHandler::class, mellaLioNotifierQualifier, FeatureNotifierDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val mellaLioNotifierInstanceFactory = SingleInstanceFactory(mellaLioNotifierBean)
		module.indexPrimaryType(mellaLioNotifierInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(mellaLioNotifierInstanceFactory)
		}
		KoinDefinition(module, mellaLioNotifierInstanceFactory)
		val walkthroughViewModelQualifier: Qualifier? = null
		// WalkthroughViewModel has kind Kind.Factory, with SettingsViewModelProvider::create as
		// its definition. A new view model is built on every request.
		val walkthroughViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, WalkthroughViewModel::class, walkthroughViewModelQualifier, SettingsViewModelProvider::create, Kind.Factory, emptyList<KClass<*>>())
		val walkthroughViewModelInstanceFactory = FactoryInstanceFactory(walkthroughViewModelBean)
		module.indexPrimaryType(walkthroughViewModelInstanceFactory)
		KoinDefinition(module, walkthroughViewModelInstanceFactory)
		val walkthroughProgressQualifier: Qualifier? = null
		val walkthroughProgressBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, WalkthroughFeaturesProvider::class, walkthroughProgressQualifier, AuthRepositoryProvider, Kind.Singleton, emptyList<KClass<*>>())
		val walkthroughProgressInstanceFactory = SingleInstanceFactory(walkthroughProgressBean)
		module.indexPrimaryType(walkthroughProgressInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(walkthroughProgressInstanceFactory)
		}
		KoinDefinition(module, walkthroughProgressInstanceFactory)
		val transitionFilterProviderQualifier: Qualifier? = null
		val transitionFilterProviderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, TransitionFilterProvider::class, transitionFilterProviderQualifier, DefaultConfigFactory, Kind.Singleton, emptyList<KClass<*>>())
		val transitionFilterProviderInstanceFactory = SingleInstanceFactory(transitionFilterProviderBean)
		module.indexPrimaryType(transitionFilterProviderInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(transitionFilterProviderInstanceFactory)
		}
		KoinDefinition(module, transitionFilterProviderInstanceFactory)
		val categorisationUploaderQualifier: Qualifier? = null
		val categorisationUploaderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, CategorisationUploader::class, categorisationUploaderQualifier, CategorisationUploaderFactory, Kind.Singleton, emptyList<KClass<*>>())
		val categorisationUploaderInstanceFactory = SingleInstanceFactory(categorisationUploaderBean)
		module.indexPrimaryType(categorisationUploaderInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(categorisationUploaderInstanceFactory)
		}
		KoinDefinition(module, categorisationUploaderInstanceFactory)
		val journeyUpdaterQualifier: Qualifier? = null
		val journeyUpdaterBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyUpdater::class, journeyUpdaterQualifier, LocationProviderFactory, Kind.Singleton, emptyList<KClass<*>>())
		val journeyUpdaterInstanceFactory = SingleInstanceFactory(journeyUpdaterBean)
		module.indexPrimaryType(journeyUpdaterInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyUpdaterInstanceFactory)
		}
		KoinDefinition(module, journeyUpdaterInstanceFactory)
		val permissionRequesterQualifier: Qualifier? = null
		// PermissionRequester has kind Kind.Factory, so it uses FactoryInstanceFactory and skips the module._createdAtStart
		// step.
		val permissionRequesterBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionRequester::class, permissionRequesterQualifier, UseCaseFactoryProvider::create, Kind.Factory, emptyList<KClass<*>>())
		// PermissionRequester has kind Kind.Factory, built from UseCaseFactoryProvider::create.
		// Each holder gets its own instance.
		val permissionRequesterInstanceFactory = FactoryInstanceFactory(permissionRequesterBean)
		module.indexPrimaryType(permissionRequesterInstanceFactory)
		KoinDefinition(module, permissionRequesterInstanceFactory)
		val dashboardViewModelQualifier: Qualifier? = null
		// The view model entries here (DashboardViewModel, HeatmapViewModel and later the
		// permission and walkthrough ones) all have kind Kind.Factory. Each uses FactoryInstanceFactory and has no
		// module._createdAtStart block.
		val dashboardViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, DashboardViewModel::class, dashboardViewModelQualifier, SensorViewModelFactory, Kind.Factory, emptyList<KClass<*>>())
		// DashboardViewModel is built fresh on every request by SensorViewModelFactory. Any
		// singleton it takes from the container is still shared.
		val dashboardViewModelInstanceFactory = FactoryInstanceFactory(dashboardViewModelBean)
		module.indexPrimaryType(dashboardViewModelInstanceFactory)
		KoinDefinition(module, dashboardViewModelInstanceFactory)
		val geofenceListenerQualifier: Qualifier? = null
		val geofenceListenerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, GeofenceListener::class, geofenceListenerQualifier, JourneyServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val geofenceListenerInstanceFactory = SingleInstanceFactory(geofenceListenerBean)
		module.indexPrimaryType(geofenceListenerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(geofenceListenerInstanceFactory)
		}
		KoinDefinition(module, geofenceListenerInstanceFactory)
		val geofenceHandlerQualifier: Qualifier? = null
		val geofenceHandlerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, GeofenceHandler::class, geofenceHandlerQualifier, JourneyTrackerFactory, Kind.Singleton, emptyList<KClass<*>>())
		val geofenceHandlerInstanceFactory = SingleInstanceFactory(geofenceHandlerBean)
		module.indexPrimaryType(geofenceHandlerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(geofenceHandlerInstanceFactory)
		}
		KoinDefinition(module, geofenceHandlerInstanceFactory)
		val locationResultListenerQualifier: Qualifier? = null
		val locationResultListenerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LocationResultListener::class, locationResultListenerQualifier, GeoLocationServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val locationResultListenerInstanceFactory = SingleInstanceFactory(locationResultListenerBean)
		module.indexPrimaryType(locationResultListenerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(locationResultListenerInstanceFactory)
		}
		KoinDefinition(module, locationResultListenerInstanceFactory)
		val callReceiverQualifier: Qualifier? = null
		// CallReceiver is registered as a singleton here. The three receivers further down,
		// PhoneStopsMovingReceiver, PhoneMovingReceiver and DrivingStartReceiver, also have kind
		// Kind.Singleton.
		val callReceiverBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, CallReceiver::class, callReceiverQualifier, CallReceiverFactory, Kind.Singleton, emptyList<KClass<*>>())
		// CallReceiver is a singleton. Every request, from any caller, returns the same receiver
		// object built by CallReceiverFactory.
		val callReceiverInstanceFactory = SingleInstanceFactory(callReceiverBean)
		module.indexPrimaryType(callReceiverInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(callReceiverInstanceFactory)
		}
		KoinDefinition(module, callReceiverInstanceFactory)
		val serviceEventsQualifier: Qualifier? = null
		val serviceEventsBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ServiceEvents::class, serviceEventsQualifier, PowerBatteryServiceFactory, Kind.Singleton, emptyList<KClass<*>>())
		val serviceEventsInstanceFactory = SingleInstanceFactory(serviceEventsBean)
		module.indexPrimaryType(serviceEventsInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(serviceEventsInstanceFactory)
		}
		KoinDefinition(module, serviceEventsInstanceFactory)
		val phoneStopsMovingReceiverQualifier: Qualifier? = null
		val phoneStopsMovingReceiverBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PhoneStopsMovingReceiver::class, phoneStopsMovingReceiverQualifier, PhoneStopsMovingReceiverDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val phoneStopsMovingReceiverInstanceFactory = SingleInstanceFactory(phoneStopsMovingReceiverBean)
		module.indexPrimaryType(phoneStopsMovingReceiverInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(phoneStopsMovingReceiverInstanceFactory)
		}
		KoinDefinition(module, phoneStopsMovingReceiverInstanceFactory)
		val phoneMovingReceiverQualifier: Qualifier? = null
		val phoneMovingReceiverBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PhoneMovingReceiver::class, phoneMovingReceiverQualifier, PhoneMovingReceiverDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val phoneMovingReceiverInstanceFactory = SingleInstanceFactory(phoneMovingReceiverBean)
		module.indexPrimaryType(phoneMovingReceiverInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(phoneMovingReceiverInstanceFactory)
		}
		KoinDefinition(module, phoneMovingReceiverInstanceFactory)
		val drivingStartReceiverQualifier: Qualifier? = null
		val drivingStartReceiverBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, DrivingStartReceiver::class, drivingStartReceiverQualifier, DrivingStartReceiverDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val drivingStartReceiverInstanceFactory = SingleInstanceFactory(drivingStartReceiverBean)
		module.indexPrimaryType(drivingStartReceiverInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(drivingStartReceiverInstanceFactory)
		}
		KoinDefinition(module, drivingStartReceiverInstanceFactory)
		// The qualifier is passed as a literal null rather than a local variable. The key is the
		// same as in the other unqualified entries, so ServiceController is reached by a bare
		// request for that type.
		val serviceControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ServiceController::class, null, WaitingForJourneyDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val serviceControllerInstanceFactory = SingleInstanceFactory(serviceControllerBean)
		module.indexPrimaryType(serviceControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(serviceControllerInstanceFactory)
		}
		KoinDefinition(module, serviceControllerInstanceFactory)
		val locationServiceControllerQualifier: Qualifier? = null
		val locationServiceControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, LocationServiceController::class, locationServiceControllerQualifier, JourneyRecorderFactory, Kind.Singleton, emptyList<KClass<*>>())
		val locationServiceControllerInstanceFactory = SingleInstanceFactory(locationServiceControllerBean)
		module.indexPrimaryType(locationServiceControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(locationServiceControllerInstanceFactory)
		}
		KoinDefinition(module, locationServiceControllerInstanceFactory)
		val journeyDataRecorderQualifier: Qualifier? = null
		val journeyDataRecorderBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, JourneyDataRecorder::class, journeyDataRecorderQualifier, JourneyDataRecorderFactory, Kind.Singleton, emptyList<KClass<*>>())
		val journeyDataRecorderInstanceFactory = SingleInstanceFactory(journeyDataRecorderBean)
		module.indexPrimaryType(journeyDataRecorderInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(journeyDataRecorderInstanceFactory)
		}
		KoinDefinition(module, journeyDataRecorderInstanceFactory)
		val nonMandatoryPermissionSupportQualifier: Qualifier? = null
		// RequestNonMandatoryPermissionSupport is a singleton from DefaultServiceDefinition. Every
		// request shares the one implementation object.
		val nonMandatoryPermissionSupportBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, RequestNonMandatoryPermissionSupport::class, nonMandatoryPermissionSupportQualifier, DefaultServiceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val nonMandatoryPermissionSupportInstanceFactory = SingleInstanceFactory(nonMandatoryPermissionSupportBean)
		module.indexPrimaryType(nonMandatoryPermissionSupportInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(nonMandatoryPermissionSupportInstanceFactory)
		}
		KoinDefinition(module, nonMandatoryPermissionSupportInstanceFactory)
		val permissionScreenViewModelQualifier: Qualifier? = null
		// The remaining Kind.Factory entries (PermissionScreenViewModel,
		// NonSensorPermissionViewModel, WalkthroughViewModel) follow the same shorter pattern.
		// WalkthroughProgress after them goes back to kind Kind.Singleton.
		val permissionScreenViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionScreenViewModel::class, permissionScreenViewModelQualifier, LoginViewModelProvider::create, Kind.Factory, emptyList<KClass<*>>())
		// PermissionScreenViewModel and NonSensorPermissionViewModel below are factories built
		// from provider function references. Each request gets a new view model.
		val permissionScreenViewModelInstanceFactory = FactoryInstanceFactory(permissionScreenViewModelBean)
		module.indexPrimaryType(permissionScreenViewModelInstanceFactory)
		KoinDefinition(module, permissionScreenViewModelInstanceFactory)
		val nonSensorPermissionViewModelQualifier: Qualifier? = null
		val nonSensorPermissionViewModelBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, NonSensorPermissionViewModel::class, nonSensorPermissionViewModelQualifier, PermissionViewModelProvider::create, Kind.Factory, emptyList<KClass<*>>())
		val nonSensorPermissionViewModelInstanceFactory = FactoryInstanceFactory(nonSensorPermissionViewModelBean)
		module.indexPrimaryType(nonSensorPermissionViewModelInstanceFactory)
		KoinDefinition(module, nonSensorPermissionViewModelInstanceFactory)
		val permissionChecklistQualifier: Qualifier? = null
		// PermissionChecklist is a singleton from AuthUseCaseProvider, independent of the
		// permission view models above.
		val permissionChecklistBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionChecklist::class, permissionChecklistQualifier, AuthUseCaseProvider, Kind.Singleton, emptyList<KClass<*>>())
		val permissionChecklistInstanceFactory = SingleInstanceFactory(permissionChecklistBean)
		module.indexPrimaryType(permissionChecklistInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(permissionChecklistInstanceFactory)
		}
		KoinDefinition(module, permissionChecklistInstanceFactory)
		val permissionChangeManagerQualifier: Qualifier? = null
		// PermissionChangeManager is served by PermissionChangeManagerDefinition. Its first
		// request resolves userPermissionsChecker and startSensor from the container.
		val permissionChangeManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionChangeManager::class, permissionChangeManagerQualifier, PermissionChangeManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val permissionChangeManagerInstanceFactory = SingleInstanceFactory(permissionChangeManagerBean)
		module.indexPrimaryType(permissionChangeManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(permissionChangeManagerInstanceFactory)
		}
		KoinDefinition(module, permissionChangeManagerInstanceFactory)
		val policyManagerQualifier: Qualifier? = null
		val policyManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PolicyManager::class, policyManagerQualifier, PolicyManagerFactory, Kind.Singleton, emptyList<KClass<*>>())
		val policyManagerInstanceFactory = SingleInstanceFactory(policyManagerBean)
		module.indexPrimaryType(policyManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(policyManagerInstanceFactory)
		}
		KoinDefinition(module, policyManagerInstanceFactory)
		val beaconTrackerQualifier: Qualifier? = null
		val beaconTrackerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BeaconTracker::class, beaconTrackerQualifier, UserPolicyRepositoryFactory, Kind.Singleton, emptyList<KClass<*>>())
		val beaconTrackerInstanceFactory = SingleInstanceFactory(beaconTrackerBean)
		module.indexPrimaryType(beaconTrackerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(beaconTrackerInstanceFactory)
		}
		KoinDefinition(module, beaconTrackerInstanceFactory)
		val dashboardInfoSourceQualifier: Qualifier? = null
		val dashboardInfoSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, DashboardInfoSource::class, dashboardInfoSourceQualifier, JourneyListFactory, Kind.Singleton, emptyList<KClass<*>>())
		val dashboardInfoSourceInstanceFactory = SingleInstanceFactory(dashboardInfoSourceBean)
		module.indexPrimaryType(dashboardInfoSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(dashboardInfoSourceInstanceFactory)
		}
		KoinDefinition(module, dashboardInfoSourceInstanceFactory)
		val sensorSourceQualifier: Qualifier? = null
		val sensorSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BleClientListener::class, sensorSourceQualifier, BleDataReceiverDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val sensorSourceInstanceFactory = SingleInstanceFactory(sensorSourceBean)
		module.indexPrimaryType(sensorSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(sensorSourceInstanceFactory)
		}
		KoinDefinition(module, sensorSourceInstanceFactory)
		val rangingManagerQualifier: Qualifier? = null
		// RangingManager is backed by BeaconMonitorDefinition, while the BeaconMonitor entry below
		// uses BeaconScannerDefinition. The key is the requested type, whatever the definition is
		// called.
		val rangingManagerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, RangingManager::class, rangingManagerQualifier, BeaconMonitorDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val rangingManagerInstanceFactory = SingleInstanceFactory(rangingManagerBean)
		module.indexPrimaryType(rangingManagerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(rangingManagerInstanceFactory)
		}
		KoinDefinition(module, rangingManagerInstanceFactory)
		val activityRecognitionDispatcherQualifier: Qualifier? = null
		val activityRecognitionDispatcherBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ActivityRecognitionDispatcher::class, activityRecognitionDispatcherQualifier, WorkManagerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val activityRecognitionDispatcherInstanceFactory = SingleInstanceFactory(activityRecognitionDispatcherBean)
		module.indexPrimaryType(activityRecognitionDispatcherInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(activityRecognitionDispatcherInstanceFactory)
		}
		KoinDefinition(module, activityRecognitionDispatcherInstanceFactory)
		val beaconRangingControllerQualifier: Qualifier? = null
		val beaconRangingControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BeaconRangingController::class, beaconRangingControllerQualifier, BeaconRangingControllerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val beaconRangingControllerInstanceFactory = SingleInstanceFactory(beaconRangingControllerBean)
		module.indexPrimaryType(beaconRangingControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(beaconRangingControllerInstanceFactory)
		}
		KoinDefinition(module, beaconRangingControllerInstanceFactory)
		val beaconMonitorQualifier: Qualifier? = null
		// BeaconMonitor resolves to the BeaconDetector that BeaconScannerDefinition builds. Its
		// ranging parameter reaches the RangingManager singleton when it has that type.
		val beaconMonitorBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, BeaconMonitor::class, beaconMonitorQualifier, BeaconScannerDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val beaconMonitorInstanceFactory = SingleInstanceFactory(beaconMonitorBean)
		module.indexPrimaryType(beaconMonitorInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(beaconMonitorInstanceFactory)
		}
		KoinDefinition(module, beaconMonitorInstanceFactory)
		val dashboardUseCasesQualifier: Qualifier? = null
		// DashboardUseCases comes from JourneysProvider::create and is cached after its first
		// call.
		val dashboardUseCasesBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, DashboardUseCases::class, dashboardUseCasesQualifier, JourneysProvider::create, Kind.Singleton, emptyList<KClass<*>>())
		val dashboardUseCasesInstanceFactory = SingleInstanceFactory(dashboardUseCasesBean)
		module.indexPrimaryType(dashboardUseCasesInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(dashboardUseCasesInstanceFactory)
		}
		KoinDefinition(module, dashboardUseCasesInstanceFactory)
		val sensorWakeControllerQualifier: Qualifier? = null
		val sensorWakeControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, SensorWakeController::class, sensorWakeControllerQualifier, StartSensorFactory, Kind.Singleton, emptyList<KClass<*>>())
		val sensorWakeControllerInstanceFactory = SingleInstanceFactory(sensorWakeControllerBean)
		module.indexPrimaryType(sensorWakeControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(sensorWakeControllerInstanceFactory)
		}
		KoinDefinition(module, sensorWakeControllerInstanceFactory)
		val trackingControllerQualifier: Qualifier? = null
		// TrackingController is a singleton from SensorServiceDefinition, a separate key from
		// SensorWakeController above.
		val trackingControllerBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, TrackingController::class, trackingControllerQualifier, SensorServiceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val trackingControllerInstanceFactory = SingleInstanceFactory(trackingControllerBean)
		module.indexPrimaryType(trackingControllerInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(trackingControllerInstanceFactory)
		}
		KoinDefinition(module, trackingControllerInstanceFactory)
		val activityLifecycleHookQualifier: Qualifier? = null
		// ActivityLifecycleHook uses AppUpdateSourceDefinition. Requesting the hook builds
		// AppUpdater and, through it, the AppUpdateManager singleton.
		val activityLifecycleHookBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, ActivityLifecycleHook::class, activityLifecycleHookQualifier, AppUpdateSourceDefinition, Kind.Singleton, emptyList<KClass<*>>())
		val activityLifecycleHookInstanceFactory = SingleInstanceFactory(activityLifecycleHookBean)
		module.indexPrimaryType(activityLifecycleHookInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(activityLifecycleHookInstanceFactory)
		}
		KoinDefinition(module, activityLifecycleHookInstanceFactory)
		// The appVersion value computed above is passed in once, while invoke runs, so the
		// definition holds it from then on. The split keeps the text before the first "-":
		// "2.2.1-demo" gives "2.2.1". Text without a "-" would be kept whole, because split always
		// returns at least one element and first() then has a value.
		val feedbackRemoteDataSourceProvider = FeedbackRemoteDataSourceDefinition(appVersion)
		val feedbackRemoteDataSourceQualifier: Qualifier? = null
		val feedbackRemoteDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, FeedbackRemoteDataSource::class, feedbackRemoteDataSourceQualifier, feedbackRemoteDataSourceProvider, Kind.Singleton, emptyList<KClass<*>>())
		val feedbackRemoteDataSourceInstanceFactory = SingleInstanceFactory(feedbackRemoteDataSourceBean)
		module.indexPrimaryType(feedbackRemoteDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(feedbackRemoteDataSourceInstanceFactory)
		}
		KoinDefinition(module, feedbackRemoteDataSourceInstanceFactory)
		val testFeedbackDataQualifier: Qualifier? = null
		// TestFeedbackData is a singleton from TestFeedbackFactory and has its own key, so it does
		// not replace FeedbackRemoteDataSource or FeedbackDataSource.
		val testFeedbackDataBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, TestFeedbackData::class, testFeedbackDataQualifier, TestFeedbackFactory, Kind.Singleton, emptyList<KClass<*>>())
		val testFeedbackDataInstanceFactory = SingleInstanceFactory(testFeedbackDataBean)
		module.indexPrimaryType(testFeedbackDataInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(testFeedbackDataInstanceFactory)
		}
		// The last entry this block registers itself. If an included module defines a type and
		// qualifier already used above, the two entries carry the same key, and Koin's override
		// handling settles which one wins when the modules are loaded, not this method.
		KoinDefinition(module, testFeedbackDataInstanceFactory)
		// val permissionPresenterQualifier: Qualifier? = null
		// PermissionPresenter (left out with the View-based permission screen, see README) has kind Kind.Factory, so it uses FactoryInstanceFactory and skips the module._createdAtStart
		// block.
		// val permissionPresenterBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionPresenter::class, permissionPresenterQualifier, ProfileServiceFactory, Kind.Factory, emptyList<KClass<*>>())
		// val permissionPresenterInstanceFactory = FactoryInstanceFactory(permissionPresenterBean)
		// module.indexPrimaryType(permissionPresenterInstanceFactory)
		// KoinDefinition(module, permissionPresenterInstanceFactory)
		// This runs only after every entry above has gone through module.indexPrimaryType. It passes nine other
		// modules in a fixed order. appModule here is the one imported from base, a different
		// value from this AppModule object.
		module.includes(sensorModule, journeyModule, mileageModule, sessionModule, feedbackModule, tripModule, permissionModule, journeyDataModule, appModule)
		// The beacon screen's, the device and CSV definitions' and the account screens' modules:
		// what they define is injected elsewhere in the app.
		module.includes(app.di.appModule, di.module, app.presentation.module)
	}
}

/** The app's Koin module: AppModule's definitions and the modules it includes. */
fun getDiModule(): Module = module(moduleDeclaration = AppModule)
