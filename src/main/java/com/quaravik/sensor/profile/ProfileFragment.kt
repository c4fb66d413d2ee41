/*
 * Profile screen fragment that acts as the view half of a presenter pair. The presenter and
 * session preferences are injected lazily through Koin. The presenter is attached once the view
 * exists and detached when it is destroyed. In between, it fills the screen through setters that
 * write into the view binding, and it receives user taps through Observables that install click
 * listeners. The binding is non-null only from onCreateView until onDestroyView, so every setter
 * and observe method must be called inside that window.
 */
package com.quaravik.sensor.profile

import resources.NavDestinationIds
import ad.ProfilePresenter
import ad.ProfileView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import bb.BaseFragment
import bd.ProfileBinding
import com.daldevo.abstractionsutils.utils.AnalyticsEvent
import com.quaravik.sensor.baseui.helpers.UIComponentsController
import sync.SyncHost
import logging.AppLogger
import resources.ProfileStringIds
import io.reactivex.Observable
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import jd.SessionPreferences
import org.koin.core.component.inject

class ProfileFragment : BaseFragment(), ProfileView {

    /**
     * Resolved on first access of presenter, not when the fragment is constructed.
     */
    private val presenterLazy: Lazy<ProfilePresenter> = inject()
    private val preferencesLazy: Lazy<SessionPreferences> = inject()

    val presenter: ProfilePresenter get() = presenterLazy.value
    private val preferences get() = preferencesLazy.value

    /**
     * Constant answers reported to BaseFragment: this screen never reports saving or loading and
     * is always enabled.
     */
    private val savingFlag get() = false
    private val loadingFlag get() = false
    private val enabledFlag get() = true

    private var binding: ProfileBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView has cleared
     * binding.
     */
    private val requireBinding get() = binding!!

    // Navigation only happens while the profile screen is the current destination
    override fun navigateToFirst() {
        if (findNavController().currentDestination?.id == NavDestinationIds.profile) {
            findNavController().navigate(NavDestinationIds.first)
        }
    }

    override fun navigateToSecond() {
        if (findNavController().currentDestination?.id == NavDestinationIds.profile) {
            findNavController().navigate(NavDestinationIds.second)
        }
    }

    override fun navigateToFourth() {
        if (findNavController().currentDestination?.id == NavDestinationIds.profile) {
            findNavController().navigate(NavDestinationIds.fourth)
        }
    }

    override fun navigateToFifth() {
        if (findNavController().currentDestination?.id == NavDestinationIds.profile) {
            findNavController().navigate(NavDestinationIds.fifth)
        }
    }

    override fun setBadgeCount(count: Int) {
        // Zero or negative counts hide the badge; a count of 3 shows the text "3".
        if (count > 0) {
            requireBinding.badgeText.text = count.toString()
            requireBinding.badgeText.visibility = View.VISIBLE
        } else {
            requireBinding.badgeText.visibility = View.GONE
        }
    }

    override fun setExtrasCount(count: Long) {
        // The extras header, item and divider appear only for counts of 2 or more; a count of 1 or
        // 0 hides all three.
        if (count < 2L) {
            requireBinding.extrasHeader.visibility = View.GONE
            requireBinding.extrasItem.visibility = View.GONE
            requireBinding.extrasDivider.visibility = View.GONE
        } else {
            requireBinding.extrasHeader.visibility = View.VISIBLE
            requireBinding.extrasItem.visibility = View.VISIBLE
            requireBinding.extrasDivider.visibility = View.VISIBLE
        }
    }

    override fun setEmail(email: String) {
        requireBinding.emailText.text = email
    }

    override fun setName(name: String) {
        requireBinding.nameText.text = name
    }

    override fun setPolicyNumber(number: String) {
        requireBinding.policyNumberText.text = number
    }

    override fun setDate(date: GregorianCalendar) {
        // Renders two-digit day and month and a four-digit year joined by hyphens, using the
        // locale from getLocale.
        val format: DateFormat = SimpleDateFormat("dd-MM-yyyy", getLocale())
        requireBinding.dateText.text = format.format(date.time)
    }

    override fun setAlertsVisible(visible: Boolean) {
        if (visible) {
            requireBinding.alertsDivider.visibility = View.VISIBLE
            requireBinding.alertsButton.visibility = View.VISIBLE
        } else {
            requireBinding.alertsDivider.visibility = View.GONE
            requireBinding.alertsButton.visibility = View.GONE
        }
    }

    override fun showLogoutDialog() {
        // Logged when the dialog opens; the separate ProfileLogout event is logged only if the
        // user confirms.
        getAnalyticsHelper().logEvent(AnalyticsEvent.Type.ProfileLogoutDialog)
        AlertDialog.Builder(requireActivity())
            .setTitle(ProfileStringIds.logoutDialogTitle)
            .setMessage(presenter.message)
            .setPositiveButton(ProfileStringIds.logoutDialogConfirm) { _, _ ->
                getAnalyticsHelper().logEvent(AnalyticsEvent.Type.ProfileLogout)
                // The flag is written only while the fragment still has a view.
                if (view != null) {
                    preferences.putBoolean("INITIAL_LOGIN", true)
                }
                AppLogger.info("User requested logout")
                (requireActivity().application as SyncHost).logout(true, requireActivity())
                (requireActivity() as UIComponentsController).logout()
            }
            .setNegativeButton(ProfileStringIds.logoutDialogCancel) { _, _ -> }
            .show()
    }

    // Fragment overrides

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment framework adds the returned root view
        // itself.
        binding = ProfileBinding.inflate(inflater, container, false)
        val view = requireBinding.root
        getAnalyticsHelper().logEvent(AnalyticsEvent.Type.Profile)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached only after the binding exists, so the presenter's setter and observe calls have
        // views to work on.
        presenter.attach(this, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the binding is cleared.
        presenter.detach()
        binding = null
    }

    // BaseFragment members

    override fun getTitleText(): String {
        return getString(ProfileStringIds.profileTitle)
    }

    override fun isSavingFlag(): Boolean {
        return savingFlag
    }

    override fun isLoadingFlag(): Boolean {
        return loadingFlag
    }

    override fun isEnabledFlag(): Boolean {
        return enabledFlag
    }

    // Observable members

    override fun observeAccountClicks(): Observable<Unit> {
        // Each subscription sets a new click listener on the button, replacing any earlier one,
        // and emits Unit per tap; the stream never completes or errors. Subscribing needs a live
        // binding.
        return Observable.create { emitter ->
            requireBinding.accountButton.setOnClickListener {
                emitter.onNext(Unit)
            }
        }
    }

    override fun observePolicyClicks(): Observable<Unit> {
        return Observable.create { emitter ->
            requireBinding.policyButton.setOnClickListener {
                emitter.onNext(Unit)
            }
        }
    }

    override fun observeSettingsClicks(): Observable<Unit> {
        return Observable.create { emitter ->
            requireBinding.settingsButton.setOnClickListener {
                emitter.onNext(Unit)
            }
        }
    }

    override fun observeAlertsClicks(): Observable<Unit> {
        return Observable.create { emitter ->
            requireBinding.alertsButton.setOnClickListener {
                emitter.onNext(Unit)
            }
        }
    }

    override fun observeHelpClicks(): Observable<Unit> {
        // Same pattern as the other click streams: only the most recent subscription to this
        // button receives taps.
        return Observable.create { emitter ->
            requireBinding.helpButton.setOnClickListener {
                emitter.onNext(Unit)
            }
        }
    }
}
