package testsupport

import com.daldevo.abstractionsutils.models.UserAssociationRealmModule
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.logindata.LoginManagerImpl
import com.quaravik.sensor.logindata.data.VehicleLocalDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Ann signed in through LoginManagerImpl at the backend stand-in, with this device registered for
 * SP-100231 (its id stored as the app stores it). Returns the login manager.
 */
fun BackendHost.signInWithDevice(): LoginManager {
    val vehicles = VehicleRepositoryImpl(VehicleRemoteDataSourceImpl(authDataSource, "https://backend.example/"),
        VehicleLocalDataSourceImpl(), authDataSource)
    val loginManager = LoginManagerImpl(noOp(), authDataSource, "https://backend.example/", noOp(), preferences,
        noOp(), noOp(), vehicles, noOp(), context)
    wipeStores()
    check(runBlocking { loginManager.logIn("ann.driver@example.com", "Journey2024") })
    val registration = JSONObject().put("policy", "SP-100231").put("appUniqueId", "this-device").toString()
    val request = Request.Builder().url(backend.baseUrl() + "sensor/devices").header("Authorization", authDataSource.authToken)
        .post(registration.toRequestBody("application/json".toMediaType())).build()
    val deviceId = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getInt("DeviceId") }
    preferences.setPreference("DEVICE_ID", deviceId, false)
    return loginManager
}

/**
 * Empties the user and policy stores, as a logout does: the in-memory Realm lives as long as the
 * test process, and a second sign-in of the same user needs them empty.
 */
fun wipeStores() {
    FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }
    UserAssociationRealmModule.realmInstance.executeTransaction { it.deleteAll() }
}

/** A collaborator answering by member name; other members give their type's empty value. */
inline fun <reified T> answering(vararg answers: Pair<String, Any?>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        answers.toMap()[method.name] ?: when (method.returnType) {
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            Boolean::class.javaPrimitiveType -> false
            String::class.java -> ""
            else -> null
        }
    } as T
