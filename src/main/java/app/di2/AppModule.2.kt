package app.di2

import android.app.ActivityManager
import android.app.KeyguardManager
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import base.appModule
import beacon.BeaconMonitor
import beacon.BeaconTracker
import beacon.JourneyChecker
import beacon.RangingManager
import brand.BrandConfig
import onboarding.PermissionChecklist
import com.quaravik.sensor.basedata.ActivationManager
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.BrandConfigData
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.basedata.MileageManager
import com.quaravik.sensor.basedata.PolicyManager
import com.quaravik.sensor.basedata.SensorController
import com.quaravik.sensor.basedata.usecases.GetBeaconIdUseCase
import com.quaravik.sensor.basedata.usecases.GetJourneysUseCase
import com.quaravik.sensor.basedata.usecases.JourneyUseCases
import com.quaravik.sensor.basedata.usecases.JourneyWaypointsUseCase
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSource
import com.quaravik.sensor.feedbackdata.FeedbackRemoteDataSource
import com.quaravik.sensor.feedbackdata.TestFeedbackData
import com.quaravik.sensor.feedbackdata.domain.usecase.GetPolicyUseCase
import com.quaravik.sensor.journeydata.journeyDataModule
import com.quaravik.sensor.logindata.domain.repositories.VehicleLocalDataSource
import com.quaravik.sensor.logindata.domain.repositories.VehicleRemoteDataSource
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import com.daldevo.abstractionsutils.models.AppDataSource
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.UserPolicyOwnership
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.FirebaseAnalyticsAdaptor
import com.daldevo.sensor.receiver.CallReceiver
import com.daldevo.sensor.services.DrivingStartReceiver
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.GeofenceHandler
import com.daldevo.sensor.services.JourneyUpdater
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.LocationServiceController
import com.daldevo.sensor.services.PhoneMovingReceiver
import com.daldevo.sensor.services.PhoneStopsMovingReceiver
import com.daldevo.sensor.services.SensorWakeController
import com.daldevo.sensor.services.SpeedTracker
import app.device.ActivityLifecycleHook
import app.device.Availability
import app.device.DevicePermissions
import app.device.DeviceRegistrar
import app.device.NetworkStatus
import app.device.NotificationSender
import app.device.PermissionChecks
import app.device.PreferenceStore
import app.device.Preferences
import app.device.RestartIntentFactory
import app.device.ServiceRunningCheck
import app.device.StringResources
import app.device.TrackingController
import app.device.UserPermissionsChecker
import app.policy.DashboardInfoSource
import app.policy.DashboardUseCases
import app.policy.GetMileageUseCase
import app.policy.HeatmapUseCase
import app.policy.PolicyListLoader
import app.policy.PolicyPeriodFetcher
import app.policy.PolicySelectionUseCase
import app.policy.VehicleListProvider
import app.dashboard.DashboardViewModel
import app.dashboard.HeatmapViewModel
import app.journey3.CategorisationUploader
import app.journey3.GeofenceListener
import detection.JourneyDataRecorder
import app.journey3.LocationResultListener
import app.journey3.ServiceController
import app.journey3.ServiceEvents
import app.journey3.ServiceLifecycle
import app.journey3.SpeedMonitor
import app.journey3.StateSource
import app.journey.JourneyRepository
import kotlin.reflect.KClass
import app.sensorlog.LogFileManager
import logging.SensorLogger
import modules.feedbackModule
import modules.journeyModule
import modules.mileageModule
import modules.sessionModule
import modules.tripModule
import onboarding.permissionModule
import org.altbeacon.beacon.BeaconManager
import app.permissions.PermissionRequestStateController
import app.permissions.PermissionRequester
import permission.RequestNonMandatoryPermissionSupport
import app.onboarding.presentation.NonSensorPermissionViewModel
import app.onboarding.presentation.PermissionScreenViewModel
import pl.d_2
import pl.e_2
import app.onboarding.PermissionPresenter
import app.mellalio.MellaLioHandler
import push.JourneyPushNotifier
import app.permission.rationale.PermissionRationaleFactory
import recognition.ActivityRecognitionDispatcher
import sensors.sensorModule
import sensorsource.SensorSource
import app.journey4.ActivityTransitionHub
import app.journey4.AutoStopScheduler
import app.journey4.JourneyBroadcaster
import app.journey4.JourneyUploader2
import app.journey4.JourneyVariables
import app.journey4.LocationTracker
import app.journey4.PermissionChangeManager
import app.journey4.TransitionFilterProvider
import tracking.TripStateStore
import vl.b_2
import vl.c_2
import walkthrough.WalkthroughViewModel
import walkthroughstate.WalkthroughProgress
import work.WorkScheduler

/**
 * Object that configures a module passed in as tl.a_2. It implements the function type (tl.a_2) ->
 * Unit, so the object itself can be passed wherever such a function is expected, and invoke is the
 * only entry point.
 */
