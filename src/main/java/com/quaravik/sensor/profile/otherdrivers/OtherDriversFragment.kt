/*
 * Shows two lists of drivers, required and optional, by inflating one item_driver row per Driver
 * with email, name and a status label, and lets the user invite drivers who are not yet invited.
 * An invite click stores the row's button in pendingButton and calls presenter.onMessage,
 * immediately for the required list and only after a confirmation dialog for the optional list.
 * The presenter then reports back through showContent, showError and setEnabled, which all act on
 * that stored button. The view binding exists only from onCreateView until p1, so every callback
 * that touches it must arrive in that window.
 */
package com.quaravik.sensor.profile.otherdrivers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseFragment
import com.quaravik.sensor.basedata.DriverStatus
import com.quaravik.sensor.basedata.model.Driver
import com.quaravik.sensor.baseui.helpers.UIComponentsController
import com.quaravik.sensor.baseui.view.CustomButton
import com.daldevo.abstractionsutils.utils.AnalyticsService
import databinding.ResetPasswordEvent
import app.drivers.DriversInfoFragment
import app.drivers.ScreenView
import app.drivers.ViewListener
import io.reactivex.Observable
import org.koin.core.component.inject
import presentation.R
import app.resources3.StringResourceIds

class OtherDriversFragment : BaseFragment(), ScreenView {
    /**
     * Both flags are private and never reassigned in this class, so isActionBarVisible and
     * isNavigationBack return false.
     */
    private var loadingVisible = false
    private var emptyStateShown = false
    /**
     * Constant true, which isTransparent returns.
     */
    private val dismissible: Boolean = true
    // Invite button of the row whose request is in progress
    private var pendingButton: View? = null

    /**
     * Non-null only between onCreateView and p1.
     */
    private var _binding: ResetPasswordEvent? = null
    /**
     * The !! throws NullPointerException if any view callback runs after p1 has cleared the
     * binding.
     */
    private val binding get() = _binding!!

