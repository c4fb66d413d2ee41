/*
 * Shows a policy's mileage status and offers a quote from it. After the view is created, the
 * injected presenter is attached. onMileageDisplay then either fills in the gauge, mileage
 * figures, status banner and quote button, or shows an inactive-policy message when the status is
 * none. A click on the quote button logs an analytics event and works out the days left until the
 * policy end date. It then navigates to the mileage calculator if a quote is possible, or to the
 * no-quote screen otherwise. The binding and the presenter link exist only from onCreateView to
 * onDestroyView.
 */
package com.quaravik.sensor.mileage

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import theme.MileageStatusColors
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.MileageStatus
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.AnalyticsTracker
import app.device.AppConfig
import app.device.DateUtils
import app.device.EventTracker
import layouts.MileageLayoutBinding
import app.mileage.DrawableIds
import app.mileage.MileageColorProvider
import app.mileage.MileageDisplayListener
import app.mileage.MileageGaugeUpdater
import app.mileage.MileagePresenter
import org.koin.core.component.inject
import app.resources3.StringResourceIds
import java.util.Date

class MileageFragment : BaseFragment(), MileageDisplayListener {

    private lateinit var rootView: View
    private var _binding: MileageLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, where _binding is null.
     */
    private val binding get() = _binding!!
    private var quoteReady = false
    /**
     * Set only by onMileageDisplay for a status other than none; navigateToQuote reads it and
     * fails if it was never set.
     */
    private lateinit var currentMileage: MileageDisplay

    val presenter: MileagePresenter by inject()

    override val title get() = this.getString(StringResourceIds.mileageTitle)

    override val isNavigationBack = true
    override val isActionBarVisible = true
    /**
     * Days between now and the policy end date, set in navigateToQuote; keeps its old value when
     * the end date is empty, but it is only sent on when the date is present.
     */
    private var quoteId: Long = 0

    override val isTransparent: Boolean get() = quoteReady

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attach(this, true)

        // Both panels start hidden until the first onMileageDisplay picks which one to show.
        binding.mileageLayout.visibility = View.INVISIBLE
        binding.inactiveMessageView.visibility = View.INVISIBLE

