/*
 * Loads mileage for the currently viewed policy when the quote view is reported visible, shows the
 * view, then waits for a selection on it to post a status-based chat message and hide the view.
 * onQuoteReady always stores the view but only starts a load when visible. Each load clears
 * earlier subscriptions, so a new load replaces the last one. The loaded value is kept in
 * currentMileage, which getStatusKey reads later; the selection handler is only subscribed after a
 * load succeeds, so it never reads an unset value.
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

class MileageChatPresenter(private val authDataSource: AuthDataSource,
                           private val mileageManager: MileageManager) : QuoteCallback {

    private var chatView: QuoteView? = null
    private val disposables = CompositeDisposable()
    /**
     * Unset until the first successful load; on a load error it stays unset and nothing is shown,
     * because the error handler only logs.
     */
    private lateinit var currentMileage: MileageDisplay

    override fun onQuoteReady(view: QuoteView, isVisible: Boolean) {
        chatView = view

        if(isVisible) {
            loadMileage(view)
        }
    }

    private fun loadMileage(view: QuoteView) {

        // Drops any earlier load and selection subscription, so repeated visible notifications do
        // not stack duplicate selection handlers.
        disposables.clear()
        disposables += mileageManager.getMileage(authDataSource.viewPolicyNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    currentMileage = it
                    refreshChatView()
                    sendStatusMessage(view)
                }, { AppLogger.d(it) })
    }

    private fun refreshChatView() {
        chatView?.show()
    }

    private fun sendStatusMessage(view: QuoteView) {
        disposables += view.observeSelections().subscribe {
            val statusMessageKey = getStatusKey()
            view.showMessage(statusMessageKey)
            view.hide()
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
