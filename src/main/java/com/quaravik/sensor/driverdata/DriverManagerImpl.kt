/*
 * Supplies the policy's driver list from a Realm cache, going to the driver API when the cache is
 * empty, unreadable, or stale while the device is online. getAllDrivers emits the local list and
 * then possibly a remote list through one emitter, while getAllDriversCoroutine blocks and returns
 * a single list. Each remote result is written to the cache, replacing the whole Driver table.
 * Invitations are sent through the API, and a cached driver can be marked as invited.
 */
package com.quaravik.sensor.driverdata

import android.content.Context
import app.device.NetworkUtils
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.toGregorianCalendar
import com.quaravik.sensor.basedata.model.Driver
import logging.AppLogger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit

class DriverManagerImpl(
    private val authDataSource: AuthDataSource,
    private val serverUrl: String,
    private val context: Context
) : DriverManager {
    /**
     * Holds the remote-fetch subscriptions, which are not tied to the emitter disposable set in
     * getAllDrivers.
     */
    private val compositeDisposable = CompositeDisposable()


    private fun getLocalDrivers(): Single<List<Driver>> {
        return Single.fromCallable {
            // copyFromRealm detaches the results so they stay readable after use closes the Realm;
            // the IOException makes the Single fail, which getAllDrivers treats as a cue to fetch
            // remotely.
            FeedbackAppRealmModule.realmInstance.use { realm ->
                realm.copyFromRealm(realm.where(Driver::class.java).findAll())
            }
                ?: run {
                    AppLogger.logError("null for getLocalDrivers")
                    throw IOException()
                }
        }
    }

    /**
     * Blocking form of getLocalDrivers; getAllDriversCoroutine catches its IOException.
     */
    private fun getLocalDriversCoroutine(): List<Driver> {
        return FeedbackAppRealmModule.realmInstance.use { realm ->
            realm.copyFromRealm(
                realm.where(Driver::class.java).findAll()
            )
        } ?: run {
            AppLogger.logError("null for getLocalDrivers")
            throw IOException()
        }

    }

    /**
     * When offline, it emits an empty list instead of erroring, so the subscriber still gets a
     * second emission after the local one. A failed fetch is only logged and emits nothing.
     */
    internal fun getRemoteDrivers(emitter: ObservableEmitter<List<Driver>>) {
        if (NetworkUtils.isConnected(context).not()) {
            emitter.onNext(emptyList())
            return
        }
        val disposable = Single.fromCallable {
            val driverApiClient =
                DriverApiClient(getServerUrl(), authDataSource.partnerName)
            driverApiClient.getAllDrivers(
                authDataSource.authToken,
                authDataSource.policyNumber
            )
        }.subscribeOn(
            Schedulers.io()
        ).subscribe({
            emitter.onNext(it)
            // Saves even an empty response, so the cache can be cleared here.
            saveRemoteDrivers(it)
        }, { AppLogger.logException(it) })
        compositeDisposable.add(disposable)
    }

    private fun getRemoteDriversCoroutine(): List<Driver> {
        if (NetworkUtils.isConnected(context).not()) {
            return emptyArray<Driver>().toList()
        }
        var result = emptyList<Driver>()
        try {
            val driverApiClient =
                DriverApiClient(getServerUrl(), authDataSource.partnerName)
            result = driverApiClient.getAllDrivers(
                authDataSource.authToken,
                authDataSource.policyNumber
            )
            // Skipping the save on an empty response keeps an empty answer from wiping the cached
            // drivers.
            if (result.isNotEmpty()) {
                saveRemoteDrivers(result)
            }
        } catch (e: Exception) {
            // Any exception is swallowed, so the caller gets the empty list.
            AppLogger.logError("Error when calling driver API, stack : $e")
        }
        return result
    }

    /**
     * Prefers the host from authDataSource and falls back to the constructor URL only when that
     * host is an empty string.
     */
    private fun getServerUrl(): String {
        val serverUrl = authDataSource.host
        return if (serverUrl.isNotEmpty()) {
            serverUrl
        } else {
            this.serverUrl
        }
    }

    /**
     * For example, with lastUpdate at 10:00 and the clock at 11:30, 10:00 plus one hour is 11:00,
     * which is earlier than 11:30, so the data is expired. When offline this returns false, so
     * stale data is kept.
     */
    internal fun isDataExpiredAndHaveInternet(data: Driver): Boolean {
        if (NetworkUtils.isConnected(context).not()) {
            return false
        }
        val dataExpiryTimeInMillis = TimeUnit.HOURS.toMillis(DATA_EXPIRY_TIME_HOURS)
        val lastUpdatedGreg: Calendar = data.lastUpdate.toGregorianCalendar()
        return lastUpdatedGreg.timeInMillis + dataExpiryTimeInMillis <
                System.currentTimeMillis()

    }

    /**
     * Delete and copy run in one transaction, so the table is replaced as a whole or not at all.
     */
    internal fun saveRemoteDrivers(drivers: List<Driver>) {
        FeedbackAppRealmModule.realmInstance.use { realm ->
            realm.executeTransaction { realm ->
                realm.delete(Driver::class.java)
                realm.copyToRealm(drivers)
            }
        }
    }

    override fun getAllDrivers(): Observable<List<Driver>> {
        return Observable.create { emitter ->
            val disposable = getLocalDrivers().subscribe({
                emitter.onNext(it)
                // The local list is emitted first, even when empty, and only the first driver's
                // lastUpdate decides staleness.
                if (it.isNotEmpty() && isDataExpiredAndHaveInternet(it.first()).not()) {
                    return@subscribe
                }
                getRemoteDrivers(emitter)
            }, {
                getRemoteDrivers(emitter)

            })
            // Disposing the emitter cancels only the local read, not a remote fetch already
            // started.
            emitter.setDisposable(disposable)
        }
    }

    override fun getAllDriversCoroutine(): List<Driver> {
        return try {
            val localData = getLocalDriversCoroutine()
            if (localData.isNotEmpty() &&
                isDataExpiredAndHaveInternet(localData.first()).not()
            ) {
                localData
            } else {
                getRemoteDriversCoroutine()
            }
        } catch (e: IOException) {
            getRemoteDriversCoroutine()
        }

    }

    override fun sendInvitation(
        email: String,
        policyholderEmail: String,
        policyNumber: String
    ): Single<Int> {
        return Single.fromCallable {
            val driverApiClient =
                DriverApiClient(getServerUrl(), authDataSource.partnerName)
            driverApiClient.sendInvitation(
                authDataSource.authToken,
                email,
                policyholderEmail,
                policyNumber
            )

        }.subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * Has no subscribeOn, so the Realm work runs on the subscribing thread. It yields true even
     * when no driver has that email.
     */
    override fun markDriverAsInvited(email: String): Single<Boolean> {
        return Single.fromCallable {
            FeedbackAppRealmModule.realmInstance.use { realm ->
                realm.executeTransaction { transaction ->
                    val result = transaction.where(Driver::class.java)
                        .equalTo(Driver::email.name, email)
                        .findFirst()
                    result?.let {
                        result.status = "INVITATIONREQUESTED"
                        transaction.copyToRealmOrUpdate(result)
                    }
                }
            }
            true
        }
    }

    companion object {
        private const val DATA_EXPIRY_TIME_HOURS: Long = 1
    }
}
