/*
 * Shows a mileage calculator screen whose state and actions are driven by an injected
 * QuoteListener presenter. It exposes that screen through MileageView callbacks. onViewCreated
 * registers the fragment with the presenter, and onDestroyView releases the binding and then calls
 * onDismiss. In between, the presenter fills the screen through calls such as bindMileage,
 * clear/dismiss and showQuote. It reads user actions as RxJava observables that emit the input
 * text on editor or back-key events, and Unit on button clicks. minimumMileage is shared state:
 * bindMileage sets it, and isEnabled, the key handlers and both footnote texts read it.
 */
package com.quaravik.sensor.mileage

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.device.EventTracker
import app.base.BaseFragment
import brand.BrandConfig
import app.mileage.MileageCalculatorFragmentArgs
import app.mileage.MileageColorProvider
import app.mileage.MileageView
import app.mileage.QuoteListener
import app.resources3.StringResourceIds
import app.ui.binding.DetailScrollBinding
import com.quaravik.sensor.basedata.ChatOrigin
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.QuoteReason
import com.quaravik.sensor.mileage.helpers.MileageEditText
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.AnalyticsTracker
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.koin.core.component.inject
import util.formatDistance
import util.formatTwoDecimals
import util.parsePrice

class MileageCalculatorFragment : BaseFragment(), MileageView {

    private lateinit var rootView: View
    /**
     * The binding exists only from onCreateView to onDestroyView, so every view callback must run
     * inside that window.
     */
    private var binding: DetailScrollBinding? = null
    private val colorHelper: MileageColorProvider = MileageColorProvider()
    val args: MileageCalculatorFragmentArgs by navArgs()

    val presenter: QuoteListener by inject()

    /**
     * This flag starts true and nothing here reassigns it, so isTransparent always reports true.
     */
    private var isSubmitting = true

    private val hasBackButton: Boolean = true

    /**
     * Stays 0 until bindMileage receives a non-null minimumPurchaseMiles; a later null keeps the
     * earlier value.
     */
    private var minimumMileage = 0

    private val hasTitle: Boolean = true

    override val title: String
        get() = getString(StringResourceIds.mileageCalculatorTitle)

    override val isNavigationBack get() = hasTitle

    override val isActionBarVisible get() = hasBackButton

    override val isTransparent: Boolean
        get() = isSubmitting

