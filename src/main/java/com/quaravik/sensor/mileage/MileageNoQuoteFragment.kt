/*
 * Screen shown when a mileage quote cannot be given, receiving entered mileage, the no-quote
 * reason, recommended miles and days left through navigation arguments. Once the view exists, it
 * hands itself as a QuoteView to the injected QuoteCallback. Through the QuoteView methods the
 * callback can log events, show the tinted submit button, get submit clicks as an Observable, and
 * call hide. hide gathers the navigation arguments and live-chat settings into a Bundle. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package com.quaravik.sensor.mileage

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import app.base.BaseFragment
import brand.BrandConfig
import com.quaravik.sensor.basedata.ChatOrigin
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.AnalyticsTracker
import app.device.EventTracker
import io.reactivex.Observable
import app.ui.binding.FormLayoutBinding
import app.mileage.MileageColorProvider
import app.mileage.MileageNoQuoteFragmentArgs
import app.mileage.QuoteCallback
import app.mileage.QuoteView
import org.koin.core.component.inject
import app.resources3.StringResourceIds

class MileageNoQuoteFragment : BaseFragment(), QuoteView {

    private var _binding: FormLayoutBinding? = null
    /**
     * Throws if read outside the view's lifetime, where _binding is null.
     */
    private val binding get() = _binding!!

    override val isTransparent = true
    override val isNavigationBack = true
    override val isActionBarVisible = true

    override val title get() = this.getString(StringResourceIds.mileageTitle)

    val presenter: QuoteCallback by inject()

    val args: MileageNoQuoteFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FormLayoutBinding.inflate(inflater, container, false)
        AnalyticsService.Screen.MileageNoQuote.apply {
            utils.trackScreen(this)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Called only after the view exists, because the QuoteView methods reach into binding.
        presenter.onQuoteReady(this, true)
    }

    override fun showMessage(event: String) {
        // Adds the screen prefix to the event name, e.g. "Call" is logged as "MCNQCall".
        utils.track("MCNQ$event")
    }

    override fun show() {
        showButtonTint()
    }

    /**
     * Each subscription sets a new click listener on the submit button, replacing any earlier one,
     * and emits Unit per click; the stream never completes on its own.
     */
    override fun observeSelections(): Observable<Unit> =
        Observable.create<Unit> { subscriber ->
            binding.submitButton.setOnClickListener { subscriber.onNext(Unit) }
        }

    override fun hide() {
        // The live-chat ids are empty strings and the origin marks the no-quote screen; the four
        // navigation arguments follow, with the enum reason stored by name.
        val bundle = bundleOf("BUILD_TYPE" to BrandConfig(requireContext()).buildType)
        bundle.apply {
            putString("LIVECHAT_ID", "")
            putString("LIVECHAT_GROUP_ID", "")
            putString("ORIGIN", ChatOrigin.MILEAGE_NO_QUOTE.origin)
            putInt("enteredMileage", args.enteredMileage)
            putString("noQuoteReason", args.noQuoteReason.name)
            putInt("recommendedMiles", args.recommendedMileage)
            putLong("daysLeftInPolicy", args.daysLeftInPolicy)
        }
    }

    fun showButtonTint() {
        // Makes the button visible and tints its background with the provider's primary color,
        // using the same SRC_ATOP mode as the quote button on the mileage screen.
        binding.submitButton.visibility = View.VISIBLE
        binding.submitButton.background.setColorFilter(
                MileageColorProvider().primaryColor(
                        requireContext()
                ),
                PorterDuff.Mode.SRC_ATOP)
    }

}
