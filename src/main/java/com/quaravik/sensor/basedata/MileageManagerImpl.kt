/*
 * Supplies mileage for a policy as a stream. It first emits the copy stored in Realm. When that
 * copy is missing or over an hour old and the device is online, it fetches from the server, emits
 * the result and saves it. Policies with mileage disabled get a single NoMileage item. Remote
 * fetches run on the io scheduler and are held in a shared CompositeDisposable rather than tied to
 * the emitter.
 */
package com.quaravik.sensor.basedata

import android.content.Context

import com.quaravik.sensor.basedata.model.Mileage
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.MileageStatus
import com.quaravik.sensor.basedata.model.NoMileage

import app.device.NetworkUtils
import logging.AppLogger

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class MileageManagerImpl(private val authDataSource: AuthDataSource,
                         val serverUrl: String,
                         private val mainFeatureConfig: MainFeatureConfig,
                         private val context: Context): MileageManager {

    /**
     * Holds remote-fetch subscriptions, kept apart from the local-read disposable set on each
     * emitter.
     */
    private val compositeDisposable = CompositeDisposable()

	override fun getMileage(policyNumber: String): Observable<MileageDisplay> {

        return Observable.create { emitter ->

            val shouldDisplayMileage = shouldFetchMileage(policyNumber)

            if (shouldDisplayMileage) {

                // The local read has no subscribeOn, so it runs on whatever thread subscribes to
                // the returned Observable.
                val mileageInfoSingle = getLocalMileage(policyNumber)
                val disposable = mileageInfoSingle.subscribe({
                    // A stored record is emitted even when stale, so subscribers see data before
                    // any refresh.
                    if (it.mileageStatus != MileageStatus.none)  {
                        AppLogger.debug("Emitted local mileage: $it")
                        emitter.onNext(it) // first emit local mileage data

                    }
                    // Example: while online, a record updated two hours ago is emitted and then
                    // refetched; one updated ten minutes ago is emitted and nothing more follows.
                    if (it.mileageStatus == MileageStatus.none
                        || isDataExpired(it)) {

                        if (isInternetConnected())
                        {
                        	AppLogger.debug("Get remote mileage: ${it.policyNumber}")
                            getRemoteMileage(policyNumber, emitter)
                        } else {

                            // When offline with no stored record, the NoMileage placeholder is
                            // still emitted; an offline stale record was already emitted above.
                            if (it.mileageStatus == MileageStatus.none) {
	                            AppLogger.debug("No mileage to emit: $it")

                                emitter.onNext(it)
                            }

                        }
                    }
                }, {
	                // A failed Realm read falls back to the server without checking connectivity.
	                AppLogger.info("Error in trying to get local mileage, try to get remote")
                    getRemoteMileage(policyNumber, emitter)
                })
                // Disposing the returned Observable cancels only the local read, not a remote
                // fetch it started.
                emitter.setDisposable(disposable)
            } else {
                emitter.onNext(NoMileage(policyNumber))
            }
        }
    }

    private fun getLocalMileage(policyNumber: String): Single<MileageDisplay> {
        // The managed object is copied out so it stays usable after use() closes the Realm
        // instance.
        return Single.fromCallable {
	        val resultMileageDisplay: MileageDisplay
	        val result = FeedbackAppRealmModule.getRealmInstance().use { realm ->
		        realm
		        .where(Mileage::class.java)
		        .equalTo("policyNumber", policyNumber)
		        .findFirst()
		        ?.let { managed -> realm.copyFromRealm(managed) }
	        }

	        if (result != null) {
	        	AppLogger.info("returning local mileage")
	        	resultMileageDisplay = result
	        } else {
		        AppLogger.info("returning NO local mileage")
	        	resultMileageDisplay = NoMileage(policyNumber)
	        }

	        resultMileageDisplay
        }
    }

    /**
     * Builds a new client per call and pushes the result into the caller's emitter from the io
     * thread.
     */
    internal fun getRemoteMileage(policyNumber: String, emitter: ObservableEmitter<MileageDisplay>) {
        val disposable =
                Single.fromCallable {
                    val mileageApiClient = MileageAPIClient(url, authDataSource.partnerName)
	                // A null client result, from a non-success response, becomes NoMileage so the
	                // stream still gets an item.
	                mileageApiClient.getMileage(authDataSource.authToken, policyNumber) ?: NoMileage(policyNumber)
                }.subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.mileageStatus != MileageStatus.none ) {
                        emitter.onNext(it)
                        // Only items whose status is not none are saved, and the cast expects
                        // those to be Mileage.
                        saveRemoteMileage(it as Mileage)
                    } else {
                        emitter.onNext(it)
                    }
                }, {
                    // Network and parsing failures are only logged; the emitter gets neither an
                    // item nor an error.
                    AppLogger.error(it)
                })

        compositeDisposable.add(disposable)
    }

    /**
     * The host from authDataSource wins; serverUrl is used only when that host is empty.
     */
    private val url: String
        get() {
            var url = authDataSource.host
            if (url.isEmpty()) url = serverUrl
            return url
        }

    /**
     * Offline data never counts as expired. Example: lastUpdate at 10:00 counts as expired after
     * 11:00 while connected.
     */
    internal fun isDataExpired(data: MileageDisplay): Boolean {
        val expiryTimeInMillis = TimeUnit.HOURS.toMillis(DATA_EXPIRY_TIME_HOURS)
        return isInternetConnected() &&
                data.lastUpdate.toGregorianCalendar().timeInMillis + expiryTimeInMillis < System.currentTimeMillis()
    }

    internal fun isInternetConnected(): Boolean {
        return NetworkUtils.isConnected(context)
    }


    /**
     * Writes in its own transaction and replaces any existing record with the same primary key.
     */
    internal fun saveRemoteMileage(mileage: Mileage) {
	    AppLogger.info("saving mileage: $mileage")
        FeedbackAppRealmModule.getRealmInstance().use {
            it.executeTransaction { realm ->
                realm.copyToRealmOrUpdate(mileage)
            }
        }
    }

    private fun shouldFetchMileage(policyNumber: String): Boolean {
	    return mainFeatureConfig.shouldShowMileage(policyNumber)
    }

    companion object {
        /**
         * Stored mileage older than this many hours is refetched when online.
         */
        private const val DATA_EXPIRY_TIME_HOURS = 1L
    }

}