    /**
     * Builds its own MileageColorProvider rather than using colorHelper. SRC_ATOP paints the tint
     * only over the drawable's opaque pixels, so the button shape is kept.
     */
    private fun applyButtonTint() {
        val tint = MileageColorProvider().primaryColor(requireContext())
        val buttonView = getBinding().actionButton
        buttonView.visibility = View.VISIBLE
        buttonView.background.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * The non-null assertion throws if this is called before onCreateView or after onDestroyView.
     */
    private fun getBinding(): DetailScrollBinding {
        return binding!!
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DetailScrollBinding.inflate(inflater, container, false)
        rootView = getBinding().root
        // Runs on every view creation, so returning from the back stack tracks the screen again.
        utils.trackScreen(AnalyticsService.Screen.MileageCalculator)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens only after the binding exists, because presenter callbacks write
        // into the views.
        presenter.onQuoteChanged(this, true)
        // Newlines in the info text become spaces so the label reads as one line of prose.
        val label = getString(StringResourceIds.mileageCalculatorInfo).replace("\n", " ")
        getBinding().labelView.text = label
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared before onDismiss, so onDismiss must not call back into any view
        // method that uses getBinding.
        this.binding = null
        presenter.onDismiss()
    }

    /**
     * Returns false for a null or empty input; otherwise it compares the number entered. With a
     * minimum of 500, "499" gives false and "500" gives true.
     */
    override fun isEnabled(): Boolean {
        val binding = getBinding()
        val text = binding.mileageInput.text ?: return false
        if (text.isEmpty()) {
            return false
        }

        val mileage = getBinding().mileageInput.text.toString().toInt()
        return mileage >= minimumMileage
    }

    /**
     * Highlighted state: accent colours, a visible badge and a secondary background. The footnote
     * switches to the "prefix N miles." form; dismiss reverts all of these.
     */
    override fun clear() {
        getBinding().clearIcon.setColorFilter(colorHelper.accentColor(requireContext()))
        getBinding().extraView4.setTextColor(colorHelper.accentColor(requireContext()))

        getBinding().mileageInput.setTextColor(colorHelper.accentColor(requireContext()))
        getBinding().badgeIcon.visibility = View.VISIBLE
        getBinding().inputContainer.setBackgroundColor(
            colorHelper.secondaryColor(requireContext())
        )
        updateMileageText()
    }

    private fun updateMileageText() {
        // With minimumMileage 500 this gives "<minimumMileagePrefix> 500 miles.".
        val minimumMileageSuggestion = "${getString(StringResourceIds.minimumMileagePrefix)} $minimumMileage miles."
        getBinding().extraView4.text = minimumMileageSuggestion
    }

    override fun dismiss() {
        getBinding().clearIcon.setColorFilter(colorHelper.neutralColor(requireContext()))
        getBinding().extraView4.setTextColor(colorHelper.neutralColor(requireContext()))

        getBinding().mileageInput.setTextColor(colorHelper.neutralColor(requireContext()))
        getBinding().inputContainer.setBackgroundColor(Color.TRANSPARENT)
        getBinding().badgeIcon.visibility = View.GONE
        updateDeclaredText()
    }

    /**
     * Blanks the premium, fee and total views until showQuote writes them again.
     */
    override fun showLoading() {
        getBinding().extraView6.text = ""
        getBinding().noteView.text = ""
        getBinding().extraView7.text = ""
    }

    /**
     * Shows the icon and value in row four on a secondary background; finish hides them again.
     */
    override fun hideLoading() {
        getBinding().rowFour.setBackgroundColor(colorHelper.secondaryColor(requireContext()))
        getBinding().iconView.visibility = View.VISIBLE
        getBinding().valueView.visibility = View.VISIBLE
    }

    /**
     * onOriginClicked parses these three views back into numbers, so they hold the most recently
     * shown prices.
     */
    override fun showQuote(premiumText: String, fee: String, totalCostText: String) {
        getBinding().extraView6.text = premiumText
        getBinding().noteView.text = fee
        getBinding().extraView7.text = totalCostText
    }

    override fun showMileage(mileage: MileageDisplay) {
        bindMileage(mileage)
    }

    override fun setEnteredMileage(mileage: Int) {
        getBinding().mileageInput?.setText(mileage.toString())
    }

    // Below the minimum the input is highlighted; a recommendation fills the input.
    override fun reset() = clear()

    override fun showRecommendedMileage(milechart: Int) = setEnteredMileage(milechart)

    override fun showPreviousMileage(previousMileage: MileageDisplay) = bindMileage(previousMileage)

    @SuppressLint("SetTextI18n")
    fun bindMileage(mileage: MileageDisplay) {
        // Each bind reveals and tints the action button.
        applyButtonTint()

        if (mileage.minimumPurchaseMiles != null) {
            minimumMileage = mileage.minimumPurchaseMiles!!
        }
        // Runs after the minimum is updated, so the footnote shows the new value.
        updateDeclaredText()
        val miles = getString(StringResourceIds.milesUnit)
        getBinding().hintView.text = formatDistance(mileage.actualMileage, miles)
        getBinding().titleView.text =
            formatDistance(mileage.currentDeclaredMileage, miles)
        getBinding().extraView5.text =
            formatDistance(mileage.projectedMileage.toInt(), miles)

        // projectedMileage is truncated by toInt before subtracting. With projected 12345.6 and
        // declared 10000, 2345 is formatted and prefixed with "-".
        getBinding().totalView.text = "-" + formatDistance(
            mileage.projectedMileage.toInt() - mileage.currentDeclaredMileage, miles
        )

        // This writes into noteView, the same view showQuote uses for the fee, so whichever call
        // runs last decides its text.
        getBinding().noteView.text = mileage.mileageCurrency +
                formatTwoDecimals(mileage.adminFee.toDouble())

    }

    override fun showMileageAt(recommendedMileage: Int, mileage: MileageDisplay) {
        // Inside apply the action is the innermost receiver, so a setter of the action named
        // setEnteredMileage takes precedence over the fragment's own method.
        val action = MileageNoQuoteDirections.toMileageNoQuote().apply {
            setRecommendedMileage(recommendedMileage)
            // The typed mileage is read from the input at navigation time, not taken from the
            // mileage parameter.
            setEnteredMileage(getBinding().mileageInput.text.toString().toInt())
            setNoQuoteReason(QuoteReason.MaxCostCap)
            setDaysLeftInPolicy(args.daysLeftInPolicy)
        }
        findNavController().navigate(action)
    }

    /**
     * Each subscription installs new listeners on the input, replacing any earlier ones. It emits
     * the input text as a String.
     */
    override fun observeClicks(): Observable<Any> {
        return Observable.create { subscribeEditor(it) }
    }

    private fun subscribeEditor(emitter: ObservableEmitter<Any>) {
        getBinding().mileageInput.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            return@setOnEditorActionListener onEditorAction(emitter, v, actionId, event)
        }

        // An empty input is reset to "0" without emitting. Otherwise the text is emitted, and the
        // handler reports whether the value is below minimumMileage.
        getBinding().mileageInput.listener = (object : MileageEditText.BackKeyListener {
            override fun onBackKey(): Boolean {
                val text = getBinding().mileageInput.text
                if (text == null || text.isEmpty()) {
                    getBinding().mileageInput.setText("0")
                    return false
                }
                emitter.onNext(getBinding().mileageInput.text.toString())
                val mileage = getBinding().mileageInput.text.toString().toInt()
                return mileage < minimumMileage
            }
        })
    }

