/*
 * Presents the driver list and sends driver invitations for a ScreenView. onStateChanged attaches
 * a screen, optionally loads the drivers sorted by name and subscribes to screen events, which
 * hide the loading indicator. onMessage sends an invitation, shows the result on the screen if one
 * is still attached, and marks the driver as invited when the send succeeds. onStarted detaches
 * the screen and clears the subscriptions. onMessage reads the view with !!, so it must come after
 * onStateChanged and before the next onStarted.
 */
package app.drivers

import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.model.Driver
import com.daldevo.abstractionsutils.utils.ApiReturnCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import logging.AppLogger

class DriversPresenter(private val driverManager: DriverManager,
                       private val authDataSource: AuthDataSource) : ViewListener {
    /**
     * Set by onStateChanged and cleared by onStarted; the invitation callbacks check it for null
     * before calling the handlers.
     */
    private var view: ScreenView? = null
    /**
     * clear in onStarted disposes the current subscriptions but leaves the container usable, so a
     * later onStateChanged can add new ones.
     */
    private val disposables = CompositeDisposable()

    private fun loadDrivers(screen: ScreenView) {
        // Sorting by name happens before the split, so both lists handed to the screen stay in
        // name order; load errors are only logged.
        disposables += driverManager.getAllDrivers()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { drivers -> showDrivers(screen, drivers.sortedWith(DriverNameComparator())) },
                        Consumer<Throwable>(ErrorLogger))
    }

    private fun subscribeToEvents(screen: ScreenView) {
        // Each event the screen emits hides the loading indicator.
        disposables += screen.observeEvents()
                .subscribe(Consumer<Unit>(InviteCompletedHandler(screen)))
    }

    override fun onStarted() {
        view = null
        disposables.clear()
    }

    override fun onMessage(email: String, enabled: Boolean) {
        view!!.showContent()

        driverManager.sendInvitation(email, authDataSource.emailAddress, authDataSource.policyNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = { statusCode ->
                            if (view != null) handleInviteResult(statusCode, enabled)

                            if (ApiClient.isSuccess(statusCode)) {
                                driverManager.markDriverAsInvited(email).subscribeBy(onError = { AppLogger.logError(it) })
                            }
                        },
                        onError = { if (view != null) onInvitationError() }
                )
    }

    /**
     * With loadData false the driver list is not reloaded. The events subscription is added every
     * time, so two calls without onStarted in between add two event subscriptions.
     */
    override fun onStateChanged(screen: ScreenView, loadData: Boolean) {
        this.view = screen
        if (loadData) {
            loadDrivers(screen)
        }
        subscribeToEvents(screen)
    }

    fun showDrivers(screen: ScreenView, drivers: List<Driver>) {
        val filteredDrivers: MutableList<Driver> = ArrayList()
        val namedKids: MutableList<Driver> = ArrayList()
        // For types DifferentRegularDriver, NamedKid and any other value, the first goes to
        // showItems, the second to updateItems and the third is dropped.
        for (driver in drivers) {
            if (driver.type == "DifferentRegularDriver") {
                filteredDrivers.add(driver)
            } else if (driver.type == "NamedKid") {
                namedKids.add(driver)
            }
        }
        // Each screen call runs only when its list is non-empty, so an empty group leaves the
        // screen untouched.
        if (filteredDrivers.size > 0) {
            screen.showItems(filteredDrivers)
            screen.onBack()
        }
        if (namedKids.size > 0) {
            screen.updateItems(namedKids)
            screen.dismiss()
        }
    }

    fun onInvitationError() {
        view!!.showLoading()
        view!!.showError()
    }

    fun handleInviteResult(statusCode: Int, enabled: Boolean) {
        if (ApiClient.isSuccess(statusCode)) {
            view!!.setEnabled(enabled)
        } else if (ApiReturnCode.Conflict.code != null && statusCode == ApiReturnCode.Conflict.code) {
            view!!.refresh()
        } else {
            view!!.clearSelection()
        }
        // These run after every branch, whether or not the send succeeded.
        view!!.showEmpty()
        view!!.showError()
    }

    private class DriverNameComparator : Comparator<Driver> {
        override fun compare(o1: Driver, o2: Driver): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            AppLogger.error(error)
        }
    }

    private class InviteCompletedHandler(private val screen: ScreenView) : (Unit) -> Unit {
        override fun invoke(unit: Unit) {
            screen.hideLoading()
        }
    }
}
