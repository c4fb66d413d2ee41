/*
 * Loads the driver list once, keeps only UNINVITED drivers sorted by type, and pages through them
 * in a LockableViewPager whose next button sends an invitation for the current page.
 * invitedDrivers runs parallel to drivers by page position. Each page change refreshes the
 * description link, the button state and the swipe lock together. A page whose driver is a valid
 * DifferentRegularDriver cannot be swiped away from or skipped, so the code here moves past it
 * only after a successful invitation.
 */
package onboarding.drivers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import app.base.BaseDialogFragment
import base.FragmentListener
import logging.AppLogger
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.DataModule
import com.quaravik.sensor.basedata.DriverUtils
import com.quaravik.sensor.basedata.model.Driver
import com.quaravik.sensor.onboarding.otherdrivers.LockableViewPager
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.ApiReturnCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import ui.binding.OnboardingBinding

/**
 * Shows each uninvited driver on its own page and sends an invitation for the current page. It
 * closes through FragmentListener once the last page is passed or there is nothing to show.
 */
class OtherDriversFragment : BaseDialogFragment() {

    companion object

    private var _binding: OnboardingBinding? = null
    private val disposables = CompositeDisposable()
    private lateinit var drivers: List<Driver>
    /**
     * Same length as drivers and indexed by page position; a true entry disables the next button
     * on that page.
     */
    private lateinit var invitedDrivers: BooleanArray

    /**
     * Throws outside the view's lifetime, which is why onDestroyView clears subscriptions before
     * nulling _binding.
     */
    private val binding get() = _binding!!

    /**
     * Only a valid driver can count, so an invalid driver whose type is DifferentRegularDriver
     * still gives false and its page stays swipeable and skippable.
     */
    private fun isDifferentRegularDriver(position: Int): Boolean {
        return drivers[position].let {
            if (it.isValid) {
                return it.type == "DifferentRegularDriver"
            }
            false
        }
    }

    private fun createPageChangeListener() = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            val isDifferentRegularDriver = isDifferentRegularDriver(position)

