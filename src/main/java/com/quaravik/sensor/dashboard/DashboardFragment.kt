/*
 * Drives the dashboard screen in one of two ways, chosen by the feature config's showNewDesign
 * flag: it either hosts a ComposeView backed by a Koin view model, or it inflates a view-binding
 * layout that an injected presenter fills through the DashboardView callbacks. In the layout path,
 * onCreateView inflates the binding, onViewCreated and onResume ask the presenter to load, and the
 * presenter then calls methods such as showSummary, showJourney, showError or showNoData to set up
 * the banners, mileage gauge, cycle list and date header. Click streams are Observables whose
 * emitters are fed by click listeners placed on binding views when a subscriber subscribes. Scroll
 * positions of the cycle list and the root scroll view are saved in SessionPreferences under two
 * keys and read back by restoreScrollPositions. onDestroyView detaches the presenter and drops the
 * binding.
 */
package com.quaravik.sensor.dashboard

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import base.BaseFragment

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.MileageStatus
import com.quaravik.sensor.basedata.toGregorianCalendar
import com.quaravik.sensor.mileage.MileageGaugeView
import com.quaravik.sensor.dashboard.presentation.DashboardViewModel

import com.daldevo.abstractionsutils.utils.AnalyticsTracker

import common.BannerTracker
import common.SessionPreferences

import dashboard.DashboardPresenter
import dashboard.DashboardView
import dashboard.FirstJourneyOverlayDialog
import dashboard.InfoOverlayDialog
import dashboard.R

import databinding.DashboardBinding

import helpers.FeedbackTracker
import helpers.JourneyStatsBinder
import helpers.MileageGaugeBinder
import helpers.MileageGaugeCallback
import com.quaravik.sensor.baseui.helpers.UIComponentsController

import interfaces.UseFeedbackDataCache

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.text.SimpleDateFormat
import java.util.GregorianCalendar

import logging.AppLogger

import navigation.NavActions

import org.koin.androidx.compose.koinViewModel
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import strings.R as StringR
import theme.R as ThemeR

/**
 * Implements DashboardView so the presenter can push state into it, while BaseFragment supplies
 * analytics, locale and the title/info-button hooks overridden below.
 */
class DashboardFragment : BaseFragment(), DashboardView {
    private lateinit var rootView: View
    private var isDashboardVisible = false
    private var _binding: DashboardBinding? = null
    /**
     * Logs when _binding is unset, but the !! still throws, so any access before onCreateView,
     * after onDestroyView, or in the Compose path (where _binding is never assigned) fails with a
     * NullPointerException.
     */
    private val binding: DashboardBinding
        get() {
            if (_binding == null) {
                AppLogger.log("_binding is not yet set-up - need to call after onCreateView. This might be because it's not visible atm")
            }
            return _binding!!
        }

    private val mainFeatureConfig: MainFeatureConfig by inject()
    /**
     * Both flags are fixed at true and are returned unchanged by showNewDesign() and
     * hasInfoButton().
     */
    private val showNewDesignFlag: Boolean = true
    private val hasInfoButtonFlag: Boolean = true

    private lateinit var composeView: ComposeView
    private var viewModel: DashboardViewModel? = null

    private val authDataSource: AuthDataSource by inject()
    private val prefUtil: SessionPreferences by inject()

    /**
     * Resolved lazily by Koin on first access, with the host activity's feedback data cache as its
     * parameter, so the host activity must implement UseFeedbackDataCache or the cast throws.
     */
    val presenter: DashboardPresenter by inject { parametersOf((activity as UseFeedbackDataCache).feedbackDataCache()) }

    /**
     * Computed once, on first use, from whatever policy number authDataSource holds at that
     * moment; later policy changes are not picked up.
     */
    private val isJourneyRecordingPolicy: Boolean by lazy { authDataSource.isJourneyRecordingPolicy(authDataSource.viewPolicyNumber) }

