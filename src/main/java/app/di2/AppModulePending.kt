@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(KoinInternalApi::class)


package app.di2

import app.permissions.RequestNonMandatoryPermissionSupport
import app.permissions.RequestNonMandatoryPermissionSupportImpl
import app.screens.AppUpdater
import beacon.BeaconDetector
import beacon.BeaconRanging
import beacon.RangingManager
import com.quaravik.sensor.basedata.PermissionChangeManagerImpl
import base.appModule
import onboarding.PermissionChecklist
import com.quaravik.sensor.feedbackdata.TestFeedbackData
import com.daldevo.sensor.receiver.CallReceiver
import com.daldevo.sensor.services.DrivingStartReceiver
import com.daldevo.sensor.services.PhoneMovingReceiver
import com.daldevo.sensor.services.PhoneStopsMovingReceiver
import app.policy.DashboardInfoSource
import app.policy.DashboardUseCases
import app.dashboard.DashboardViewModel
import app.journey3.GeofenceListener
import detection.JourneyDataRecorder
import app.journey3.LocationResultListener
import app.permissions.PermissionRequester
import app.onboarding.presentation.NonSensorPermissionViewModel
import app.onboarding.presentation.PermissionScreenViewModel
import app.onboarding.PermissionPresenter
import recognition.ActivityRecognitionDispatcher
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
/**
 * AppModule's definitions whose classes are not in the build yet: they come in with other areas'
 * files. Each provider object and registration here moves back into AppModule (its object, its invoke)
 * once its classes are in; this file stays out of the build until then.
 */
object AppModulePending : (Module) -> Unit {
    /**
     * Every definition here ignores its ParametersHolder. Each scope.get() looks up by the
     * expected parameter type and fails when the object is first built if nothing of that type is
     * registered. invoke builds a new object on every call; whether it is reused depends on how
     * the definition is registered.
     */

	override fun invoke(module: Module) {
		// This is the only provider built here with an argument rather than passed as a named
		// object. It receives the trimmed version ("2.2.1"), so appVersion must be computed before
		// this line.
		val feedbackRemoteDataSourceProvider = FeedbackRemoteDataSourceDefinition(appVersion)
		val feedbackRemoteDataSourceQualifier: Qualifier? = null
		// A locally built provider is passed in the same position as the named providers in the
		// other entries. The rest of the entry follows the usual singleton steps.
		val feedbackRemoteDataSourceBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, FeedbackRemoteDataSource::class, feedbackRemoteDataSourceQualifier, feedbackRemoteDataSourceProvider, Kind.Singleton, emptyList<KClass<*>>())
		val feedbackRemoteDataSourceInstanceFactory = SingleInstanceFactory(feedbackRemoteDataSourceBean)
		module.indexPrimaryType(feedbackRemoteDataSourceInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(feedbackRemoteDataSourceInstanceFactory)
		}
		KoinDefinition(module, feedbackRemoteDataSourceInstanceFactory)
		val testFeedbackDataQualifier: Qualifier? = null
		// TestFeedbackData is registered in the same way as every other singleton entry, with no
		// condition around it.
		val testFeedbackDataBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, TestFeedbackData::class, testFeedbackDataQualifier, TestFeedbackFactory, Kind.Singleton, emptyList<KClass<*>>())
		val testFeedbackDataInstanceFactory = SingleInstanceFactory(testFeedbackDataBean)
		module.indexPrimaryType(testFeedbackDataInstanceFactory)
		if (module._createdAtStart) {
			module.prepareForCreationAtStart(testFeedbackDataInstanceFactory)
		}
		KoinDefinition(module, testFeedbackDataInstanceFactory)
		val permissionPresenterQualifier: Qualifier? = null
		// PermissionPresenter has kind Kind.Factory, so it uses FactoryInstanceFactory and skips the module._createdAtStart
		// block.
		val permissionPresenterBean = BeanDefinition(ScopeRegistry.rootScopeQualifier, PermissionPresenter::class, permissionPresenterQualifier, ProfileServiceFactory, Kind.Factory, emptyList<KClass<*>>())
		val permissionPresenterInstanceFactory = FactoryInstanceFactory(permissionPresenterBean)
		module.indexPrimaryType(permissionPresenterInstanceFactory)
		KoinDefinition(module, permissionPresenterInstanceFactory)
		// This runs only after every entry above has gone through module.indexPrimaryType. It passes nine other
		// modules in a fixed order. appModule here is the one imported from base, a different
		// value from this AppModule object.
		module.includes(sensorModule, journeyModule, mileageModule, sessionModule, feedbackModule, tripModule, permissionModule, journeyDataModule, appModule)
		// The beacon screen's, the device and CSV definitions' and the account screens' modules:
		// what they define is injected elsewhere in the app.
		module.includes(app.di.appModule, di.module, app.presentation.module)
	}
}