internal object AppModule : (tl.a_2) -> Unit {
	/**
	 * Every entry below follows the same steps in the same order. pl.a_2 builds the entry, rl.a_2
	 * or rl.d_2 wraps it, module.g receives the wrapper, a d_2.Singleton entry then goes through
	 * the module.e()/module.h check, and e_2 is called last. module.f runs once, after all
	 * entries.
	 */
	override fun invoke(module: tl.a_2) {
		// The qualifier strings are the only names in this block. A lookup by name has to use
		// exactly "applicationScope", "ioDispatcher" or "mainDispatcher", so renaming one means
		// renaming it wherever it is requested.
		val applicationScopeQualifier: c_2 = b_2.b("applicationScope")
		// This is the only entry with both a qualifier and kind d_2.Factory. The first argument,
		// wl.c_2.e.a(), is the same call in every entry, and a new entry should pass it unchanged.
		val applicationScopeBean = pl.a_2(wl.c_2.e.a(), pj.m0_2::class, applicationScopeQualifier, CoroutineScopeFactory, d_2.Factory, emptyList<KClass<*>>())
		// The kind and the wrapper go together throughout. A d_2.Factory entry is wrapped with
		// rl.a_2 and skips the module.e() check, and a d_2.Singleton entry is wrapped with rl.d_2
		// and takes it. Changing the kind without changing the wrapper breaks this pairing.
		val applicationScopeInstanceFactory = rl.a_2(applicationScopeBean)
		module.g(applicationScopeInstanceFactory)
		e_2(module, applicationScopeInstanceFactory)
		// ioDispatcher and mainDispatcher are both registered under pj.i0_2::class. The qualifier
		// is the only thing that tells the two entries apart, so the strings must stay distinct.
		val ioDispatcherQualifier: c_2 = b_2.b("ioDispatcher")
		val ioDispatcherBean = pl.a_2(wl.c_2.e.a(), pj.i0_2::class, ioDispatcherQualifier, EmptyStoreProvider, d_2.Singleton, emptyList<KClass<*>>())
		val ioDispatcherInstanceFactory = rl.d_2(ioDispatcherBean)
		module.g(ioDispatcherInstanceFactory)
		// Every d_2.Singleton entry in this block gets this check and module.h when it passes. A
		// new singleton entry should copy the whole if block, not only the module.g call.
		if (module.e()) {
			module.h(ioDispatcherInstanceFactory)
		}
		e_2(module, ioDispatcherInstanceFactory)
		val mainDispatcherQualifier: c_2 = b_2.b("mainDispatcher")
		// This entry differs from the ioDispatcher entry only in its qualifier and provider
		// (DispatcherFactory rather than EmptyStoreProvider). Because the class key is the same,
		// swapping the providers would swap what the two names return.
		val mainDispatcherBean = pl.a_2(wl.c_2.e.a(), pj.i0_2::class, mainDispatcherQualifier, DispatcherFactory, d_2.Singleton, emptyList<KClass<*>>())
		val mainDispatcherInstanceFactory = rl.d_2(mainDispatcherBean)
		module.g(mainDispatcherInstanceFactory)
		if (module.e()) {
			module.h(mainDispatcherInstanceFactory)
		}
		e_2(module, mainDispatcherInstanceFactory)
		// From here on every entry passes a null qualifier, so the class is its only key. Two
		// unqualified entries for the same class could not be told apart, so each class should be
		// registered only once.
		val stringResourcesQualifier: c_2? = null
		// The provider passed beside each class is what builds it, and its name does not follow
		// the class name. For example, StringResources is built by ContextHolderDefinition and
		// PreferenceStore by DeviceInfoFactory. Find the provider by this argument, not by its
		// name.
		val stringResourcesBean = pl.a_2(wl.c_2.e.a(), StringResources::class, stringResourcesQualifier, ContextHolderDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val stringResourcesInstanceFactory = rl.d_2(stringResourcesBean)
		module.g(stringResourcesInstanceFactory)
		if (module.e()) {
			module.h(stringResourcesInstanceFactory)
		}
		e_2(module, stringResourcesInstanceFactory)
		val preferenceStoreQualifier: c_2? = null
		// This entry has kind d_2.Singleton, like most below. Each one is paired with rl.d_2 and
		// the module.e() check.
		val preferenceStoreBean = pl.a_2(wl.c_2.e.a(), PreferenceStore::class, preferenceStoreQualifier, DeviceInfoFactory, d_2.Singleton, emptyList<KClass<*>>())
		val preferenceStoreInstanceFactory = rl.d_2(preferenceStoreBean)
		module.g(preferenceStoreInstanceFactory)
		if (module.e()) {
			module.h(preferenceStoreInstanceFactory)
		}
		e_2(module, preferenceStoreInstanceFactory)
		val permissionChecksQualifier: c_2? = null
		// PermissionChecks is paired with JourneyRepositoryDefinition, and JourneyRepository is
		// paired with DefaultInstanceDefinition further down. Keep each class on the provider
		// shown here when reordering entries.
		val permissionChecksBean = pl.a_2(wl.c_2.e.a(), PermissionChecks::class, permissionChecksQualifier, JourneyRepositoryDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val permissionChecksInstanceFactory = rl.d_2(permissionChecksBean)
		module.g(permissionChecksInstanceFactory)
		if (module.e()) {
			module.h(permissionChecksInstanceFactory)
		}
		e_2(module, permissionChecksInstanceFactory)
		val devicePermissionsQualifier: c_2? = null
		val devicePermissionsBean = pl.a_2(wl.c_2.e.a(), DevicePermissions::class, devicePermissionsQualifier, SensorDataSourceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val devicePermissionsInstanceFactory = rl.d_2(devicePermissionsBean)
		module.g(devicePermissionsInstanceFactory)
		if (module.e()) {
			module.h(devicePermissionsInstanceFactory)
		}
		e_2(module, devicePermissionsInstanceFactory)
		val analyticsAdaptorQualifier: c_2? = null
		val analyticsAdaptorBean = pl.a_2(wl.c_2.e.a(), FirebaseAnalyticsAdaptor::class, analyticsAdaptorQualifier, AnalyticsFactory, d_2.Singleton, emptyList<KClass<*>>())
		val analyticsAdaptorInstanceFactory = rl.d_2(analyticsAdaptorBean)
		module.g(analyticsAdaptorInstanceFactory)
		if (module.e()) {
			module.h(analyticsAdaptorInstanceFactory)
		}
		e_2(module, analyticsAdaptorInstanceFactory)
		val userPermissionsCheckerQualifier: c_2? = null
		val userPermissionsCheckerBean = pl.a_2(wl.c_2.e.a(), UserPermissionsChecker::class, userPermissionsCheckerQualifier, EventDataProvider, d_2.Singleton, emptyList<KClass<*>>())
		val userPermissionsCheckerInstanceFactory = rl.d_2(userPermissionsCheckerBean)
		module.g(userPermissionsCheckerInstanceFactory)
		if (module.e()) {
			module.h(userPermissionsCheckerInstanceFactory)
		}
		e_2(module, userPermissionsCheckerInstanceFactory)
		val permissionChangeManagerQualifier: c_2? = null
		val permissionChangeManagerBean = pl.a_2(wl.c_2.e.a(), PermissionChangeManager::class, permissionChangeManagerQualifier, PermissionChangeManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val permissionChangeManagerInstanceFactory = rl.d_2(permissionChangeManagerBean)
		module.g(permissionChangeManagerInstanceFactory)
		if (module.e()) {
			module.h(permissionChangeManagerInstanceFactory)
		}
		e_2(module, permissionChangeManagerInstanceFactory)
		val analyticsServiceQualifier: c_2? = null
		val analyticsServiceBean = pl.a_2(wl.c_2.e.a(), AnalyticsService::class, analyticsServiceQualifier, TrackingUtilFactory, d_2.Singleton, emptyList<KClass<*>>())
		val analyticsServiceInstanceFactory = rl.d_2(analyticsServiceBean)
		module.g(analyticsServiceInstanceFactory)
		if (module.e()) {
			module.h(analyticsServiceInstanceFactory)
		}
		e_2(module, analyticsServiceInstanceFactory)
		val notificationSenderQualifier: c_2? = null
		val notificationSenderBean = pl.a_2(wl.c_2.e.a(), NotificationSender::class, notificationSenderQualifier, NotificationSenderFactory, d_2.Singleton, emptyList<KClass<*>>())
		val notificationSenderInstanceFactory = rl.d_2(notificationSenderBean)
		module.g(notificationSenderInstanceFactory)
		if (module.e()) {
			module.h(notificationSenderInstanceFactory)
		}
		e_2(module, notificationSenderInstanceFactory)
		val localNotificationFactoryQualifier: c_2? = null
		val localNotificationFactoryBean = pl.a_2(wl.c_2.e.a(), LocalNotificationFactory::class, localNotificationFactoryQualifier, LocalNotificationFactoryProvider, d_2.Singleton, emptyList<KClass<*>>())
		val localNotificationFactoryInstanceFactory = rl.d_2(localNotificationFactoryBean)
		module.g(localNotificationFactoryInstanceFactory)
		if (module.e()) {
			module.h(localNotificationFactoryInstanceFactory)
		}
		e_2(module, localNotificationFactoryInstanceFactory)
		val geocoderQualifier: c_2? = null
		// Geocoder is one of the few d_2.Factory entries. That is why it uses rl.a_2 and has no
		// module.e() block, unlike its d_2.Singleton neighbours.
		val geocoderBean = pl.a_2(wl.c_2.e.a(), Geocoder::class, geocoderQualifier, GeocoderFactory, d_2.Factory, emptyList<KClass<*>>())
		val geocoderInstanceFactory = rl.a_2(geocoderBean)
		module.g(geocoderInstanceFactory)
		e_2(module, geocoderInstanceFactory)
		val fusedLocationClientQualifier: c_2? = null
		// This class is referenced by its full package path. Its short name e_2 is also the
		// imported pl.e_2 called on each entry's last line, and the path is what keeps the two
		// apart.
		val fusedLocationClientBean = pl.a_2(wl.c_2.e.a(), com.google.android.gms.location.e_2::class, fusedLocationClientQualifier, FusedLocationClientFactory, d_2.Factory, emptyList<KClass<*>>())
		val fusedLocationClientInstanceFactory = rl.a_2(fusedLocationClientBean)
		module.g(fusedLocationClientInstanceFactory)
		e_2(module, fusedLocationClientInstanceFactory)
		val geofencingClientQualifier: c_2? = null
		// Both location-package classes are registered here, but this one has kind d_2.Singleton
		// while the entry above has kind d_2.Factory. The wrappers differ to match.
		val geofencingClientBean = pl.a_2(wl.c_2.e.a(), com.google.android.gms.location.i_2::class, geofencingClientQualifier, GeofencingClientFactory, d_2.Singleton, emptyList<KClass<*>>())
		val geofencingClientInstanceFactory = rl.d_2(geofencingClientBean)
		module.g(geofencingClientInstanceFactory)
		if (module.e()) {
			module.h(geofencingClientInstanceFactory)
		}
		e_2(module, geofencingClientInstanceFactory)
		val journeyUpdaterQualifier: c_2? = null
		val journeyUpdaterBean = pl.a_2(wl.c_2.e.a(), JourneyUpdater::class, journeyUpdaterQualifier, LocationProviderFactory, d_2.Singleton, emptyList<KClass<*>>())
		val journeyUpdaterInstanceFactory = rl.d_2(journeyUpdaterBean)
		module.g(journeyUpdaterInstanceFactory)
		if (module.e()) {
			module.h(journeyUpdaterInstanceFactory)
		}
		e_2(module, journeyUpdaterInstanceFactory)
		val appUpdateManagerQualifier: c_2? = null
		// The short name b_2 is already taken by the imported vl.b_2 used for qualifiers at the
		// top. The full path is needed for this class to resolve correctly.
		val appUpdateManagerBean = pl.a_2(wl.c_2.e.a(), com.google.android.play.core.appupdate.b_2::class, appUpdateManagerQualifier, AppUpdateManagerFactory, d_2.Singleton, emptyList<KClass<*>>())
		val appUpdateManagerInstanceFactory = rl.d_2(appUpdateManagerBean)
		module.g(appUpdateManagerInstanceFactory)
		if (module.e()) {
			module.h(appUpdateManagerInstanceFactory)
		}
		e_2(module, appUpdateManagerInstanceFactory)
		val getJourneysUseCaseQualifier: c_2? = null
		val getJourneysUseCaseBean = pl.a_2(wl.c_2.e.a(), GetJourneysUseCase::class, getJourneysUseCaseQualifier, GetJourneysUseCaseFactory, d_2.Singleton, emptyList<KClass<*>>())
		val getJourneysUseCaseInstanceFactory = rl.d_2(getJourneysUseCaseBean)
		module.g(getJourneysUseCaseInstanceFactory)
		if (module.e()) {
			module.h(getJourneysUseCaseInstanceFactory)
		}
		e_2(module, getJourneysUseCaseInstanceFactory)
		val getBeaconIdUseCaseQualifier: c_2? = null
		val getBeaconIdUseCaseBean = pl.a_2(wl.c_2.e.a(), GetBeaconIdUseCase::class, getBeaconIdUseCaseQualifier, GetBeaconIdUseCaseFactory, d_2.Singleton, emptyList<KClass<*>>())
		val getBeaconIdUseCaseInstanceFactory = rl.d_2(getBeaconIdUseCaseBean)
		module.g(getBeaconIdUseCaseInstanceFactory)
		if (module.e()) {
			module.h(getBeaconIdUseCaseInstanceFactory)
		}
		e_2(module, getBeaconIdUseCaseInstanceFactory)
		val activityLifecycleHookQualifier: c_2? = null
		// ActivityLifecycleHook is paired with AppUpdateSourceDefinition. As elsewhere, the
		// provider name says nothing about the class it builds.
		val activityLifecycleHookBean = pl.a_2(wl.c_2.e.a(), ActivityLifecycleHook::class, activityLifecycleHookQualifier, AppUpdateSourceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val activityLifecycleHookInstanceFactory = rl.d_2(activityLifecycleHookBean)
		module.g(activityLifecycleHookInstanceFactory)
		if (module.e()) {
			module.h(activityLifecycleHookInstanceFactory)
		}
		e_2(module, activityLifecycleHookInstanceFactory)
		val sensorManagerQualifier: c_2? = null
		val sensorManagerBean = pl.a_2(wl.c_2.e.a(), SensorManager::class, sensorManagerQualifier, SensorManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val sensorManagerInstanceFactory = rl.d_2(sensorManagerBean)
		module.g(sensorManagerInstanceFactory)
		if (module.e()) {
			module.h(sensorManagerInstanceFactory)
		}
		e_2(module, sensorManagerInstanceFactory)
		val workSchedulerQualifier: c_2? = null
		val workSchedulerBean = pl.a_2(wl.c_2.e.a(), WorkScheduler::class, workSchedulerQualifier, LocalStoreDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val workSchedulerInstanceFactory = rl.d_2(workSchedulerBean)
		module.g(workSchedulerInstanceFactory)
		if (module.e()) {
			module.h(workSchedulerInstanceFactory)
		}
		e_2(module, workSchedulerInstanceFactory)
		val tripStateStoreQualifier: c_2? = null
		// TripStateStore, JourneyVariables and JourneyStatus are three separate singleton entries
		// with three separate providers. Requesting one never yields the others.
		val tripStateStoreBean = pl.a_2(wl.c_2.e.a(), TripStateStore::class, tripStateStoreQualifier, JourneyStatusProviderDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val tripStateStoreInstanceFactory = rl.d_2(tripStateStoreBean)
		module.g(tripStateStoreInstanceFactory)
		if (module.e()) {
			module.h(tripStateStoreInstanceFactory)
		}
		e_2(module, tripStateStoreInstanceFactory)
		val journeyVariablesQualifier: c_2? = null
		val journeyVariablesBean = pl.a_2(wl.c_2.e.a(), JourneyVariables::class, journeyVariablesQualifier, JourneyStateDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val journeyVariablesInstanceFactory = rl.d_2(journeyVariablesBean)
		module.g(journeyVariablesInstanceFactory)
		if (module.e()) {
			module.h(journeyVariablesInstanceFactory)
		}
		e_2(module, journeyVariablesInstanceFactory)
		val journeyStatusQualifier: c_2? = null
		val journeyStatusBean = pl.a_2(wl.c_2.e.a(), JourneyStatus::class, journeyStatusQualifier, JourneyStatusDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val journeyStatusInstanceFactory = rl.d_2(journeyStatusBean)
		module.g(journeyStatusInstanceFactory)
		if (module.e()) {
			module.h(journeyStatusInstanceFactory)
		}
		e_2(module, journeyStatusInstanceFactory)
		val journeyRepositoryQualifier: c_2? = null
		val journeyRepositoryBean = pl.a_2(wl.c_2.e.a(), JourneyRepository::class, journeyRepositoryQualifier, DefaultInstanceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val journeyRepositoryInstanceFactory = rl.d_2(journeyRepositoryBean)
		module.g(journeyRepositoryInstanceFactory)
		if (module.e()) {
			module.h(journeyRepositoryInstanceFactory)
		}
		e_2(module, journeyRepositoryInstanceFactory)
		val connectivityManagerQualifier: c_2? = null
		val connectivityManagerBean = pl.a_2(wl.c_2.e.a(), ConnectivityManager::class, connectivityManagerQualifier, ConnectivityManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val connectivityManagerInstanceFactory = rl.d_2(connectivityManagerBean)
		module.g(connectivityManagerInstanceFactory)
		if (module.e()) {
			module.h(connectivityManagerInstanceFactory)
		}
		e_2(module, connectivityManagerInstanceFactory)
		val networkStatusQualifier: c_2? = null
		val networkStatusBean = pl.a_2(wl.c_2.e.a(), NetworkStatus::class, networkStatusQualifier, NetworkMonitorDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val networkStatusInstanceFactory = rl.d_2(networkStatusBean)
		module.g(networkStatusInstanceFactory)
		if (module.e()) {
			module.h(networkStatusInstanceFactory)
		}
		e_2(module, networkStatusInstanceFactory)
		val permissionRequesterQualifier: c_2? = null
		// PermissionRequester has kind d_2.Factory, so it uses rl.a_2 and skips the module.e()
		// step.
		val permissionRequesterBean = pl.a_2(wl.c_2.e.a(), PermissionRequester::class, permissionRequesterQualifier, UseCaseFactoryProvider, d_2.Factory, emptyList<KClass<*>>())
		val permissionRequesterInstanceFactory = rl.a_2(permissionRequesterBean)
		module.g(permissionRequesterInstanceFactory)
		e_2(module, permissionRequesterInstanceFactory)
		val appDataSourceQualifier: c_2? = null
		val appDataSourceBean = pl.a_2(wl.c_2.e.a(), AppDataSource::class, appDataSourceQualifier, AppDataSourceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val appDataSourceInstanceFactory = rl.d_2(appDataSourceBean)
		module.g(appDataSourceInstanceFactory)
		if (module.e()) {
			module.h(appDataSourceInstanceFactory)
		}
		e_2(module, appDataSourceInstanceFactory)
		val authDataSourceQualifier: c_2? = null
		val authDataSourceBean = pl.a_2(wl.c_2.e.a(), AuthDataSource::class, authDataSourceQualifier, AuthDataSourceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val authDataSourceInstanceFactory = rl.d_2(authDataSourceBean)
		module.g(authDataSourceInstanceFactory)
		if (module.e()) {
			module.h(authDataSourceInstanceFactory)
		}
		e_2(module, authDataSourceInstanceFactory)
		val locationServiceConfigQualifier: c_2? = null
		val locationServiceConfigBean = pl.a_2(wl.c_2.e.a(), LocationServiceConfig::class, locationServiceConfigQualifier, LocationConfigProvider, d_2.Singleton, emptyList<KClass<*>>())
		val locationServiceConfigInstanceFactory = rl.d_2(locationServiceConfigBean)
		module.g(locationServiceConfigInstanceFactory)
		if (module.e()) {
			module.h(locationServiceConfigInstanceFactory)
		}
		e_2(module, locationServiceConfigInstanceFactory)
		val brandConfigQualifier: c_2? = null
		val brandConfigBean = pl.a_2(wl.c_2.e.a(), BrandConfig::class, brandConfigQualifier, SettingsFactory, d_2.Singleton, emptyList<KClass<*>>())
		val brandConfigInstanceFactory = rl.d_2(brandConfigBean)
		module.g(brandConfigInstanceFactory)
		if (module.e()) {
			module.h(brandConfigInstanceFactory)
		}
		e_2(module, brandConfigInstanceFactory)
		val brandConfigDataQualifier: c_2? = null
		val brandConfigDataBean = pl.a_2(wl.c_2.e.a(), BrandConfigData::class, brandConfigDataQualifier, BrandConfigFactory, d_2.Singleton, emptyList<KClass<*>>())
		val brandConfigDataInstanceFactory = rl.d_2(brandConfigDataBean)
		module.g(brandConfigDataInstanceFactory)
		if (module.e()) {
			module.h(brandConfigDataInstanceFactory)
		}
		e_2(module, brandConfigDataInstanceFactory)
		val availabilityQualifier: c_2? = null
		val availabilityBean = pl.a_2(wl.c_2.e.a(), Availability::class, availabilityQualifier, FbServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val availabilityInstanceFactory = rl.d_2(availabilityBean)
		module.g(availabilityInstanceFactory)
		if (module.e()) {
			module.h(availabilityInstanceFactory)
		}
		e_2(module, availabilityInstanceFactory)
		val keyguardManagerQualifier: c_2? = null
		val keyguardManagerBean = pl.a_2(wl.c_2.e.a(), KeyguardManager::class, keyguardManagerQualifier, KeyguardManagerFactory, d_2.Singleton, emptyList<KClass<*>>())
		val keyguardManagerInstanceFactory = rl.d_2(keyguardManagerBean)
		module.g(keyguardManagerInstanceFactory)
		if (module.e()) {
			module.h(keyguardManagerInstanceFactory)
		}
		e_2(module, keyguardManagerInstanceFactory)
		val policyManagerQualifier: c_2? = null
		val policyManagerBean = pl.a_2(wl.c_2.e.a(), PolicyManager::class, policyManagerQualifier, PolicyManagerFactory, d_2.Singleton, emptyList<KClass<*>>())
		val policyManagerInstanceFactory = rl.d_2(policyManagerBean)
		module.g(policyManagerInstanceFactory)
		if (module.e()) {
			module.h(policyManagerInstanceFactory)
		}
		e_2(module, policyManagerInstanceFactory)
		val sensorControllerQualifier: c_2? = null
		val sensorControllerBean = pl.a_2(wl.c_2.e.a(), SensorController::class, sensorControllerQualifier, SensorControllerFactory, d_2.Singleton, emptyList<KClass<*>>())
		val sensorControllerInstanceFactory = rl.d_2(sensorControllerBean)
		module.g(sensorControllerInstanceFactory)
		if (module.e()) {
			module.h(sensorControllerInstanceFactory)
		}
		e_2(module, sensorControllerInstanceFactory)
		val deviceRegistrarQualifier: c_2? = null
		val deviceRegistrarBean = pl.a_2(wl.c_2.e.a(), DeviceRegistrar::class, deviceRegistrarQualifier, DeviceRegistrationFactory, d_2.Singleton, emptyList<KClass<*>>())
		val deviceRegistrarInstanceFactory = rl.d_2(deviceRegistrarBean)
		module.g(deviceRegistrarInstanceFactory)
		if (module.e()) {
			module.h(deviceRegistrarInstanceFactory)
		}
		e_2(module, deviceRegistrarInstanceFactory)
		val sensorWakeControllerQualifier: c_2? = null
		val sensorWakeControllerBean = pl.a_2(wl.c_2.e.a(), SensorWakeController::class, sensorWakeControllerQualifier, StartSensorFactory, d_2.Singleton, emptyList<KClass<*>>())
		val sensorWakeControllerInstanceFactory = rl.d_2(sensorWakeControllerBean)
		module.g(sensorWakeControllerInstanceFactory)
		if (module.e()) {
			module.h(sensorWakeControllerInstanceFactory)
		}
		e_2(module, sensorWakeControllerInstanceFactory)
		val preferencesQualifier: c_2? = null
		val preferencesBean = pl.a_2(wl.c_2.e.a(), Preferences::class, preferencesQualifier, ContextRepositoryFactory, d_2.Singleton, emptyList<KClass<*>>())
		val preferencesInstanceFactory = rl.d_2(preferencesBean)
		module.g(preferencesInstanceFactory)
		if (module.e()) {
			module.h(preferencesInstanceFactory)
		}
		e_2(module, preferencesInstanceFactory)
		val userPolicyOwnershipQualifier: c_2? = null
		val userPolicyOwnershipBean = pl.a_2(wl.c_2.e.a(), UserPolicyOwnership::class, userPolicyOwnershipQualifier, UserPolicyOwnershipFactory, d_2.Singleton, emptyList<KClass<*>>())
		val userPolicyOwnershipInstanceFactory = rl.d_2(userPolicyOwnershipBean)
		module.g(userPolicyOwnershipInstanceFactory)
		if (module.e()) {
			module.h(userPolicyOwnershipInstanceFactory)
		}
		e_2(module, userPolicyOwnershipInstanceFactory)
		val beaconTrackerQualifier: c_2? = null
		val beaconTrackerBean = pl.a_2(wl.c_2.e.a(), BeaconTracker::class, beaconTrackerQualifier, UserPolicyRepositoryFactory, d_2.Singleton, emptyList<KClass<*>>())
		val beaconTrackerInstanceFactory = rl.d_2(beaconTrackerBean)
		module.g(beaconTrackerInstanceFactory)
		if (module.e()) {
			module.h(beaconTrackerInstanceFactory)
		}
		e_2(module, beaconTrackerInstanceFactory)
		val loginManagerQualifier: c_2? = null
		val loginManagerBean = pl.a_2(wl.c_2.e.a(), LoginManager::class, loginManagerQualifier, LoginManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val loginManagerInstanceFactory = rl.d_2(loginManagerBean)
		module.g(loginManagerInstanceFactory)
		if (module.e()) {
			module.h(loginManagerInstanceFactory)
		}
		e_2(module, loginManagerInstanceFactory)
		val activationManagerQualifier: c_2? = null
		val activationManagerBean = pl.a_2(wl.c_2.e.a(), ActivationManager::class, activationManagerQualifier, ActivationManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val activationManagerInstanceFactory = rl.d_2(activationManagerBean)
		module.g(activationManagerInstanceFactory)
		if (module.e()) {
			module.h(activationManagerInstanceFactory)
		}
		e_2(module, activationManagerInstanceFactory)
		// Keeps the part of the version name before the first "-"
		val appVersion = "2.2.1-demo".split("-").first()
		val mainFeatureConfigQualifier: c_2? = null
		val mainFeatureConfigBean = pl.a_2(wl.c_2.e.a(), MainFeatureConfig::class, mainFeatureConfigQualifier, MainFeatureConfigDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val mainFeatureConfigInstanceFactory = rl.d_2(mainFeatureConfigBean)
		module.g(mainFeatureConfigInstanceFactory)
		if (module.e()) {
			module.h(mainFeatureConfigInstanceFactory)
		}
		e_2(module, mainFeatureConfigInstanceFactory)
		val feedbackLocalDataSourceQualifier: c_2? = null
		val feedbackLocalDataSourceBean = pl.a_2(wl.c_2.e.a(), FeedbackLocalDataSource::class, feedbackLocalDataSourceQualifier, FeedbackLocalDataSourceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val feedbackLocalDataSourceInstanceFactory = rl.d_2(feedbackLocalDataSourceBean)
		module.g(feedbackLocalDataSourceInstanceFactory)
		if (module.e()) {
			module.h(feedbackLocalDataSourceInstanceFactory)
		}
		e_2(module, feedbackLocalDataSourceInstanceFactory)
		val vehicleLocalDataSourceQualifier: c_2? = null
		val vehicleLocalDataSourceBean = pl.a_2(wl.c_2.e.a(), VehicleLocalDataSource::class, vehicleLocalDataSourceQualifier, VehicleLocalDataSourceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val vehicleLocalDataSourceInstanceFactory = rl.d_2(vehicleLocalDataSourceBean)
		module.g(vehicleLocalDataSourceInstanceFactory)
		if (module.e()) {
			module.h(vehicleLocalDataSourceInstanceFactory)
		}
		e_2(module, vehicleLocalDataSourceInstanceFactory)
		val vehicleRemoteDataSourceQualifier: c_2? = null
		val vehicleRemoteDataSourceBean = pl.a_2(wl.c_2.e.a(), VehicleRemoteDataSource::class, vehicleRemoteDataSourceQualifier, VehicleRemoteDataSourceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val vehicleRemoteDataSourceInstanceFactory = rl.d_2(vehicleRemoteDataSourceBean)
		module.g(vehicleRemoteDataSourceInstanceFactory)
		if (module.e()) {
			module.h(vehicleRemoteDataSourceInstanceFactory)
		}
		e_2(module, vehicleRemoteDataSourceInstanceFactory)
		val vehicleRepositoryQualifier: c_2? = null
		val vehicleRepositoryBean = pl.a_2(wl.c_2.e.a(), VehicleRepository::class, vehicleRepositoryQualifier, VehicleRepositoryDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val vehicleRepositoryInstanceFactory = rl.d_2(vehicleRepositoryBean)
		module.g(vehicleRepositoryInstanceFactory)
		if (module.e()) {
			module.h(vehicleRepositoryInstanceFactory)
		}
		e_2(module, vehicleRepositoryInstanceFactory)
		// This is the only provider built here with an argument rather than passed as a named
		// object. It receives the trimmed version ("2.2.1"), so appVersion must be computed before
		// this line.
		val feedbackRemoteDataSourceProvider = FeedbackRemoteDataSourceDefinition(appVersion)
		val feedbackRemoteDataSourceQualifier: c_2? = null
		// A locally built provider is passed in the same position as the named providers in the
		// other entries. The rest of the entry follows the usual singleton steps.
		val feedbackRemoteDataSourceBean = pl.a_2(wl.c_2.e.a(), FeedbackRemoteDataSource::class, feedbackRemoteDataSourceQualifier, feedbackRemoteDataSourceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val feedbackRemoteDataSourceInstanceFactory = rl.d_2(feedbackRemoteDataSourceBean)
		module.g(feedbackRemoteDataSourceInstanceFactory)
		if (module.e()) {
			module.h(feedbackRemoteDataSourceInstanceFactory)
		}
		e_2(module, feedbackRemoteDataSourceInstanceFactory)
		val getPolicyUseCaseQualifier: c_2? = null
		val getPolicyUseCaseBean = pl.a_2(wl.c_2.e.a(), GetPolicyUseCase::class, getPolicyUseCaseQualifier, GetPolicyUseCaseProvider, d_2.Singleton, emptyList<KClass<*>>())
		val getPolicyUseCaseInstanceFactory = rl.d_2(getPolicyUseCaseBean)
		module.g(getPolicyUseCaseInstanceFactory)
		if (module.e()) {
			module.h(getPolicyUseCaseInstanceFactory)
		}
		e_2(module, getPolicyUseCaseInstanceFactory)
		val getMileageUseCaseQualifier: c_2? = null
		val getMileageUseCaseBean = pl.a_2(wl.c_2.e.a(), GetMileageUseCase::class, getMileageUseCaseQualifier, MileageServiceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val getMileageUseCaseInstanceFactory = rl.d_2(getMileageUseCaseBean)
		module.g(getMileageUseCaseInstanceFactory)
		if (module.e()) {
			module.h(getMileageUseCaseInstanceFactory)
		}
		e_2(module, getMileageUseCaseInstanceFactory)
		val heatmapUseCaseQualifier: c_2? = null
		val heatmapUseCaseBean = pl.a_2(wl.c_2.e.a(), HeatmapUseCase::class, heatmapUseCaseQualifier, FeedbackServiceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val heatmapUseCaseInstanceFactory = rl.d_2(heatmapUseCaseBean)
		module.g(heatmapUseCaseInstanceFactory)
		if (module.e()) {
			module.h(heatmapUseCaseInstanceFactory)
		}
		e_2(module, heatmapUseCaseInstanceFactory)
		val dashboardUseCasesQualifier: c_2? = null
		val dashboardUseCasesBean = pl.a_2(wl.c_2.e.a(), DashboardUseCases::class, dashboardUseCasesQualifier, JourneysProvider, d_2.Singleton, emptyList<KClass<*>>())
		val dashboardUseCasesInstanceFactory = rl.d_2(dashboardUseCasesBean)
		module.g(dashboardUseCasesInstanceFactory)
		if (module.e()) {
			module.h(dashboardUseCasesInstanceFactory)
		}
		e_2(module, dashboardUseCasesInstanceFactory)
		val journeyUseCasesQualifier: c_2? = null
		val journeyUseCasesBean = pl.a_2(wl.c_2.e.a(), JourneyUseCases::class, journeyUseCasesQualifier, JourneyUseCasesFactory, d_2.Singleton, emptyList<KClass<*>>())
		val journeyUseCasesInstanceFactory = rl.d_2(journeyUseCasesBean)
		module.g(journeyUseCasesInstanceFactory)
		if (module.e()) {
			module.h(journeyUseCasesInstanceFactory)
		}
		e_2(module, journeyUseCasesInstanceFactory)
		val journeyWaypointsUseCaseQualifier: c_2? = null
		val journeyWaypointsUseCaseBean = pl.a_2(wl.c_2.e.a(), JourneyWaypointsUseCase::class, journeyWaypointsUseCaseQualifier, JourneyWaypointsFactory, d_2.Singleton, emptyList<KClass<*>>())
		val journeyWaypointsUseCaseInstanceFactory = rl.d_2(journeyWaypointsUseCaseBean)
		module.g(journeyWaypointsUseCaseInstanceFactory)
		if (module.e()) {
			module.h(journeyWaypointsUseCaseInstanceFactory)
		}
		e_2(module, journeyWaypointsUseCaseInstanceFactory)
		val testFeedbackDataQualifier: c_2? = null
		// TestFeedbackData is registered in the same way as every other singleton entry, with no
		// condition around it.
		val testFeedbackDataBean = pl.a_2(wl.c_2.e.a(), TestFeedbackData::class, testFeedbackDataQualifier, TestFeedbackFactory, d_2.Singleton, emptyList<KClass<*>>())
		val testFeedbackDataInstanceFactory = rl.d_2(testFeedbackDataBean)
		module.g(testFeedbackDataInstanceFactory)
		if (module.e()) {
			module.h(testFeedbackDataInstanceFactory)
		}
		e_2(module, testFeedbackDataInstanceFactory)
		val policyListLoaderQualifier: c_2? = null
		val policyListLoaderBean = pl.a_2(wl.c_2.e.a(), PolicyListLoader::class, policyListLoaderQualifier, ServiceStubFactory, d_2.Singleton, emptyList<KClass<*>>())
		val policyListLoaderInstanceFactory = rl.d_2(policyListLoaderBean)
		module.g(policyListLoaderInstanceFactory)
		if (module.e()) {
			module.h(policyListLoaderInstanceFactory)
		}
		e_2(module, policyListLoaderInstanceFactory)
		val vehicleListProviderQualifier: c_2? = null
		val vehicleListProviderBean = pl.a_2(wl.c_2.e.a(), VehicleListProvider::class, vehicleListProviderQualifier, VehicleDataFactory, d_2.Singleton, emptyList<KClass<*>>())
		val vehicleListProviderInstanceFactory = rl.d_2(vehicleListProviderBean)
		module.g(vehicleListProviderInstanceFactory)
		if (module.e()) {
			module.h(vehicleListProviderInstanceFactory)
		}
		e_2(module, vehicleListProviderInstanceFactory)
		val policySelectionUseCaseQualifier: c_2? = null
		val policySelectionUseCaseBean = pl.a_2(wl.c_2.e.a(), PolicySelectionUseCase::class, policySelectionUseCaseQualifier, SyncManagerFactory, d_2.Singleton, emptyList<KClass<*>>())
		val policySelectionUseCaseInstanceFactory = rl.d_2(policySelectionUseCaseBean)
		module.g(policySelectionUseCaseInstanceFactory)
		if (module.e()) {
			module.h(policySelectionUseCaseInstanceFactory)
		}
		e_2(module, policySelectionUseCaseInstanceFactory)
		val policyPeriodFetcherQualifier: c_2? = null
		val policyPeriodFetcherBean = pl.a_2(wl.c_2.e.a(), PolicyPeriodFetcher::class, policyPeriodFetcherQualifier, FeedbackRepositoryFactory, d_2.Singleton, emptyList<KClass<*>>())
		val policyPeriodFetcherInstanceFactory = rl.d_2(policyPeriodFetcherBean)
		module.g(policyPeriodFetcherInstanceFactory)
		if (module.e()) {
			module.h(policyPeriodFetcherInstanceFactory)
		}
		e_2(module, policyPeriodFetcherInstanceFactory)
		val dashboardInfoSourceQualifier: c_2? = null
		val dashboardInfoSourceBean = pl.a_2(wl.c_2.e.a(), DashboardInfoSource::class, dashboardInfoSourceQualifier, JourneyListFactory, d_2.Singleton, emptyList<KClass<*>>())
		val dashboardInfoSourceInstanceFactory = rl.d_2(dashboardInfoSourceBean)
		module.g(dashboardInfoSourceInstanceFactory)
		if (module.e()) {
			module.h(dashboardInfoSourceInstanceFactory)
		}
		e_2(module, dashboardInfoSourceInstanceFactory)
		val sendDailyLogUseCaseQualifier: c_2? = null
		val sendDailyLogUseCaseBean = pl.a_2(wl.c_2.e.a(), SendDailyLogUseCase::class, sendDailyLogUseCaseQualifier, SendDailyLogUseCaseFactory, d_2.Singleton, emptyList<KClass<*>>())
		val sendDailyLogUseCaseInstanceFactory = rl.d_2(sendDailyLogUseCaseBean)
		module.g(sendDailyLogUseCaseInstanceFactory)
		if (module.e()) {
			module.h(sendDailyLogUseCaseInstanceFactory)
		}
		e_2(module, sendDailyLogUseCaseInstanceFactory)
		val dashboardViewModelQualifier: c_2? = null
		// The view model entries here (DashboardViewModel, HeatmapViewModel and later the
		// permission and walkthrough ones) all have kind d_2.Factory. Each uses rl.a_2 and has no
		// module.e() block.
		val dashboardViewModelBean = pl.a_2(wl.c_2.e.a(), DashboardViewModel::class, dashboardViewModelQualifier, SensorViewModelFactory, d_2.Factory, emptyList<KClass<*>>())
		val dashboardViewModelInstanceFactory = rl.a_2(dashboardViewModelBean)
		module.g(dashboardViewModelInstanceFactory)
		e_2(module, dashboardViewModelInstanceFactory)
		val heatmapViewModelQualifier: c_2? = null
		// HeatmapViewModel is paired with ParamsViewModelFactory, while HeatmapUseCase above is
		// paired with FeedbackServiceProvider. The view model and its use case are built by
		// different providers.
		val heatmapViewModelBean = pl.a_2(wl.c_2.e.a(), HeatmapViewModel::class, heatmapViewModelQualifier, ParamsViewModelFactory, d_2.Factory, emptyList<KClass<*>>())
		val heatmapViewModelInstanceFactory = rl.a_2(heatmapViewModelBean)
		module.g(heatmapViewModelInstanceFactory)
		e_2(module, heatmapViewModelInstanceFactory)
		val feedbackDataSourceQualifier: c_2? = null
		val feedbackDataSourceBean = pl.a_2(wl.c_2.e.a(), FeedbackDataSource::class, feedbackDataSourceQualifier, FeedbackDataSourceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val feedbackDataSourceInstanceFactory = rl.d_2(feedbackDataSourceBean)
		module.g(feedbackDataSourceInstanceFactory)
		if (module.e()) {
			module.h(feedbackDataSourceInstanceFactory)
		}
		e_2(module, feedbackDataSourceInstanceFactory)
		val journeyDataSourceQualifier: c_2? = null
		// JourneyDataSource has kind d_2.Factory, unlike FeedbackDataSource and MileageManager
		// next to it, which have kind d_2.Singleton. Its wrapper and missing module.e() block
		// follow from that.
		val journeyDataSourceBean = pl.a_2(wl.c_2.e.a(), JourneyDataSource::class, journeyDataSourceQualifier, JourneyDataSourceDefinition, d_2.Factory, emptyList<KClass<*>>())
		val journeyDataSourceInstanceFactory = rl.a_2(journeyDataSourceBean)
		module.g(journeyDataSourceInstanceFactory)
		e_2(module, journeyDataSourceInstanceFactory)
		val mileageManagerQualifier: c_2? = null
		val mileageManagerBean = pl.a_2(wl.c_2.e.a(), MileageManager::class, mileageManagerQualifier, MileageManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val mileageManagerInstanceFactory = rl.d_2(mileageManagerBean)
		module.g(mileageManagerInstanceFactory)
		if (module.e()) {
			module.h(mileageManagerInstanceFactory)
		}
		e_2(module, mileageManagerInstanceFactory)
		val driverManagerQualifier: c_2? = null
		val driverManagerBean = pl.a_2(wl.c_2.e.a(), DriverManager::class, driverManagerQualifier, DriverManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val driverManagerInstanceFactory = rl.d_2(driverManagerBean)
		module.g(driverManagerInstanceFactory)
		if (module.e()) {
			module.h(driverManagerInstanceFactory)
		}
		e_2(module, driverManagerInstanceFactory)
		val trackingControllerQualifier: c_2? = null
		// TrackingController, ForegroundServiceController and LocationServiceController are three
		// separate singleton entries. Each is keyed by its own class and built by its own
		// provider.
		val trackingControllerBean = pl.a_2(wl.c_2.e.a(), TrackingController::class, trackingControllerQualifier, SensorServiceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val trackingControllerInstanceFactory = rl.d_2(trackingControllerBean)
		module.g(trackingControllerInstanceFactory)
		if (module.e()) {
			module.h(trackingControllerInstanceFactory)
		}
		e_2(module, trackingControllerInstanceFactory)
		val foregroundServiceControllerQualifier: c_2? = null
		val foregroundServiceControllerBean = pl.a_2(wl.c_2.e.a(), ForegroundServiceController::class, foregroundServiceControllerQualifier, LocationServiceStarterDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val foregroundServiceControllerInstanceFactory = rl.d_2(foregroundServiceControllerBean)
		module.g(foregroundServiceControllerInstanceFactory)
		if (module.e()) {
			module.h(foregroundServiceControllerInstanceFactory)
		}
		e_2(module, foregroundServiceControllerInstanceFactory)
		val sensorSourceQualifier: c_2? = null
		val sensorSourceBean = pl.a_2(wl.c_2.e.a(), SensorSource::class, sensorSourceQualifier, BleDataReceiverDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val sensorSourceInstanceFactory = rl.d_2(sensorSourceBean)
		module.g(sensorSourceInstanceFactory)
		if (module.e()) {
			module.h(sensorSourceInstanceFactory)
		}
		e_2(module, sensorSourceInstanceFactory)
		val serviceRunningCheckQualifier: c_2? = null
		val serviceRunningCheckBean = pl.a_2(wl.c_2.e.a(), ServiceRunningCheck::class, serviceRunningCheckQualifier, ContextStorageDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val serviceRunningCheckInstanceFactory = rl.d_2(serviceRunningCheckBean)
		module.g(serviceRunningCheckInstanceFactory)
		if (module.e()) {
			module.h(serviceRunningCheckInstanceFactory)
		}
		e_2(module, serviceRunningCheckInstanceFactory)
		val activityManagerQualifier: c_2? = null
		// ActivityManager and LocationManager are platform classes registered under their own
		// class keys with a null qualifier. This block holds one entry for each.
		val activityManagerBean = pl.a_2(wl.c_2.e.a(), ActivityManager::class, activityManagerQualifier, ActivityManagerProvider, d_2.Singleton, emptyList<KClass<*>>())
		val activityManagerInstanceFactory = rl.d_2(activityManagerBean)
		module.g(activityManagerInstanceFactory)
		if (module.e()) {
			module.h(activityManagerInstanceFactory)
		}
		e_2(module, activityManagerInstanceFactory)
		val locationManagerQualifier: c_2? = null
		val locationManagerBean = pl.a_2(wl.c_2.e.a(), LocationManager::class, locationManagerQualifier, LocationManagerProvider, d_2.Singleton, emptyList<KClass<*>>())
		val locationManagerInstanceFactory = rl.d_2(locationManagerBean)
		module.g(locationManagerInstanceFactory)
		if (module.e()) {
			module.h(locationManagerInstanceFactory)
		}
		e_2(module, locationManagerInstanceFactory)
		val speedMonitorQualifier: c_2? = null
		val speedMonitorBean = pl.a_2(wl.c_2.e.a(), SpeedMonitor::class, speedMonitorQualifier, LocationSourceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val speedMonitorInstanceFactory = rl.d_2(speedMonitorBean)
		module.g(speedMonitorInstanceFactory)
		if (module.e()) {
			module.h(speedMonitorInstanceFactory)
		}
		e_2(module, speedMonitorInstanceFactory)
		val speedTrackerQualifier: c_2? = null
		val speedTrackerBean = pl.a_2(wl.c_2.e.a(), SpeedTracker::class, speedTrackerQualifier, SensorServiceProvider, d_2.Singleton, emptyList<KClass<*>>())
		val speedTrackerInstanceFactory = rl.d_2(speedTrackerBean)
		module.g(speedTrackerInstanceFactory)
		if (module.e()) {
			module.h(speedTrackerInstanceFactory)
		}
		e_2(module, speedTrackerInstanceFactory)
		val geofenceListenerQualifier: c_2? = null
		val geofenceListenerBean = pl.a_2(wl.c_2.e.a(), GeofenceListener::class, geofenceListenerQualifier, JourneyServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val geofenceListenerInstanceFactory = rl.d_2(geofenceListenerBean)
		module.g(geofenceListenerInstanceFactory)
		if (module.e()) {
			module.h(geofenceListenerInstanceFactory)
		}
		e_2(module, geofenceListenerInstanceFactory)
		val geofenceHandlerQualifier: c_2? = null
		val geofenceHandlerBean = pl.a_2(wl.c_2.e.a(), GeofenceHandler::class, geofenceHandlerQualifier, JourneyTrackerFactory, d_2.Singleton, emptyList<KClass<*>>())
		val geofenceHandlerInstanceFactory = rl.d_2(geofenceHandlerBean)
		module.g(geofenceHandlerInstanceFactory)
		if (module.e()) {
			module.h(geofenceHandlerInstanceFactory)
		}
		e_2(module, geofenceHandlerInstanceFactory)
		val locationResultListenerQualifier: c_2? = null
		val locationResultListenerBean = pl.a_2(wl.c_2.e.a(), LocationResultListener::class, locationResultListenerQualifier, GeoLocationServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val locationResultListenerInstanceFactory = rl.d_2(locationResultListenerBean)
		module.g(locationResultListenerInstanceFactory)
		if (module.e()) {
			module.h(locationResultListenerInstanceFactory)
		}
		e_2(module, locationResultListenerInstanceFactory)
		val autoStopSchedulerQualifier: c_2? = null
		val autoStopSchedulerBean = pl.a_2(wl.c_2.e.a(), AutoStopScheduler::class, autoStopSchedulerQualifier, LocationServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val autoStopSchedulerInstanceFactory = rl.d_2(autoStopSchedulerBean)
		module.g(autoStopSchedulerInstanceFactory)
		if (module.e()) {
			module.h(autoStopSchedulerInstanceFactory)
		}
		e_2(module, autoStopSchedulerInstanceFactory)
		val sensorLoggerQualifier: c_2? = null
		val sensorLoggerBean = pl.a_2(wl.c_2.e.a(), SensorLogger::class, sensorLoggerQualifier, VehicleStatusFactory, d_2.Singleton, emptyList<KClass<*>>())
		val sensorLoggerInstanceFactory = rl.d_2(sensorLoggerBean)
		module.g(sensorLoggerInstanceFactory)
		if (module.e()) {
			module.h(sensorLoggerInstanceFactory)
		}
		e_2(module, sensorLoggerInstanceFactory)
		val stateSourceQualifier: c_2? = null
		val stateSourceBean = pl.a_2(wl.c_2.e.a(), StateSource::class, stateSourceQualifier, JourneyStateFactory, d_2.Singleton, emptyList<KClass<*>>())
		val stateSourceInstanceFactory = rl.d_2(stateSourceBean)
		module.g(stateSourceInstanceFactory)
		if (module.e()) {
			module.h(stateSourceInstanceFactory)
		}
		e_2(module, stateSourceInstanceFactory)
		val transitionFilterProviderQualifier: c_2? = null
		val transitionFilterProviderBean = pl.a_2(wl.c_2.e.a(), TransitionFilterProvider::class, transitionFilterProviderQualifier, DefaultConfigFactory, d_2.Singleton, emptyList<KClass<*>>())
		val transitionFilterProviderInstanceFactory = rl.d_2(transitionFilterProviderBean)
		module.g(transitionFilterProviderInstanceFactory)
		if (module.e()) {
			module.h(transitionFilterProviderInstanceFactory)
		}
		e_2(module, transitionFilterProviderInstanceFactory)
		val activityTransitionHubQualifier: c_2? = null
		val activityTransitionHubBean = pl.a_2(wl.c_2.e.a(), ActivityTransitionHub::class, activityTransitionHubQualifier, ActivityRecognitionFactory, d_2.Singleton, emptyList<KClass<*>>())
		val activityTransitionHubInstanceFactory = rl.d_2(activityTransitionHubBean)
		module.g(activityTransitionHubInstanceFactory)
		if (module.e()) {
			module.h(activityTransitionHubInstanceFactory)
		}
		e_2(module, activityTransitionHubInstanceFactory)
		val locationTrackerQualifier: c_2? = null
		val locationTrackerBean = pl.a_2(wl.c_2.e.a(), LocationTracker::class, locationTrackerQualifier, JourneyStatusUpdaterFactory, d_2.Singleton, emptyList<KClass<*>>())
		val locationTrackerInstanceFactory = rl.d_2(locationTrackerBean)
		module.g(locationTrackerInstanceFactory)
		if (module.e()) {
			module.h(locationTrackerInstanceFactory)
		}
		e_2(module, locationTrackerInstanceFactory)
		val callReceiverQualifier: c_2? = null
		// CallReceiver is registered as a singleton here. The three receivers further down,
		// PhoneStopsMovingReceiver, PhoneMovingReceiver and DrivingStartReceiver, also have kind
		// d_2.Singleton.
		val callReceiverBean = pl.a_2(wl.c_2.e.a(), CallReceiver::class, callReceiverQualifier, CallReceiverFactory, d_2.Singleton, emptyList<KClass<*>>())
		val callReceiverInstanceFactory = rl.d_2(callReceiverBean)
		module.g(callReceiverInstanceFactory)
		if (module.e()) {
			module.h(callReceiverInstanceFactory)
		}
		e_2(module, callReceiverInstanceFactory)
		val powerManagerQualifier: c_2? = null
		val powerManagerBean = pl.a_2(wl.c_2.e.a(), PowerManager::class, powerManagerQualifier, PowerManagerFactory, d_2.Singleton, emptyList<KClass<*>>())
		val powerManagerInstanceFactory = rl.d_2(powerManagerBean)
		module.g(powerManagerInstanceFactory)
		if (module.e()) {
			module.h(powerManagerInstanceFactory)
		}
		e_2(module, powerManagerInstanceFactory)
		val serviceEventsQualifier: c_2? = null
		val serviceEventsBean = pl.a_2(wl.c_2.e.a(), ServiceEvents::class, serviceEventsQualifier, PowerBatteryServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val serviceEventsInstanceFactory = rl.d_2(serviceEventsBean)
		module.g(serviceEventsInstanceFactory)
		if (module.e()) {
			module.h(serviceEventsInstanceFactory)
		}
		e_2(module, serviceEventsInstanceFactory)
		val journeyCheckerQualifier: c_2? = null
		val journeyCheckerBean = pl.a_2(wl.c_2.e.a(), JourneyChecker::class, journeyCheckerQualifier, JourneyCheckerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val journeyCheckerInstanceFactory = rl.d_2(journeyCheckerBean)
		module.g(journeyCheckerInstanceFactory)
		if (module.e()) {
			module.h(journeyCheckerInstanceFactory)
		}
		e_2(module, journeyCheckerInstanceFactory)
		val beaconMonitorQualifier: c_2? = null
		val beaconMonitorBean = pl.a_2(wl.c_2.e.a(), BeaconMonitor::class, beaconMonitorQualifier, BeaconScannerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val beaconMonitorInstanceFactory = rl.d_2(beaconMonitorBean)
		module.g(beaconMonitorInstanceFactory)
		if (module.e()) {
			module.h(beaconMonitorInstanceFactory)
		}
		e_2(module, beaconMonitorInstanceFactory)
		val rangingManagerQualifier: c_2? = null
		// RangingManager is paired with BeaconMonitorDefinition, and BeaconMonitor is paired with
		// BeaconScannerDefinition. Keep each class on the provider shown here.
		val rangingManagerBean = pl.a_2(wl.c_2.e.a(), RangingManager::class, rangingManagerQualifier, BeaconMonitorDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val rangingManagerInstanceFactory = rl.d_2(rangingManagerBean)
		module.g(rangingManagerInstanceFactory)
		if (module.e()) {
			module.h(rangingManagerInstanceFactory)
		}
		e_2(module, rangingManagerInstanceFactory)
		val serviceLifecycleQualifier: c_2? = null
		val serviceLifecycleBean = pl.a_2(wl.c_2.e.a(), ServiceLifecycle::class, serviceLifecycleQualifier, TripDetectionDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val serviceLifecycleInstanceFactory = rl.d_2(serviceLifecycleBean)
		module.g(serviceLifecycleInstanceFactory)
		if (module.e()) {
			module.h(serviceLifecycleInstanceFactory)
		}
		e_2(module, serviceLifecycleInstanceFactory)
		val phoneStopsMovingReceiverQualifier: c_2? = null
		val phoneStopsMovingReceiverBean = pl.a_2(wl.c_2.e.a(), PhoneStopsMovingReceiver::class, phoneStopsMovingReceiverQualifier, PhoneStopsMovingReceiverDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val phoneStopsMovingReceiverInstanceFactory = rl.d_2(phoneStopsMovingReceiverBean)
		module.g(phoneStopsMovingReceiverInstanceFactory)
		if (module.e()) {
			module.h(phoneStopsMovingReceiverInstanceFactory)
		}
		e_2(module, phoneStopsMovingReceiverInstanceFactory)
		val phoneMovingReceiverQualifier: c_2? = null
		val phoneMovingReceiverBean = pl.a_2(wl.c_2.e.a(), PhoneMovingReceiver::class, phoneMovingReceiverQualifier, PhoneMovingReceiverDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val phoneMovingReceiverInstanceFactory = rl.d_2(phoneMovingReceiverBean)
		module.g(phoneMovingReceiverInstanceFactory)
		if (module.e()) {
			module.h(phoneMovingReceiverInstanceFactory)
		}
		e_2(module, phoneMovingReceiverInstanceFactory)
		val drivingStartReceiverQualifier: c_2? = null
		val drivingStartReceiverBean = pl.a_2(wl.c_2.e.a(), DrivingStartReceiver::class, drivingStartReceiverQualifier, DrivingStartReceiverDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val drivingStartReceiverInstanceFactory = rl.d_2(drivingStartReceiverBean)
		module.g(drivingStartReceiverInstanceFactory)
		if (module.e()) {
			module.h(drivingStartReceiverInstanceFactory)
		}
		e_2(module, drivingStartReceiverInstanceFactory)
		// The null qualifier is passed inline here rather than through a named local. The entry is
		// keyed by ServiceController::class alone, the same as its unqualified neighbours.
		val serviceControllerBean = pl.a_2(wl.c_2.e.a(), ServiceController::class, null, WaitingForJourneyDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val serviceControllerInstanceFactory = rl.d_2(serviceControllerBean)
		module.g(serviceControllerInstanceFactory)
		if (module.e()) {
			module.h(serviceControllerInstanceFactory)
		}
		e_2(module, serviceControllerInstanceFactory)
		val categorisationUploaderQualifier: c_2? = null
		val categorisationUploaderBean = pl.a_2(wl.c_2.e.a(), CategorisationUploader::class, categorisationUploaderQualifier, CategorisationUploaderFactory, d_2.Singleton, emptyList<KClass<*>>())
		val categorisationUploaderInstanceFactory = rl.d_2(categorisationUploaderBean)
		module.g(categorisationUploaderInstanceFactory)
		if (module.e()) {
			module.h(categorisationUploaderInstanceFactory)
		}
		e_2(module, categorisationUploaderInstanceFactory)
		val locationServiceControllerQualifier: c_2? = null
		val locationServiceControllerBean = pl.a_2(wl.c_2.e.a(), LocationServiceController::class, locationServiceControllerQualifier, JourneyRecorderFactory, d_2.Singleton, emptyList<KClass<*>>())
		val locationServiceControllerInstanceFactory = rl.d_2(locationServiceControllerBean)
		module.g(locationServiceControllerInstanceFactory)
		if (module.e()) {
			module.h(locationServiceControllerInstanceFactory)
		}
		e_2(module, locationServiceControllerInstanceFactory)
		val journeyDataRecorderQualifier: c_2? = null
		val journeyDataRecorderBean = pl.a_2(wl.c_2.e.a(), JourneyDataRecorder::class, journeyDataRecorderQualifier, JourneyDataRecorderFactory, d_2.Singleton, emptyList<KClass<*>>())
		val journeyDataRecorderInstanceFactory = rl.d_2(journeyDataRecorderBean)
		module.g(journeyDataRecorderInstanceFactory)
		if (module.e()) {
			module.h(journeyDataRecorderInstanceFactory)
		}
		e_2(module, journeyDataRecorderInstanceFactory)
		val journeyUploaderQualifier: c_2? = null
		// The class registered here is JourneyUploader2, and it is built by SensorServiceFactory.
		// A request for this entry must name JourneyUploader2.
		val journeyUploaderBean = pl.a_2(wl.c_2.e.a(), JourneyUploader2::class, journeyUploaderQualifier, SensorServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val journeyUploaderInstanceFactory = rl.d_2(journeyUploaderBean)
		module.g(journeyUploaderInstanceFactory)
		if (module.e()) {
			module.h(journeyUploaderInstanceFactory)
		}
		e_2(module, journeyUploaderInstanceFactory)
		val journeyBroadcasterQualifier: c_2? = null
		val journeyBroadcasterBean = pl.a_2(wl.c_2.e.a(), JourneyBroadcaster::class, journeyBroadcasterQualifier, ContextServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val journeyBroadcasterInstanceFactory = rl.d_2(journeyBroadcasterBean)
		module.g(journeyBroadcasterInstanceFactory)
		if (module.e()) {
			module.h(journeyBroadcasterInstanceFactory)
		}
		e_2(module, journeyBroadcasterInstanceFactory)
		val logFileManagerQualifier: c_2? = null
		val logFileManagerBean = pl.a_2(wl.c_2.e.a(), LogFileManager::class, logFileManagerQualifier, ServerConfigFactory, d_2.Singleton, emptyList<KClass<*>>())
		val logFileManagerInstanceFactory = rl.d_2(logFileManagerBean)
		module.g(logFileManagerInstanceFactory)
		if (module.e()) {
			module.h(logFileManagerInstanceFactory)
		}
		e_2(module, logFileManagerInstanceFactory)
		val permissionPresenterQualifier: c_2? = null
		// PermissionPresenter has kind d_2.Factory, so it uses rl.a_2 and skips the module.e()
		// block.
		val permissionPresenterBean = pl.a_2(wl.c_2.e.a(), PermissionPresenter::class, permissionPresenterQualifier, ProfileServiceFactory, d_2.Factory, emptyList<KClass<*>>())
		val permissionPresenterInstanceFactory = rl.a_2(permissionPresenterBean)
		module.g(permissionPresenterInstanceFactory)
		e_2(module, permissionPresenterInstanceFactory)
		val restartIntentFactoryQualifier: c_2? = null
		val restartIntentFactoryBean = pl.a_2(wl.c_2.e.a(), RestartIntentFactory::class, restartIntentFactoryQualifier, ContextWrapperFactory, d_2.Singleton, emptyList<KClass<*>>())
		val restartIntentFactoryInstanceFactory = rl.d_2(restartIntentFactoryBean)
		module.g(restartIntentFactoryInstanceFactory)
		if (module.e()) {
			module.h(restartIntentFactoryInstanceFactory)
		}
		e_2(module, restartIntentFactoryInstanceFactory)
		val mellaLioHandlerQualifier: c_2? = null
		val mellaLioHandlerBean = pl.a_2(wl.c_2.e.a(), MellaLioHandler::class, mellaLioHandlerQualifier, JourneyNotificationManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val mellaLioHandlerInstanceFactory = rl.d_2(mellaLioHandlerBean)
		module.g(mellaLioHandlerInstanceFactory)
		if (module.e()) {
			module.h(mellaLioHandlerInstanceFactory)
		}
		e_2(module, mellaLioHandlerInstanceFactory)
		val mellaLioNotifierQualifier: c_2? = null
		val mellaLioNotifierBean = pl.a_2(wl.c_2.e.a(), JourneyPushNotifier::class, mellaLioNotifierQualifier, FeatureNotifierDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val mellaLioNotifierInstanceFactory = rl.d_2(mellaLioNotifierBean)
		module.g(mellaLioNotifierInstanceFactory)
		if (module.e()) {
			module.h(mellaLioNotifierInstanceFactory)
		}
		e_2(module, mellaLioNotifierInstanceFactory)
		val nonMandatoryPermissionSupportQualifier: c_2? = null
		val nonMandatoryPermissionSupportBean = pl.a_2(wl.c_2.e.a(), RequestNonMandatoryPermissionSupport::class, nonMandatoryPermissionSupportQualifier, DefaultServiceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val nonMandatoryPermissionSupportInstanceFactory = rl.d_2(nonMandatoryPermissionSupportBean)
		module.g(nonMandatoryPermissionSupportInstanceFactory)
		if (module.e()) {
			module.h(nonMandatoryPermissionSupportInstanceFactory)
		}
		e_2(module, nonMandatoryPermissionSupportInstanceFactory)
		val activityRecognitionDispatcherQualifier: c_2? = null
		val activityRecognitionDispatcherBean = pl.a_2(wl.c_2.e.a(), ActivityRecognitionDispatcher::class, activityRecognitionDispatcherQualifier, WorkManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val activityRecognitionDispatcherInstanceFactory = rl.d_2(activityRecognitionDispatcherBean)
		module.g(activityRecognitionDispatcherInstanceFactory)
		if (module.e()) {
			module.h(activityRecognitionDispatcherInstanceFactory)
		}
		e_2(module, activityRecognitionDispatcherInstanceFactory)
		val beaconManagerQualifier: c_2? = null
		// BeaconManager comes from org.altbeacon.beacon. BeaconManagerDefinition builds it, and it
		// is registered as a singleton like the beacon classes above.
		val beaconManagerBean = pl.a_2(wl.c_2.e.a(), BeaconManager::class, beaconManagerQualifier, BeaconManagerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val beaconManagerInstanceFactory = rl.d_2(beaconManagerBean)
		module.g(beaconManagerInstanceFactory)
		if (module.e()) {
			module.h(beaconManagerInstanceFactory)
		}
		e_2(module, beaconManagerInstanceFactory)
		val beaconRangingControllerQualifier: c_2? = null
		val beaconRangingControllerBean = pl.a_2(wl.c_2.e.a(), BeaconRangingController::class, beaconRangingControllerQualifier, BeaconRangingControllerDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val beaconRangingControllerInstanceFactory = rl.d_2(beaconRangingControllerBean)
		module.g(beaconRangingControllerInstanceFactory)
		if (module.e()) {
			module.h(beaconRangingControllerInstanceFactory)
		}
		e_2(module, beaconRangingControllerInstanceFactory)
		val permissionRequestStateControllerQualifier: c_2? = null
		val permissionRequestStateControllerBean = pl.a_2(wl.c_2.e.a(), PermissionRequestStateController::class, permissionRequestStateControllerQualifier, AuthorisedServiceDefinition, d_2.Singleton, emptyList<KClass<*>>())
		val permissionRequestStateControllerInstanceFactory = rl.d_2(permissionRequestStateControllerBean)
		module.g(permissionRequestStateControllerInstanceFactory)
		if (module.e()) {
			module.h(permissionRequestStateControllerInstanceFactory)
		}
		e_2(module, permissionRequestStateControllerInstanceFactory)
		val permissionScreenViewModelQualifier: c_2? = null
		// The remaining d_2.Factory entries (PermissionScreenViewModel,
		// NonSensorPermissionViewModel, WalkthroughViewModel) follow the same shorter pattern.
		// WalkthroughProgress after them goes back to kind d_2.Singleton.
		val permissionScreenViewModelBean = pl.a_2(wl.c_2.e.a(), PermissionScreenViewModel::class, permissionScreenViewModelQualifier, LoginViewModelProvider, d_2.Factory, emptyList<KClass<*>>())
		val permissionScreenViewModelInstanceFactory = rl.a_2(permissionScreenViewModelBean)
		module.g(permissionScreenViewModelInstanceFactory)
		e_2(module, permissionScreenViewModelInstanceFactory)
		val nonSensorPermissionViewModelQualifier: c_2? = null
		val nonSensorPermissionViewModelBean = pl.a_2(wl.c_2.e.a(), NonSensorPermissionViewModel::class, nonSensorPermissionViewModelQualifier, PermissionViewModelProvider, d_2.Factory, emptyList<KClass<*>>())
		val nonSensorPermissionViewModelInstanceFactory = rl.a_2(nonSensorPermissionViewModelBean)
		module.g(nonSensorPermissionViewModelInstanceFactory)
		e_2(module, nonSensorPermissionViewModelInstanceFactory)
		val walkthroughViewModelQualifier: c_2? = null
		val walkthroughViewModelBean = pl.a_2(wl.c_2.e.a(), WalkthroughViewModel::class, walkthroughViewModelQualifier, SettingsViewModelProvider, d_2.Factory, emptyList<KClass<*>>())
		val walkthroughViewModelInstanceFactory = rl.a_2(walkthroughViewModelBean)
		module.g(walkthroughViewModelInstanceFactory)
		e_2(module, walkthroughViewModelInstanceFactory)
		val walkthroughProgressQualifier: c_2? = null
		val walkthroughProgressBean = pl.a_2(wl.c_2.e.a(), WalkthroughProgress::class, walkthroughProgressQualifier, AuthRepositoryProvider, d_2.Singleton, emptyList<KClass<*>>())
		val walkthroughProgressInstanceFactory = rl.d_2(walkthroughProgressBean)
		module.g(walkthroughProgressInstanceFactory)
		if (module.e()) {
			module.h(walkthroughProgressInstanceFactory)
		}
		e_2(module, walkthroughProgressInstanceFactory)
		val permissionChecklistQualifier: c_2? = null
		val permissionChecklistBean = pl.a_2(wl.c_2.e.a(), PermissionChecklist::class, permissionChecklistQualifier, AuthUseCaseProvider, d_2.Singleton, emptyList<KClass<*>>())
		val permissionChecklistInstanceFactory = rl.d_2(permissionChecklistBean)
		module.g(permissionChecklistInstanceFactory)
		if (module.e()) {
			module.h(permissionChecklistInstanceFactory)
		}
		e_2(module, permissionChecklistInstanceFactory)
		val permissionRationaleFactoryQualifier: c_2? = null
		val permissionRationaleFactoryBean = pl.a_2(wl.c_2.e.a(), PermissionRationaleFactory::class, permissionRationaleFactoryQualifier, TestServiceFactory, d_2.Singleton, emptyList<KClass<*>>())
		val permissionRationaleFactoryInstanceFactory = rl.d_2(permissionRationaleFactoryBean)
		module.g(permissionRationaleFactoryInstanceFactory)
		if (module.e()) {
			module.h(permissionRationaleFactoryInstanceFactory)
		}
		e_2(module, permissionRationaleFactoryInstanceFactory)
		// This runs only after every entry above has gone through module.g. It passes nine other
		// modules in a fixed order. appModule here is the one imported from base, a different
		// value from this AppModule object.
		module.f(sensorModule, journeyModule, mileageModule, sessionModule, feedbackModule, tripModule, permissionModule, journeyDataModule, appModule)
	}
}