        binding.quoteButton.setOnClickListener { navigateToQuote() }
    }

    override fun onMileageDisplay(mileage: MileageDisplay) {
        // Status none means no mileage to show, so the inactive message is chosen instead, and
        // currentMileage keeps any earlier value.
        if (mileage.mileageStatus != MileageStatus.none) {
            currentMileage = mileage
            showMileage(mileage)
        } else {
            showInactiveMessage(mileage)
        }
    }

    private fun showMileage(display: MileageDisplay) {
        // The same provider feeds the gauge and, as MileageStatusColors, the status bar and button
        // tints, so all of them match.
        val colorProvider = MileageColorProvider()
        context?.let {
            MileageGaugeUpdater(
                context = it,
                mileageGaugeView = binding.mileageGaugeView,
                mileage = display,
                mileageColor = colorProvider
            )
        }
        binding.mileageLayout.visibility = View.VISIBLE
        binding.mileageGaugeView.visibility = View.VISIBLE
        binding.inactiveMessageView.visibility = View.INVISIBLE
        bindMileageValues(display)
        bindStatus(display, colorProvider)

        // The event name carries the enum name, e.g. status exceeded logs "Mileage_exceeded".
        utils.track("Mileage_" + display.mileageStatus.name)
    }

    private fun showInactiveMessage(display: MileageDisplay) {
        binding.mileageLayout.visibility = View.INVISIBLE
        binding.inactiveMessageView.visibility = View.VISIBLE

        val currentDate = Date(System.currentTimeMillis())
        // Checks run in order, so a policy that is both inactive and past its end date shows the
        // inactive-policy text; only an active policy whose end date is not before now gets the
        // previous-term text.
        when {
            !isActivePolicy(display.policyNumber) -> {
                utils.track("MileageInactivePolicy")
                binding.inactiveMessageView.setText(StringResourceIds.title)
            }
            isPolicyEndDateBefore(display.policyNumber, currentDate) -> {
                utils.track("MileageAfterEndDate")
                binding.inactiveMessageView.setText(StringResourceIds.newInactiveMsg)
            }
            else -> {
                utils.track("MileagePreviousTerm")
                binding.inactiveMessageView.setText(StringResourceIds.message)
            }
        }
    }

    private fun formatMiles(miles: Int): String {
        // E.g. 1200 becomes "1200 " followed by the localized abbreviation.
        return "$miles ${this.getString(StringResourceIds.mileageAbbreviation)}"
    }

    private fun navigateToQuote() {
        // Only the six over-limit or near-limit statuses log an event, e.g. exceeded logs
        // "MileageQUOTEExceeded"; onTrack and any other status log nothing.
        when (currentMileage.mileageStatus) {
            MileageStatus.insufficient -> trackQuoteEvent("OnTrackExceededMileage")
            MileageStatus.nearingLimit -> trackQuoteEvent("CloseToGoingOver")
            MileageStatus.exceeded -> trackQuoteEvent("Exceeded")
            MileageStatus.exceededRenewal -> trackQuoteEvent("ExceededRenewal")
            MileageStatus.exceededMax -> trackQuoteEvent("ExceededMax")
            MileageStatus.exceededMaxRenewal -> trackQuoteEvent("ExceededMaxRenewal")
            else -> { }
        }

        val endDate = presenter.getPolicyEndDate(currentMileage.policyNumber)

        // days left until the policy end date, only when that date is known
        if (endDate.isNotEmpty()) {
            // Counts the days from the current time, with a zone offset taken from
            // AppConfig.locale, to the end date string.
            quoteId = DateUtils.daysBetween(DateUtils.nowIsoWithOffset(AppConfig.locale), endDate)
        }

        if (currentMileage.canQuote) {
            val action = MileageDirections.toMileageCalculator()

            if (endDate.isNotEmpty()) {
                action.setDaysLeftInPolicy(this.quoteId)
            }

            findNavController().navigate(action)
        } else {
            // A missing recommendation is passed as 0, since the navigation argument takes an Int.
            val recommendedMileage = currentMileage.recommendedPurchaseMiles ?: 0
            val action = MileageDirections.toMileageNoQuote()
            action.setRecommendedMileage(recommendedMileage)
            action.setNoQuoteReason(currentMileage.mileageQuoteReason)

            if (endDate.isNotEmpty()) {
                action.setDaysLeftInPolicy(this.quoteId)
            }

            findNavController().navigate(action)

        }
    }

    /**
     * Returns "" for onTrack and any other status, but bindStatus hides the title for onTrack, so
     * that empty text is not shown there.
     */
    private fun getStatusTitle(status: MileageStatus): String {
        return when (status) {
            MileageStatus.insufficient ->  getString(StringResourceIds.insufficientTitle)
            MileageStatus.nearingLimit -> getString(StringResourceIds.nearingLimitTitle)
            MileageStatus.exceeded -> getString(StringResourceIds.exceededTitle)
            MileageStatus.exceededRenewal -> getString(StringResourceIds.exceededRenewalTitle)
            MileageStatus.exceededMax -> getString(StringResourceIds.exceededMaxTitle)
            MileageStatus.exceededMaxRenewal -> getString(StringResourceIds.exceededMaxRenewalTitle)
            else -> ""
        }
    }

    /**
     * Gives a drawable id, not a color: nearingLimit and all four exceeded variants share the
     * warning icon, and unknown statuses fall back to the on-track icon.
     */
    private fun getStatusColorRes(status: MileageStatus) =
        when (status) {
            MileageStatus.insufficient -> DrawableIds.insufficientIcon
            MileageStatus.nearingLimit -> DrawableIds.warningIcon
            MileageStatus.onTrack -> DrawableIds.onTrackIcon
            MileageStatus.exceeded -> DrawableIds.warningIcon
            MileageStatus.exceededRenewal -> DrawableIds.warningIcon
            MileageStatus.exceededMax -> DrawableIds.warningIcon
            MileageStatus.exceededMaxRenewal -> DrawableIds.warningIcon
            else -> DrawableIds.onTrackIcon
        }

    private fun getStatusMessage(status: MileageStatus) =
        when (status) {
            MileageStatus.insufficient -> getString(StringResourceIds.insufficientMsg)
            MileageStatus.nearingLimit -> getString(StringResourceIds.nearingLimitMsg)
            MileageStatus.onTrack -> getString(StringResourceIds.onTrackMsg)
            MileageStatus.exceeded -> getString(StringResourceIds.exceededMsg)
            MileageStatus.exceededRenewal -> getString(StringResourceIds.exceededRenewalMsg)
            MileageStatus.exceededMax -> getString(StringResourceIds.exceededMaxMsg)
            MileageStatus.exceededMaxRenewal -> getString(StringResourceIds.exceededMaxRenewalMsg)
            else -> ""
        }


    private fun bindMileageValues(display: MileageDisplay) {
        binding.declaredMileageView.text = formatMiles(display.currentDeclaredMileage)
        binding.actualMileageView.text = formatMiles(display.actualMileage)
        // The projected value goes through toInt before formatting, so the figure is shown as a
        // whole number.
        binding.projectedMileageView.text = formatMiles(display.projectedMileage.toInt())

        val endDate = presenter.getPolicyEndDate(display.policyNumber)

        // This view shows the policy end date fetched from the presenter and formatted for the
        // locale, not the policy number.
        binding.policyNumberView.text = presenter.formatDate(endDate, locale)
    }

    private fun bindStatus(display: MileageDisplay, colorProvider: MileageStatusColors) {
        binding.statusBackground.setBackgroundColor(
                colorProvider.barColor(
                        display.mileageStatus,
                        requireContext()
                )
        )
        binding.statusMessageView.text = getStatusMessage(display.mileageStatus)
        // On-track has no title, so the view is GONE, which also frees its layout space; other
        // statuses set the text and show it again.
        if (display.mileageStatus == MileageStatus.onTrack) {
            binding.statusTitleView.visibility = View.GONE
        } else {
            binding.statusTitleView.text = getStatusTitle(display.mileageStatus)
            binding.statusTitleView.visibility = View.VISIBLE
        }
        binding.statusIconView.setImageResource(getStatusColorRes(display.mileageStatus))
        updateGaugeColor(display.mileageStatus, colorProvider)
    }


    private fun updateGaugeColor(status: MileageStatus, colorProvider: MileageStatusColors) {
        // The quote button is shown for every status except onTrack, tinted with that status's
        // color.
        if (status != MileageStatus.onTrack) {
            binding.quoteButton.visibility = View.VISIBLE
            // SRC_ATOP paints the tint only where the button background is already drawn, so its
            // shape is kept.
            binding.quoteButton.background.setColorFilter(colorProvider.tintColor(
                    status, requireContext()),
                    PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.quoteButton.visibility = View.GONE
        }
    }


    private fun trackQuoteEvent(miles: String) {
        // Prefixes the label, e.g. "Exceeded" becomes "MileageQUOTEExceeded".
        utils.track("MileageQUOTE$miles")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment framework adds the returned root to the
        // container.
        _binding = MileageLayoutBinding.inflate(inflater, container, false)
        rootView = binding.root
        AnalyticsService.Screen.Mileage.apply {
            // Logs the screen each time the view is created, including on return from the back
            // stack.
            utils.trackScreen(this)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the binding is cleared, so it is no longer linked to
        // the fragment once the views are gone.
        presenter.detach()
        _binding = null
    }

    fun isActivePolicy(policyNumber: String): Boolean {
        // Builds a new data source on each call; the same holds for the end-date check below.
        return UserAssociationDataSourceImpl().isActivePolicy(policyNumber)
    }

    fun isPolicyEndDateBefore(policyNumber: String, date: Date): Boolean {
        return UserAssociationDataSourceImpl().isPolicyEndDateBefore(policyNumber, date)
    }
}