    /**
     * Koin's inject() is a lazy delegate, so the presenter is resolved on its first use.
     */
    val presenter: ViewListener by inject()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment's returned root is attached by the
        // framework.
        _binding = ResetPasswordEvent.inflate(inflater, container, false)
        // Tracking runs on every view creation, so a screen rebuilt from the back stack is tracked
        // again.
        utils.trackScreen(AnalyticsService.Screen.OtherDrivers)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter gets this view only after the binding exists, so its callbacks can touch
        // views.
        presenter.onStateChanged(this, true)
    }

    override fun p1() {
        super.p1()
        // The presenter is notified before the binding is cleared.
        presenter.onStarted()
        _binding = null
    }

    /**
     * The binding is read when a subscriber subscribes. Each subscription replaces the action
     * button's click listener, and each click emits Unit. The stream never completes on its own.
     */
    override fun observeEvents(): Observable<Unit> {
        return Observable.create { emitter ->
            binding.actionButton.setOnClickListener { emitter.onNext(Unit) }
        }
    }

    override fun onBack() {
        // Shows the required-drivers list again.
        binding.requiredDrivers.visibility = View.VISIBLE
    }

    override fun isTransparent(): Boolean {
        return dismissible
    }

    override fun getTitle(): String {
        return getString(StringResourceIds.other_drivers_title)
    }

    override fun isActionBarVisible(): Boolean {
        return loadingVisible
    }

    override fun isNavigationBack(): Boolean {
        return emptyStateShown
    }

    override fun dismiss() {
        binding.noticeView.visibility = View.VISIBLE
    }

    /**
     * Appends rows to the required list. Nothing is removed first, so calling this twice with the
     * same data shows each driver twice.
     */
    override fun showItems(data: List<Driver>) {
        addDriverRows(data, true)
    }

    /**
     * Appends rows to the optional list without clearing it, as showItems does.
     */
    override fun updateItems(data: List<Driver>) {
        addDriverRows(data, false)
    }

    /**
     * Does nothing when no invite click is pending. The cast always succeeds for buttons stored by
     * addDriverRows.
     */
    override fun showContent() {
        (pendingButton as CustomButton?)?.setLoading(true)
    }

    /**
     * Finishes the pending invite: it hides the button, relabels its row as requested and clears
     * pendingButton so later calls do nothing until the next click.
     */
    override fun setEnabled(enabled: Boolean) {
        pendingButton?.let { button ->
            button.visibility = View.GONE
            // The cast assumes the button's parent in item_driver is a ConstraintLayout and throws
            // ClassCastException otherwise.
            val container = button.parent as ConstraintLayout
            // enabled is passed as the required flag, so true gives required_driver_invited and
            // false gives optional_driver_invited.
            container.findViewById<TextView>(R.id.driver_status).text = statusLabel(DriverStatus.INVITATIONREQUESTED, enabled)
            pendingButton = null
        }
    }

    /**
     * Builds a dialog from the clear_selection string ids; its only button handler dismisses it.
     */
    override fun clearSelection() {
        c0()?.let { activity ->
            AlertDialog.Builder(activity)
                .k(StringResourceIds.clear_selection_dialog_title)
                .f(StringResourceIds.clear_selection_dialog_message)
                .i(StringResourceIds.dialog_ok) { dialog, _ -> dialog.dismiss() }
                .m()
        }
    }

    /**
     * A new transaction is started for each call, and the overlay is shown under the tag
     * "infoOverlay".
     */
    override fun showInfoOverlay() {
        val transaction = x0().beginTransaction()
        DriversInfoFragment().show(transaction, "infoOverlay")
    }

    /**
     * Builds a dialog from the loading string ids, with one button that only dismisses it.
     */
    override fun showLoading() {
        c0()?.let { activity ->
            AlertDialog.Builder(activity)
                .k(StringResourceIds.loading_dialog_title)
                .f(StringResourceIds.loading_dialog_message)
                .i(StringResourceIds.dialog_ok) { dialog, _ -> dialog.dismiss() }
                .m()
        }
    }

    /**
     * Turns loading off on the pending button but leaves pendingButton set, so later setEnabled or
     * showContent calls still target that row.
     */
    override fun showError() {
        (pendingButton as CustomButton?)?.setLoading(false)
    }

    /**
     * Builds a dialog from the refresh string ids, with one button that only dismisses it.
     */
    override fun refresh() {
        c0()?.let { activity ->
            AlertDialog.Builder(activity)
                .k(StringResourceIds.refresh_dialog_title)
                .f(StringResourceIds.refresh_dialog_message)
                .i(StringResourceIds.dialog_ok) { dialog, _ -> dialog.dismiss() }
                .m()
        }
    }

    /**
     * The cast throws ClassCastException unless the object returned by i2() implements
     * UIComponentsController.
     */
    override fun showEmpty() {
        (i2() as UIComponentsController).refreshComponents()
    }

    /**
     * Inflates one row per driver into the chosen list, keeping the list order, and wires an
     * invite button only on UNINVITED rows.
     */
    private fun addDriverRows(data: List<Driver>, required: Boolean) {
        // required picks the container here, the button id below and the label set in statusLabel.
        val layout = (if (required) binding.requiredDrivers else binding.optionalDrivers)
        data.forEach { item ->
            val LayoutInflater = LayoutInflater.from(i0())
            val row = LayoutInflater.inflate(R.layout.item_driver, layout, false)

            row.findViewById<TextView>(R.id.driver_email).apply {
                text = item.email
            }

            row.findViewById<TextView>(R.id.driver_name).apply {
                text = item.name
            }

            // valueOf needs the exact enum name; any other string, such as lowercase "accepted",
            // throws IllegalArgumentException and stops the loop partway.
            val driverStatus = DriverStatus.valueOf(item.status)
            val statusText = statusLabel(driverStatus, required)
            row.findViewById<TextView>(R.id.driver_status).text = statusText

            if (driverStatus == DriverStatus.UNINVITED) {
                val button = row.findViewById<CustomButton>(
                        if (required) R.id.invite_required_button else R.id.invite_optional_button
                )
                // The email is captured per row so each listener sends its own driver.
                val email = item.email
                button.setOnClickListener {
                    // The button is stored before the presenter call so its callbacks can find it.
                    // A later click on another row replaces it, so only the last clicked row is
                    // tracked.
                    pendingButton = button
                    // A required invite goes straight to the presenter, while an optional one
                    // first needs confirmation.
                    if (required) {
                        presenter.onMessage(email, required)
                    } else {
                        confirmRemoval(email, required)
                    }
                }
                button.visibility = View.VISIBLE
            }
            // The row was inflated unattached, so it is added here in list order.
            layout.addView(row)
        }
    }

    /**
     * Both branches are exhaustive whens over the four statuses. INVITATIONREQUESTED and
     * INVITATIONSENT share one text, and ACCEPTED uses the same text in both lists; for example,
     * INVITATIONSENT with required false gives optional_driver_invited.
     */
    private fun statusLabel(status: DriverStatus, required: Boolean): String {
        return if (required) when (status) {
            DriverStatus.UNINVITED -> getString(StringResourceIds.required_driver_uninvited)
            DriverStatus.INVITATIONREQUESTED -> getString(StringResourceIds.required_driver_invited)
            DriverStatus.INVITATIONSENT -> getString(StringResourceIds.required_driver_invited)
            DriverStatus.ACCEPTED -> getString(StringResourceIds.driver_accepted)
        } else when (status) {
            DriverStatus.UNINVITED -> getString(StringResourceIds.optional_driver_uninvited)
            DriverStatus.INVITATIONREQUESTED -> getString(StringResourceIds.optional_driver_invited)
            DriverStatus.INVITATIONSENT -> getString(StringResourceIds.optional_driver_invited)
            DriverStatus.ACCEPTED -> getString(StringResourceIds.driver_accepted)
        }
    }

    /**
     * onMessage runs only on confirm. Cancel just dismisses, and pendingButton stays set from the
     * click.
     */
    fun confirmRemoval(driverEmail: String, required: Boolean) {
        AlertDialog.Builder(j2())
            .k(StringResourceIds.confirm_removal_title)
            .f(StringResourceIds.confirm_removal_message)
            .i(StringResourceIds.confirm_removal_confirm) { dialog, _ ->
                presenter.onMessage(driverEmail, required)
                // The dialog is dismissed only after the presenter has been called.
                dialog.dismiss()
            }
            .g(StringResourceIds.confirm_removal_cancel) { dialog, _ -> dialog.dismiss() }
            .m()
    }

}