    override fun getTitle() = getString(StringR.string.insurer_name)
    override fun hasInfoButton() = hasInfoButtonFlag
    override fun showNewDesign() = showNewDesignFlag

    override fun navigateHome() {
        // Navigates only while the dashboard is the current destination, because the home action
        // is looked up from the current destination.
        if (findNavController().currentDestination?.id == R.id.dashboardFragment) {
            findNavController().navigate(R.id.action_home)
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log("resuming in DashboardFragment")
        // In the Compose design the view model owns the data, so the presenter is only asked to
        // reload for the layout design; its second argument is false here, but true in
        // onViewCreated.
        if (!mainFeatureConfig.showNewDesign) {
            presenter.loadData(this, false)
        }
    }


    override fun isDashboardShown(): Boolean {
        return isDashboardVisible
    }

    override fun closeClicks(): Observable<Unit> {
        // Hides the overlay's close button when its localized title resolves to an empty string;
        // this touches binding, so it only works in the layout path.
        if (getString(StringR.string.close_button_title).isEmpty()) {
            binding.loadingOverlay.closeButton.visibility = View.GONE
        }
        // Each subscription installs a new click listener, which replaces the previous one, so
        // only the most recent subscriber gets close clicks.
        return Observable.create { subscribeCloseClicks(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is set up when the user is logged out.
        if (authDataSource.isLoggedIn) {
            // For the layout design, onViewCreated loads with true and the following onResume
            // loads again with false, so a fresh view triggers two presenter loads in that order.
            if (mainFeatureConfig.showNewDesign) {
                /** Dashboard View Composable */
                composeView.setContent {
                    findNavController()
                    // Runs inside composition, so the view model is fetched from Koin and written
                    // to the field whenever this content composes; composeView was created in
                    // onCreateView's Compose branch.
                    viewModel = koinViewModel<DashboardViewModel>()
                }
            } else {
                /** the request for refresh */
                presenter.loadData(this, true)
            }
        }
    }


    override fun infoClicks(): Observable<Unit> {
        // Clicks on the mileage gauge container feed this stream through subscribeMileageClicks.
        return Observable.create { subscribeMileageClicks(it) }
    }

    override fun restoreScrollPositions() {
        // Scroll position management
        activity?.let {
            // get the scroll position for the recyclerview
            val prefs = SessionPreferences(it)
            if (null != binding.cyclesRecycler) {
                // Falls back to position 0 when no scroll position has been saved yet.
                val recyclerViewScrollPosition = prefs.read(recyclerScrollKey, 0)
                binding.cyclesRecycler.scrollToPosition(recyclerViewScrollPosition)
            }

            // get the scroll position for the rootView scrollview
            rootView.post {
                // Posted so the scroll is applied after the pending layout pass, when the scroll
                // view has content to scroll.
                rootView.scrollTo(0, prefs.read(scrollViewScrollKey, 0))
            }
        }
    }

    override fun setDateHeader(dateStart: String, dateEnd: String) {
        // Both dates are parsed to calendars and rendered by formatDate as day, short month and
        // two-digit year.
        val startDate: String? = formatDate(dateStart.toGregorianCalendar())
        val endDate: String? = formatDate(dateEnd.toGregorianCalendar())

        if ((null == startDate) || (null == endDate) || (null == binding.dateHeader)) {
            AppLogger.log("setDateHeader issue. Start: $startDate End: $endDate" )
        }
        else {
            // The __dates string receives the two formatted dates as format arguments, start first
            // and end second.
            binding.dateHeader.text = String.format(requireContext().getString(StringR.string.__dates),
                *listOf(startDate, endDate).toTypedArray()  )

        }

    }

    override fun onRefresh() {
        refreshContent()
    }

    // Nothing to refresh by default
    fun refreshContent() {
    }

    override fun showFirstJourneyOverlay() {
        // DialogFragment.show with a transaction adds the overlay under the tag
        // "firstJourneyOverlay" and commits that transaction.
        childFragmentManager.beginTransaction().run {
            FirstJourneyOverlayDialog()
                .show(this, "firstJourneyOverlay")
        }
    }


    override fun showNoData() {
        // Sets the inactive alert banner first, then swaps the cycle list for the no-data
        // placeholder.
        showInactiveState()
        showNoTripsState()
    }

    override fun handleMileageStatus(mileageStatus: MileageStatus) {
        // Returns early when another screen is showing, so no banner analytics event is sent and
        // no navigation happens.
        findNavController().apply {
            // Ensure that this method is only used if the user is actually watching the dashboard
            if (currentDestination?.id != R.id.dashboardFragment) {
                return
            }

            showMileageBanner(mileageStatus)
            // The analytics event is sent before navigating to the mileage banner destination.
            navigate(NavActions.action_mileage_banner)

        }
    }

    private fun showMileageBanner(mileageStatus: MileageStatus) {
        val label = "DashboardMileageBanner"

        // Maps the status to an analytics suffix, so nearingLimit sends
        // "DashboardMileageBannerCloseToExceed"; any unlisted status, such as none, gives an empty
        // suffix and sends just "DashboardMileageBanner".
        val suffix = when (mileageStatus) {
            MileageStatus.onTrack -> "OnTrack"
            MileageStatus.insufficient -> "OnTrackExceed"
            MileageStatus.nearingLimit -> "CloseToExceed"
            MileageStatus.exceeded -> "Exceeded"
            MileageStatus.exceededRenewal -> "ExceededRenewal"
            MileageStatus.exceededMax -> "ExceededMax"
            MileageStatus.exceededMaxRenewal -> "ExceedMaxRenewal"
            else -> ""
        }

        BannerTracker.track(analytics, "$label$suffix")
    }

    override fun openHelpLink() {
        // Opens the help URL from the string resources with ACTION_VIEW, leaving the choice of app
        // to the system.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringR.string.dashboard_help_url))))
    }

    override fun overlayInfoClicks(): Observable<Unit> {
        // Clicks on the loading overlay's action button feed this stream.
        return Observable.create { subscribeInfoClicks(it) }
    }

    override fun showBlockingSpinner() {
        (activity as UIComponentsController).showBlockingSpinner()
    }

    override fun iconClicks(): Observable<Unit> {
        // One emitter serves both info buttons; see subscribeIconClicks.
        return Observable.create { subscribeIconClicks(it) }
    }


    override fun showSummary(
        cycles: List<CycleViewData?>,
        dateStart: String,
        dateEnd: String,
        mileage: MileageDisplay
    ) {
        // The summary is rendered only when the inflated layout has infoButton2; in that case the
        // button is shown, then cycles, mileage and the date range are filled in, in that order.
        if (null != binding.infoButton2) {
            binding.infoButton2.visibility = View.VISIBLE
            displayCycles(cycles)
            displayMileage(mileage)
            displayDateRange(dateStart, dateEnd)
        }
    }

    override fun showLoadingOverlay() {
        binding.loadingOverlay.root.visibility = View.VISIBLE
    }


    override fun hideBlockingSpinner() {
        (activity as UIComponentsController).hideBlockingSpinner()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only results for request code 50075 lead to navigation; rootView exists only in the
        // layout path.
        if (requestCode == 50075) {
            rootView.findNavController().navigate(R.id.action_request_result)
        }
    }

    override fun showRetry() {
        (activity as UIComponentsController).showRetry()
    }

    override fun showJourney(
        localisedDayResId: Int,
        localisedCurrencyResId: Int,
        tripCycles: List<CycleViewData?>,
        isAutomated: Boolean,
        distance: Int,
        mileageDisplay: MileageDisplay
    ) {
        // Fills the stats banner first, then the mileage gauge, then the cycle list.
        showJourneyStats(localisedDayResId, localisedCurrencyResId, isAutomated, distance)
        displayMileage(mileageDisplay)
        displayCycles(tripCycles)
    }

    override fun isOtherDriversDeepLink(): Boolean {
        // Only the first argument key is checked; with no arguments the key is empty and the
        // method returns false.
        val otherDriverDeepLinkKey = arguments?.keySet()?.firstOrNull() ?: ""

        if (otherDriverDeepLinkKey.isNotEmpty()) {
            if (arguments?.get(otherDriverDeepLinkKey) is Intent) {
                // Compares the encoded path of the Intent's data with the stored path; if the
                // Intent has no data, the path is null and never equals the stored string, so the
                // result is false.
                val appLinkPath = prefUtil.read("com.quaravik.sensor.onboarding.otherdrivers_path", "")

                val deepLinkPath = (arguments?.get(otherDriverDeepLinkKey)!! as Intent).data?.encodedPath

                return deepLinkPath == appLinkPath
            }
        }

        return false
    }

    override fun showInfoOverlay() {
        childFragmentManager.beginTransaction().run {
            InfoOverlayDialog().show(this, "infoOverlay")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.log("DashboardFragment onCreateView")
        // The screen is tracked each time a view is created, in both designs.
        analytics.trackScreen(AnalyticsTracker.AnalyticsEvent.Dashboard)

        // Compose design: returns a new ComposeView and stores it in composeView (apply with an
        // empty block returns the view itself). Layout design: inflates the binding without
        // attaching it, notifies the host activity, and keeps the root as rootView for scrolling.
        return if (mainFeatureConfig.showNewDesign) {
            ComposeView(requireContext()).apply {
                composeView = apply { }
            }
        } else {
            _binding = DashboardBinding.inflate(inflater, container, false)
            (activity as UIComponentsController).onDashboardCreated()
            rootView = binding.root
            rootView
        }
    }

    override fun hideProgress() {
        binding.progressBar.visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter so it stops calling into this view, and clears the binding
        // because the view hierarchy is gone; binding access throws after this.
        presenter.detach()
        _binding = null
    }

    override fun showError() {
        // The error state hides the info button and mileage gauge, shows the error banner and puts
        // the no-mileage placeholder in place of the list.
        if (null != binding.infoButton2) {
            binding.infoButton2.visibility = View.GONE
            showErrorState()
            binding.dashboardMileage.visibility = View.GONE
            showNoMileageState()
        } else {
            AppLogger.log("infoButton2 is null")
        }
    }

    private fun displayCycles(cycles: List<CycleViewData?>) {
        if (null != binding.cyclesRecycler) {
            val context = binding.cyclesRecycler.context
            // FeedbackTracker decides which cycles to hide for this policy type, and
            // CycleAdapter.map applies that choice to the cycles before they reach the adapter.
            val nonDisplayCycles = FeedbackTracker(context).shouldHideCycles(isJourneyRecordingPolicy)
            val showMetaData: Boolean = presenter.showMetaData()
            binding.cyclesRecycler.isNestedScrollingEnabled = true
            // A new adapter is built on every call, with saveScrollState passed as its callback.
            binding.cyclesRecycler.adapter = CycleAdapter(
                CycleAdapter.map(cycles, nonDisplayCycles),
                showMetaData, locale) { saveScrollState() }
            binding.cyclesRecycler.visibility = View.VISIBLE
            // saveScrollState casts this layout manager to LinearLayoutManager, so it has to stay
            // linear.
            binding.cyclesRecycler.layoutManager = LinearLayoutManager(context)

            // make sure we set the height for the recycler view
            binding.cyclesRecycler.layoutParams.height = binding.cyclesContainer.height

            // hide the instruction placeholder
            binding.placeholder.visibility = View.GONE

            // recolor the background for trips
            binding.cyclesContainer.setBackgroundColor(ContextCompat.getColor(requireActivity(), ThemeR.color.trips_background))
        }
    }

    private fun showJourneyStats(
        localisedDayResId: Int,
        localisedCurrencyResId: Int,
        isAutomated: Boolean,
        distance: Int
    ) {
        if (null != binding.journeyStats) {
            // Built only for its side effect of binding the stats view; the instance is not kept.
            JourneyStatsBinder(
                binding.journeyStats.root, localisedDayResId, localisedCurrencyResId,
                true, isAutomated, distance, locale
            )

            // The stats banner and the alert banner share the same spot, so one is shown and the
            // other hidden.
            binding.statsBanner.visibility = View.VISIBLE
            binding.alertBanner.visibility = View.GONE
        }
    }

    private fun displayMileage(mileage: MileageDisplay) {
        if (null != activity) {
            (activity as UIComponentsController).setUserNeedsToTakeAction(mileage.userNeedsToTakeActon)
            if (null != binding.dashboardMileage) {
                // A status of none hides the gauge entirely; any other status binds and shows it.
                if (mileage.mileageStatus === MileageStatus.none) {
                    binding.dashboardMileage.visibility = View.GONE
                } else {
                    val progressNumber = binding.dashboardMileage.findViewById<TextView>(R.id.mileageProgressNumber)
                    val progressGauge = binding.dashboardMileage.findViewById<MileageGaugeView>(R.id.mileageProgressGauge)
                    // Built for its side effect of binding the number text and gauge view to the
                    // mileage data.
                    MileageGaugeBinder(
                        binding.dashboardMileage, progressNumber, progressGauge, mileage,
                        MileageGaugeCallback()
                    )

                    binding.dashboardMileage.visibility = View.VISIBLE
                }
            }
        } else {
            AppLogger.log("Activity is null in displayMileage")
        }
    }

    private fun showNoTripsState() {
        // Sets the no-data image and texts, then swaps the list for the placeholder.
        if (null != binding.placeholderImage) {
            binding.placeholderImage.setImageResource(ThemeR.drawable.no_data_placeholder)
            binding.placeholderTitle.text = getString(StringR.string.v_no_journey_data_title)
            binding.placeholderInfo.text = getString(StringR.string.v_no_journey_data_info)

            // hide the recycler view and show the placeholder
            binding.cyclesRecycler.visibility = View.GONE
            binding.placeholder.visibility = View.VISIBLE
        }
    }

    private fun showInactiveState() {
        // Also hides infoButton2, because the inactive banner takes the place of the stats banner.
        if (null != binding.alertTitle) {
            binding.alertTitle.text = getString(StringR.string.error_journey_data_title)
            binding.alertButton.text = getString(StringR.string.error_journey_data_button_label)

            // hide the notification banner
            binding.statsBanner.visibility = View.GONE
            binding.alertBanner.visibility = View.VISIBLE
            binding.infoButton2.visibility = View.GONE

            // recolor the banner for the no trips state
            binding.alertBanner.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    ThemeR.color.inactive_banner_background
                )
            )
        }
    }

    private fun displayDateRange(dateStart: String, dateEnd: String) {
        // The dates are formatted the same way as in setDateHeader.
        val startDate = formatDate(dateStart.toGregorianCalendar())
        val endDate = formatDate(dateEnd.toGregorianCalendar())

        binding.alertTitle.text = String.format(
            requireContext().getString(StringR.string.__dates),
            *listOf(startDate, endDate).toTypedArray()
        )

        // recolor the banner for current trips
        binding.alertTitle.text = getString(StringR.string.v_journey_data_title)
        // Recolours the alert banner for current trips and sets the button text before the banner
        // is shown.
        binding.alertBanner.setBackgroundColor(ContextCompat.getColor(requireActivity(), ThemeR.color.current_trips_background))
        binding.alertButton.text = getString(StringR.string.start_any_route)

        // show current trips fixed alert
        binding.alertBanner.visibility = View.VISIBLE
    }


    private fun showNoMileageState() {
        // Unlike showNoTripsState, this reaches the placeholder views without a null check, so the
        // layout must contain them.
        binding.placeholderImage.setImageResource(ThemeR.drawable.no_data_placeholder)
        binding.placeholderTitle.setText(StringR.string.v_no_mileage_info_title)
        binding.placeholderInfo.setText(StringR.string.v_no_mileage_info_label)

        // recolor the background for the no mileage state
        binding.cyclesContainer.setBackgroundColor(ContextCompat.getColor(requireActivity(), ThemeR.color.no_mileage_background))

        // hide the recycler view and show the placeholder
        binding.cyclesRecycler.visibility = View.GONE
        binding.placeholder.visibility = View.VISIBLE
    }

    private fun showErrorState() {
        // Error texts are set first; the error colours below are applied to the banner, the button
        // background, and the text of both the button and the title.
        binding.alertTitle.text = getString(StringR.string.error_journey_data_title)
        binding.alertButton.text = getString(StringR.string.error_journey_data_button_label)

        // show the notification banner
        binding.alertBanner.visibility = View.VISIBLE
        binding.statsBanner.visibility = View.GONE

        // recolor the banner for the error state
        binding.alertBanner.setBackgroundColor(ContextCompat.getColor(requireActivity(), ThemeR.color.error_background))
        binding.alertButton.setBackgroundColor(ContextCompat.getColor(requireActivity(), ThemeR.color.error_background))
        binding.alertButton.setTextColor(ContextCompat.getColor(requireActivity(), ThemeR.color.error_text))
        binding.alertTitle.setTextColor(ContextCompat.getColor(requireActivity(), ThemeR.color.error_text))
    }

    private fun formatDate(calendar: GregorianCalendar): String? {
        // Formats with no day padding, an abbreviated month in the fragment's locale and a
        // two-digit year, then removes every '.', so locales whose short month names end with a
        // period show them without it.
        val sdf = SimpleDateFormat("d MMM yy", locale)
        return sdf.format(calendar.time).replace(".", "")
    }

    /**
     * The emitter only ever receives onNext; it is never completed or errored.
     */
    @SuppressLint("CheckResult")
    private fun subscribeCloseClicks(emitter: ObservableEmitter<Unit>) {
        binding.loadingOverlay.closeButton.setOnClickListener { view: View? ->
            emitter.onNext(Unit)
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeInfoClicks(emitter: ObservableEmitter<Unit>) {
        binding.loadingOverlay.actionButton.setOnClickListener { view: View? ->
            emitter.onNext(Unit)
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeIconClicks(emitter: ObservableEmitter<Unit>) {
        // Both info buttons feed the same emitter, so a click on either one emits a single Unit.
        for (view in listOf(binding.infoButton, binding.infoButton2)) {
            view.setOnClickListener { v: View? -> emitter.onNext(Unit) }
        }
    }

    private fun subscribeMileageClicks(emitter: ObservableEmitter<Unit>) {
        // Each subscription replaces the gauge container's click listener, as with the other click
        // streams.
        binding.dashboardMileage.setOnClickListener { view: View? ->
            emitter.onNext(Unit)
        }
    }

    /**
     * Key for the first visible cycle-list position, written by saveScrollState and read by
     * restoreScrollPositions.
     */
    val recyclerScrollKey = "com.quaravik.sensor.dashboard.recycler_scroll_key"

    /**
     * Key for the root scroll view's vertical offset, in pixels.
     */
    private val scrollViewScrollKey = "com.quaravik.sensor.dashboard.scrollview_scroll_key"

    override fun resetScrollPositions() {
        // Writes 0, the same value restoreScrollPositions uses as its default, so the next restore
        // starts at the top.
        prefUtil.write(recyclerScrollKey, 0)
        prefUtil.write(scrollViewScrollKey, 0)
    }

    fun saveScrollState() {
        // Stores the first visible item index, which is RecyclerView.NO_POSITION (-1) when no item
        // is visible, and then the root view's current scrollY.
        prefUtil.write(
            recyclerScrollKey,
            (binding.cyclesRecycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        )
        prefUtil.write(scrollViewScrollKey, rootView.scrollY)
    }
}
