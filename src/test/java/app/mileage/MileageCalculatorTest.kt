/*
 * Drives MileagePurchasePresenter against a recording fake MileageView and a MileageManagerImpl
 * over a freshly cleared Realm that holds one saved Mileage for the policy the auth proxy reports.
 * onQuoteChanged starts the presenter. Typed miles are then pushed through the view's
 * ReplaySubject, and each reaction the presenter asks for is appended to the screen's shown list
 * as a string. The presenter's results reach the main looper asynchronously, so idleUntil pumps it
 * until the expected number of entries has arrived. The list is cleared before each input, so each
 * assertion sees only that input's output.
 */
package app.mileage

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.basedata.MileageManagerImpl
import com.quaravik.sensor.basedata.model.Mileage
import com.quaravik.sensor.basedata.model.MileageDisplay
import com.quaravik.sensor.basedata.model.MileageStatus
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import io.realm.Realm
import java.lang.reflect.Proxy
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Nothing in the program opens the mileage calculator, so its presenter is driven as the
 * calculator fragment drives it, over the policy's stored mileage: the quote is miles times the
 * price per mile plus the admin fee, and typed miles must lie between the minimum and maximum.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MileageCalculatorTest {
    /** What the calculator screen was asked to show. */
    private class CalculatorScreen : MileageView {
        /**
         * Entries in the order the presenter made the calls; a fixed string stands for each call,
         * with its arguments where they are recorded.
         */
        val shown = mutableListOf<String>()
        /**
         * A ReplaySubject hands every earlier value to a subscriber that joins later, so an input
         * is not lost whenever the presenter subscribes.
         */
        val input: ReplaySubject<Any> = ReplaySubject.create()
        /**
         * Only the position is recorded; the MileageDisplay argument is dropped.
         */
        override fun showMileageAt(position: Int, mileage: MileageDisplay) { shown += "at $position" }
        /**
         * Records header, quote and action separated by spaces; for example "quote £50.00 25.00
         * £75.00".
         */
        override fun showQuote(header: String, quote: String, action: String) { shown += "quote $header $quote $action" }
        override fun dismiss() { shown += "dismiss" }
        override fun clear() = Unit
        override fun isVisible() = true
        override fun reset() { shown += "reset" }
        override fun showLoading() = Unit
        override fun hideLoading() = Unit
        override fun finish() = Unit
        override fun isEnabled() = true
        /**
         * The message string is recorded as given, so the assertions compare the presenter's
         * message texts directly.
         */
        override fun showMessage(message: String) { shown += message }
        override fun showPreviousMileage(previousMileage: MileageDisplay) = Unit
        override fun observeInput(): Observable<Any> = input
        /**
         * Never emits, so only typed input drives the presenter after the first quote.
         */
        override fun observeClicks(): Observable<Any> = Observable.never()
        /**
         * Records the recommended mile count the presenter passes in.
         */
        override fun showRecommendedMileage(milechart: Int) { shown += "recommended $milechart" }
        override fun showMileage(mileage: MileageDisplay) = Unit
        override fun setEnteredMileage(mileage: Int) = Unit
        override fun isCheckBoxChecked() = false
        override fun onOriginClicked() = Unit
    }

    /**
     * Answers true to shouldShowMileage and null to every other method.
     */
    private val mainFeatureConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainFeatureConfig::class.java)) { _, method, _ ->
        if (method.name == "shouldShowMileage") true else null
    } as MainFeatureConfig

    /**
     * Reports "P-1" as the viewed policy, the same number the saved Mileage carries, so the
     * manager's lookup finds it.
     */
    private val authDataSource = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
        if (method.name == "getViewPolicyNumber") "P-1" else null
    } as AuthDataSource

    /**
     * Runs up to 100 rounds of idling the main looper, returning as soon as count entries exist
     * and otherwise sleeping 20 ms, about two seconds in all. It never fails by itself; the
     * assertion that follows does.
     */
    private fun idleUntil(screen: CalculatorScreen, count: Int) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.shown.size >= count) return
            Thread.sleep(20)
        }
    }

    @Test
    fun quotesTheRecommendedAndTypedMilesWithinTheBounds() {
        Realm.init(ApplicationProvider.getApplicationContext())
        // Clears the feedback-app Realm, so the manager sees only the Mileage saved below.
        FeedbackAppRealmModule.realmInstance.executeTransaction { it.deleteAll() }
        // The base URL points at the loopback address, and the quote in this test comes from the
        // saved Mileage.
        val manager = MileageManagerImpl(authDataSource, "http://127.0.0.1/", mainFeatureConfig, ApplicationProvider.getApplicationContext())
        // 0.05 per mile, 1000 miles recommended, 500 to 2000 miles can be bought, admin fee 25.
        manager.saveRemoteMileage(Mileage("P-1", "£", 0.05, 9000, 9500.0, 4000, 1000, MileageStatus.nearingLimit.ordinal,
            500, 2000, 25, true, 0, GregorianCalendar()))
        // A fresh screen, so shown starts empty.
        val screen = CalculatorScreen()

        // With the recommended 1000 miles: 1000 × 0.05 = 50.00, plus the admin fee of 25 = 75.00,
        // which gives "quote £50.00 25.00 £75.00".
        MileagePurchasePresenter(authDataSource, manager).onQuoteChanged(screen, true)
        idleUntil(screen, 2)
        assertEquals(listOf("recommended 1000", "quote £50.00 25.00 £75.00"), screen.shown)

        screen.shown.clear()
        // 300 is below the minimum of 500, so only a message and a reset follow, with no quote.
        screen.input.onNext("300")
        idleUntil(screen, 2)
        assertEquals(listOf("input_insufficient", "reset"), screen.shown)

        screen.shown.clear()
        // 2500 is above the maximum of 2000. The presenter shows the exceeded message and moves
        // the display to position 1000. The quote still reads 2500 × 0.05 = 125.00, plus 25 =
        // 150.00.
        screen.input.onNext("2500")
        idleUntil(screen, 5)
        assertEquals(listOf("exceeded_mileage", "at 1000", "input_sufficient", "dismiss", "quote £125.00 25.00 £150.00"), screen.shown)

        screen.shown.clear()
        // 800 lies between 500 and 2000: 800 × 0.05 = 40.00, plus 25 = 65.00, with no bounds
        // message.
        screen.input.onNext("800")
        idleUntil(screen, 3)
        assertEquals(listOf("input_sufficient", "dismiss", "quote £40.00 25.00 £65.00"), screen.shown)
    }
}