    private fun onEditorAction(
        emitter: ObservableEmitter<Any>,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // A null event covers editor actions that come without a KeyEvent. Returning true marks
        // the action handled, so the default Done handling is skipped when the value is below the
        // minimum; with minimum 500, "300" emits and returns true.
        if (actionId == EditorInfo.IME_ACTION_DONE || event == null) {
            val text = getBinding().mileageInput.text
            if (text == null || text.isEmpty()) {
                // The presenter is not notified of this reset, because nothing is emitted.
                getBinding().mileageInput.setText("0")
                return false
            }
            emitter.onNext(getBinding().mileageInput.text.toString())
            val mileage = getBinding().mileageInput.text.toString().toInt()
            return mileage < minimumMileage
        }
        return false
    }

    /**
     * Each subscription replaces the action button's click listener and emits Unit once per click.
     */
    override fun observeInput(): Observable<Any> {
        return Observable.create { subscribeClicks(it) }
    }

    private fun subscribeClicks(emitter: ObservableEmitter<Any>) {
        getBinding().actionButton.setOnClickListener { emitClick(emitter, it) }
    }

    private fun emitClick(emitter: ObservableEmitter<Any>, view: View) {
        emitter.onNext(Unit)
    }

    override fun isCheckBoxChecked(): Boolean {
        return getBinding().checkBox.isChecked
    }

    /**
     * Nothing is shown on screen: the event is tracked with an "MC_" prefix, so "Submit" becomes
     * "MC_Submit".
     */
    override fun showMessage(event: String) {
        utils.track("MC_$event")
    }

    fun updateDeclaredText() {
        // With minimumMileage 500 this gives "*500 <minimumMileageSuffix>".
        val minAmountText = "*$minimumMileage ${getString(StringResourceIds.minimumMileageSuffix)}"
        getBinding().extraView4.text = minAmountText
    }

    override fun finish() {
        getBinding().rowFour.setBackgroundColor(Color.TRANSPARENT)
        getBinding().iconView.visibility = View.GONE
        getBinding().valueView.visibility = View.GONE
    }

    override fun onOriginClicked() {
        // Builds the live chat arguments; the bundle is not passed on.
        val bundle = bundleOf("BUILD_TYPE" to BrandConfig(requireContext()).buildType)
        bundle.putString("LIVECHAT_ID", "")
        bundle.putString("LIVECHAT_GROUP_ID", "")
        bundle.putString("ORIGIN", ChatOrigin.MILEAGE_QUOTE.origin)
        // The quote figures are parsed back from the displayed strings, so they reflect the last
        // showQuote or bindMileage text.
        bundle.putInt("enteredMileage", getBinding().mileageInput.text.toString().toInt())
        bundle.putDouble("premium", parsePrice(getBinding().extraView6.text.toString()))
        bundle.putDouble("fee", parsePrice(getBinding().noteView.text.toString()))
        bundle.putDouble("totalPrice", parsePrice(getBinding().extraView7.text.toString()))
        bundle.putLong("daysLeftInPolicy", args.daysLeftInPolicy)
    }
}
