package testsupport

import app.auth.usecases.LoginUserUseCase
import brand.BrandConfig
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.models.UserAssociationRealmModule
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.driverdata.DriverManagerImpl
import com.quaravik.sensor.feedbackdata.FeedbackApiClientWrapper
import com.quaravik.sensor.feedbackdata.FeedbackDataSourceImpl
import com.quaravik.sensor.feedbackdata.FeedbackLocalDataSourceImpl
import com.quaravik.sensor.logindata.LoginManagerImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl

/**
 * The account pieces the login screens rest on, joined as the app joins them, at the host of
 * [host]: LoginManagerImpl, the drivers and feedback it syncs after a login, and LoginUserUseCase.
 * Sensor start, analytics, beacon, components, device registration, journeys and mileage are no-ops.
 */
class AccountGraph(val host: BackendHost = BackendHost()) {
    private val unused = "https://backend.example/"
    val auth get() = host.authDataSource
    private val vehicles by lazy { VehicleRepositoryImpl(VehicleRemoteDataSourceImpl(auth, unused), VehicleLocalDataSourceImpl(), auth) }
    val loginManager by lazy {
        LoginManagerImpl(noOp(), auth, unused, noOp(), host.preferences, noOp(), noOp(), vehicles, noOp(), host.context)
    }
    val drivers by lazy { DriverManagerImpl(auth, unused, host.context) }
    private val feedback by lazy {
        FeedbackDataSourceImpl(FeedbackLocalDataSourceImpl(auth), FeedbackApiClientWrapper(unused, auth, loginManager, "2.2.1", host.preferences), auth)
    }
    val loginUser by lazy { LoginUserUseCase(loginManager, auth, BrandConfig(host.context), noOp(), drivers, feedback, noOp(), host.context) }

    /** Starts on an empty device: the three Realm stores hold nothing of an earlier test. */
    fun start() = apply {
        host.start()
        host.online()
        auth.run {}
        listOf(FeedbackAppRealmModule.realmInstance, JourneysRealmModule.realmInstance, UserAssociationRealmModule.realmInstance)
            .forEach { realm -> realm.executeTransaction { it.deleteAll() } }
    }

    fun stop() {
        ComposeScreen.closeAll()
        host.stop()
    }
}