            updateInfoButton(isDifferentRegularDriver)
            updateInviteButton()
            updateSwipeDirection()
        }

    }

    /**
     * With three pages, position 0 or 1 moves one page on and position 2 closes the screen;
     * loading is reset only when moving.
     */
    private fun advancePageOrClose() {
        if (binding.viewPager.currentItem < binding.viewPager.adapter!!.count - 1) {
            binding.nextButton.setLoading(false)
            binding.viewPager.currentItem = binding.viewPager.currentItem + 1
        } else {
            notifyClosed()
        }
    }

    private fun sendInvitation() {
        binding.nextButton.setLoading(true)

        val isDifferentRegularDriver = isDifferentRegularDriver(binding.viewPager.currentItem)
        // Captured before the request so the invited flag lands on the page the invitation was
        // sent for, even if the pager has moved since.
        val position = binding.viewPager.currentItem
        val successCaseAdvancePageOrClose = { advancePageOrClose() }

        val authDataSource = (activity?.application as DataModule).authDataSource
        val driverManager = (activity?.application as DataModule).driverManager

        // Any response reaching onSuccess marks onboarding complete, but only a success code
        // records the invite. The markDriverAsInvited result is not awaited: its errors are only
        // logged and the page advances regardless.
        driverManager.sendInvitation(
            drivers[binding.viewPager.currentItem].email,
            authDataSource.emailAddress,
            authDataSource.policyNumber
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    showRequestErrorDialog(isDifferentRegularDriver)
                },
                onSuccess = {
                    (activity?.application as DataModule).authDataSource.isOnBoardingComplete = true
                    if (ApiClient.isSuccess(it)) {
                        (requireActivity().application as DataModule).driverManager.markDriverAsInvited(
                            drivers[position].email
                        ).subscribeBy(onError = { error -> AppLogger.logError(error) })

                        // Kept locally so that swiping back to this page shows a disabled button.
                        invitedDrivers[position] = true

                        successCaseAdvancePageOrClose()
                    } else if (it == ApiReturnCode.Conflict.code) {

                        showConflictDialog(isDifferentRegularDriver)

                    } else {
                        showInviteErrorDialog(isDifferentRegularDriver)
                    }
                }).addTo(disposables)
    }

    private fun updateInviteButton() {
        binding.nextButton.isEnabled = !invitedDrivers[binding.viewPager.currentItem]
        binding.nextButton.alpha =
            if (binding.nextButton.isEnabled) 1f else .5f // 50% opacity
    }

    private fun updateInfoButton(isDifferentRegularDriver: Boolean) {
        // The description text acts as a skip link hidden on a DifferentRegularDriver page; its
        // listener is replaced on every page change and ignores clicks there too.
        binding.descriptionText.visibility =
            if (!isDifferentRegularDriver) View.VISIBLE else View.INVISIBLE

        binding.descriptionText.setOnClickListener {
            if (!isDifferentRegularDriver) {
                advancePageOrClose()
            }
        }
    }

    private fun updateSwipeDirection() {
        binding.viewPager.setAllowedSwipeDirection(getAllowedSwipeDirection(binding.viewPager))
    }

    private fun notifyClosed() {
        // A host activity that is not a FragmentListener gets a log entry instead of a crash.
        try {
            (activity as FragmentListener).onFragmentAction("com.quaravik.sensor.onboarding.otherdrivers_closed")
        } catch (ex: ClassCastException) {
            AppLogger.logMessage("Calling activity can't get callback!")
        }
    }


    /**
     * Orders drivers by the natural order of their type strings, so drivers of the same type sit
     * next to each other in the pager.
     */
    class DriverTypeComparator() : Comparator<Driver> {
        override fun compare(driver1: Driver, driver2: Driver) =
            compareValues(driver1.type, driver2.type)
    }

    /**
     * Allows no swipe from a DifferentRegularDriver page and none toward one. Example with three
     * pages where only page 2 is DifferentRegularDriver: at page 1 the earlier page is reachable
     * and the later is not, giving LEFT; at page 0 only page 1 is reachable, giving RIGHT.
     */
    fun getAllowedSwipeDirection(pager: LockableViewPager): SwipeDirection {
        if (isDifferentRegularDriver(pager.currentItem)) return SwipeDirection.NONE

        val isFirst = pager.currentItem == 0
        val isLast = pager.currentItem == pager.adapter!!.count - 1

        val canSwipeLeft = !isFirst && pager.currentItem > 0
        val canSwipeRight = !isLast && pager.currentItem < pager.adapter!!.count - 1

        val canSwipeLeftDestination = canSwipeLeft && !isDifferentRegularDriver(pager.currentItem - 1)
        val canSwipeRightDestination = canSwipeRight && !isDifferentRegularDriver(pager.currentItem + 1)

        return when {
            canSwipeLeftDestination && canSwipeRightDestination -> SwipeDirection.ALL
            canSwipeLeftDestination -> SwipeDirection.LEFT
            canSwipeRightDestination -> SwipeDirection.RIGHT
            else -> SwipeDirection.NONE
        }
    }

    /**
     * Each of the three dialogs stops the loading state; OK advances past a regular page but
     * leaves a DifferentRegularDriver page open for another attempt.
     */
    private fun showInviteErrorDialog(isDifferentRegularDriver: Boolean) {
        binding.nextButton.setLoading(false)
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(StringResourceIds.inviteErrorTitle)
                .setMessage(StringResourceIds.inviteErrorMessage)
                .setPositiveButton(StringResourceIds.dialogOk) { _, _ ->
                    if (!isDifferentRegularDriver) {
                        advancePageOrClose()
                    }
                }
                .show()
        }
    }

    /**
     * Used when the server answers with the Conflict code, so the request itself went through.
     */
    private fun showConflictDialog(isDifferentRegularDriver: Boolean) {
        binding.nextButton.setLoading(false)
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(StringResourceIds.conflictTitle)
                .setMessage(StringResourceIds.conflictMessage)
                .setPositiveButton(StringResourceIds.dialogOk) { _, _ ->
                    if (!isDifferentRegularDriver) {
                        advancePageOrClose()
                    }
                }
                .show()
        }
    }

    /**
     * Used when the request fails in onError rather than returning a code.
     */
    private fun showRequestErrorDialog(isDifferentRegularDriver: Boolean) {
        binding.nextButton.setLoading(false)
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(StringResourceIds.requestErrorTitle)
                .setMessage(StringResourceIds.requestErrorMessage)
                .setPositiveButton(StringResourceIds.dialogOk) { _, _ ->
                    if (!isDifferentRegularDriver) {
                        advancePageOrClose()
                    }
                }
                .show()
        }
    }

    /**
     * Only the first emission of getAllDrivers is used. Whether pages are shown is decided by
     * DriverUtils on the full list, while the pager gets the filtered, sorted list; a load error
     * closes the screen just as having nothing to show does.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity().application as DataModule).driverManager.getAllDrivers()
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    AppLogger.logError(it)
                    notifyClosed()
                },
                onSuccess = { drivers ->
                    this.drivers = drivers
                        .asSequence()
                        .filter { it.status == "UNINVITED" }
                        .sortedWith(DriverTypeComparator())
                        .toList()

                    if (DriverUtils(drivers).getUninvitedDriverAlertCount() > 0) {
                        invitedDrivers = BooleanArray(this.drivers.size)

                        val context = view.context
                        binding.viewPager.adapter =
                            DriverPagerAdapter(
                                context,
                                this.drivers
                            )
                        // Wired after the adapter is set because the helpers read its count and
                        // the current item.
                        binding.viewPager.addOnPageChangeListener(createPageChangeListener())
                        updateSwipeDirection()
                        binding.nextButton.setOnClickListener { sendInvitation() }
                        // Page 0 is refreshed by hand since setting the adapter does not fire
                        // onPageSelected.
                        updateInfoButton(isDifferentRegularDriver(0))
                        updateInviteButton()

                        if (this.drivers.size > 1) {
                            binding.pageIndicator.setViewPager(binding.viewPager)
                        } else {
                            binding.pageIndicator.visibility = View.INVISIBLE
                        }
                    } else {
                        notifyClosed()
                    }

                }).addTo(disposables)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = OnboardingBinding.inflate(inflater, container, false)

        utils.trackScreen(AnalyticsService.Screen.OnboardingOtherDrivers)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing first stops pending callbacks that would otherwise read the nulled binding.
        disposables.clear()
        _binding = null
    }
}
