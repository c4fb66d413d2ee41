/*
 * Drives a mileage purchase screen. When told the view is visible, it loads mileage for the viewed
 * policy, shows the recommended purchase and its price, and then wires up clicks and typed input.
 * Typed miles are checked against the maximum and minimum purchase limits and re-priced. A click
 * on a visible, enabled view posts a status chat message and finishes the view. currentMileage,
 * set by each load, is the state read by pricing, limit checks and status keys, so those paths
 * only run once a load has succeeded. onDismiss drops the view and cancels every subscription.
 */
package app.mileage

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.MileageManager
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.MileageStatus
import logging.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import util.formatTwoDecimals

class MileagePurchasePresenter(private val authDataSource: AuthDataSource,
                               private val mileageManager: MileageManager) : QuoteListener {

    private var policyNumber: String? = null
    private var view: MileageView? = null
    private val disposables = CompositeDisposable()

    override fun onQuoteChanged(v: MileageView, isVisible: Boolean) {

        view = v

        policyNumber = authDataSource.viewPolicyNumber

        if(isVisible) {
            // Clearing before loading stops click and input handlers from an earlier visible
            // notification from running alongside the new ones.
            disposables.clear()
            loadMileage(v)
        }
    }

    override fun onDismiss() {

        view = null
        disposables.clear()
    }

    private fun loadMileage(view: MileageView) {

        disposables += mileageManager.getMileage(authDataSource.viewPolicyNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Must be assigned before showRecommendedPurchase, which reads currentMileage,
                    // and before bindView wires the handlers that rely on it.
                    currentMileage = it
                    showRecommendedPurchase(it, view)
                    bindView(view)
                }, { AppLogger.d(it) })
    }

    private fun showRecommendedPurchase(mileage: MileageDisplay, view: MileageView) {

        // A missing recommendation falls back to 0, so the first price summary is for zero miles.
        val recommendedMiles = if(currentMileage.recommendedPurchaseMiles != null) {
            mileage.recommendedPurchaseMiles!!
        } else 0

        view.showRecommendedMileage(recommendedMiles)
        showPriceSummary(recommendedMiles)
        view.showMileage(mileage)
    }

    lateinit private var currentMileage: MileageDisplay

    /**
     * Example: 500 miles at pricePerMile 0.05 gives 25.0; with adminFee 3, the total is 28.0. Both
     * prices are prefixed with the currency, but the admin fee string is not. Output goes to the
     * view field, so nothing is shown after onDismiss.
     */
    fun showPriceSummary(milesPurchased: Int) {

        val purchasePrice = milesPurchased.toDouble() * currentMileage.pricePerMile
        val priceString = "${currentMileage.mileageCurrency}${formatTwoDecimals(purchasePrice)}"
        val priceWithFees = purchasePrice + currentMileage.adminFee
        val priceWithFeesString = "${currentMileage.mileageCurrency}${formatTwoDecimals(priceWithFees)}"
        val adminFeeString = formatTwoDecimals(currentMileage.adminFee.toDouble())

        view?.showQuote(priceString, adminFeeString, priceWithFeesString)
    }

    fun bindView(view: MileageView) {

        // Every click shows "chat_now" first. A visible and enabled view then gets the status
        // message and is cleared and finished. A visible but disabled view gets nothing more, and
        // a hidden view only has its loading hidden.
        disposables += view.observeClicks().subscribe {
                    view.showMessage("chat_now")
                    when {
                        view.isVisible() -> {
                            when {
                                view.isEnabled() -> {
                                    val statusMessageKey = getStatusKey()
                                    view.showMessage(statusMessageKey)
                                    view.clear()
                                    view.finish()
                                }
                            }
                        }
                        else -> view.hideLoading()
                    }
                }

        // Input is subscribed on the io scheduler, but handling runs on the main thread because it
        // touches the view.
        disposables += view.observeInput()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { input ->

            val mileage = input.toString().toIntOrNull() ?: return@subscribe
            // Both checks run for every parsed number. A value above the maximum can also trigger
            // the "input_sufficient" path of the minimum check.
            checkMaximumPurchase(mileage)
            checkMinimumPurchase(mileage)

            // A null minimum counts as 0. Example: with a minimum of 100, typing 50 shows
            // "input_insufficient" and keeps the old price, while 150 re-prices. With a null
            // minimum, a negative entry is never priced.
            if(mileage >= currentMileage.minimumPurchaseMiles ?: 0) {
                showPriceSummary(mileage)
            }
        }
    }

    private fun checkMaximumPurchase(input: Int) {
        when {
            // Above the maximum, the gauge is moved back to the recommended miles, or 0 when there
            // is none. The price summary may still update afterwards.
            input > currentMileage.maximumPurchaseMiles -> {
                view?.showMessage("exceeded_mileage")
                view?.showMileageAt((currentMileage.recommendedPurchaseMiles ?: 0), currentMileage)
            }
        }
    }

    private fun checkMinimumPurchase(input: Int) {
        val minimumPurchase = currentMileage.minimumPurchaseMiles
        // With no minimum set, this shows no message and changes nothing on the view.
        if(minimumPurchase != null) {
            when {
                input < minimumPurchase -> {
                    view?.showMessage("input_insufficient")
                    view?.reset()
                    view?.showLoading()
                }

                else -> {
                    view?.showMessage("input_sufficient")
                    view?.dismiss()
                }
            }
        }
    }

    // Maps the mileage status to the chat message key
    private fun getStatusKey(): String = when(currentMileage.mileageStatus) {

        // Statuses not listed here fall to the else branch and yield the key "invalid".
        MileageStatus.insufficient -> "Chat_OnTrackExceed"
        MileageStatus.nearingLimit -> "Chat_CloseToExceed"
        MileageStatus.exceeded -> "Chat_Exceeded"
        MileageStatus.exceededRenewal -> "Chat_ExceededRenewal"
        MileageStatus.exceededMax -> "Chat_ExceededMax"
        MileageStatus.exceededMaxRenewal -> "Chat_ExceedMaxRenewal"

        else -> "invalid"
    }
}
