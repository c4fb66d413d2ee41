/*
 * Supplies mileage for the viewed policy to an attached display listener and formats policy dates
 * for it. attach records the listener and reloads only when forced or when the viewed policy
 * number differs from the one last loaded. detach drops the listener and cancels pending loads.
 * When the brand config turns mileage off, a NoMileage for the policy is emitted instead of
 * querying the manager.
 */
package app.mileage

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.MileageManager
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.NoMileage
import com.daldevo.abstractionsutils.models.UserAssociationObject
import brand.BrandConfig
import logging.AppLogger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import app.device.DateUtils
import java.util.Locale

class MileageInfoPresenter(private val authDataSource: AuthDataSource,
                           private val mileageManager: MileageManager,
                           private val config: BrandConfig) : MileagePresenter {

    private var view: MileageDisplayListener? = null
    /**
     * Null until the first load, so the first attach always loads, because the match check yields
     * false.
     */
    private var lastPolicyNumber: String? = null
    private val disposables = CompositeDisposable()

    override fun detach() {

        view = null
        // lastPolicyNumber is kept, so a later attach for the same policy with reattach false does
        // not restart a load that this cancelled.
        disposables.clear()
    }

    override fun attach(v: MileageDisplayListener, reattach: Boolean) {

        view = v

        // Reload when forced or when the viewed policy has changed
        val lastPolicyNumberMatch = lastPolicyNumber?.equals(authDataSource.viewPolicyNumber) ?: false
        // Example: the last policy is "A" and the viewed policy is "A" with reattach false, so
        // there is no reload. If the viewed policy is "B", the number is updated and mileage is
        // reloaded.
        if(reattach || !lastPolicyNumberMatch) {

            lastPolicyNumber = authDataSource.viewPolicyNumber
            loadMileage(v)
        }
    }

    private fun loadMileage(view: MileageDisplayListener) {

        val mileageObservable = when {
            isMileageUsed() -> mileageManager.getMileage(authDataSource.viewPolicyNumber)
            else -> Observable.just(NoMileage(authDataSource.viewPolicyNumber))
        }

        disposables += mileageObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ showMileage(it, view) }, { AppLogger.d(it) })
    }

    private fun isMileageUsed(): Boolean = config.useMileage

    private fun showMileage(mileage: MileageDisplay, view: MileageDisplayListener) {
        view.onMileageDisplay(mileage)
    }

    override fun formatDate(dateString: String, locale: Locale): String {
        // The input must match an ISO-8601 timestamp with milliseconds and a zone offset. The
        // output is day, abbreviated month and two-digit year in the given locale.
        return DateUtils.reformatDate(dateString, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "d MMM yy", locale)
    }

    override fun getPolicyEndDate(policyNumber: String): String {
        // A missing policy logs a warning and yields an empty string rather than failing.
        return findPolicy(policyNumber)?.endDate ?: run {  AppLogger.warn("No policy found in mileage screen")
                                                                                                ""}
    }

    /**
     * Returns whatever the auth data source holds for the number, which is null when none is
     * found.
     */
    fun findPolicy(policyNumber: String): UserAssociationObject? {
        return authDataSource.policy(policyNumber)
    }
}
