/*
 * Builds a WalkthroughViewModel over a real AuthDataSourceImpl that is backed by Realm and a
 * PreferenceStore, after storing one active, owned user association whose device type the test
 * picks. The view model's pages are read as resolved title strings. The screen is then composed
 * into a ComponentActivity, and its Skip button is found through the semantics tree and clicked.
 * The two exit callbacks append "back" or "permissions" to ended, which shows the way the
 * walkthrough left.
 */
package app.onboarding.walkthrough

import android.app.Application
import android.content.Context
import android.hardware.SensorManager
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import app.theme.AppTheme
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.daldevo.abstractionsutils.models.PolicyDeviceType
import com.daldevo.abstractionsutils.models.PolicyStatus
import com.daldevo.abstractionsutils.models.UserAssociationObject
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.logindata.AuthDataSourceImpl
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import walkthrough.WalkthroughFeatures

/**
 * The pages follow the user's policy type, and Skip goes back when onboarding is done (a
 * beacon policy's pages, walked on to the permissions, are in start.OnboardingFromStartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalkthroughTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = PreferenceStore(context)
    /**
     * Filled by the view model's exit callbacks, in call order.
     */
    private val ended = mutableListOf<String>()

    private fun viewModel(deviceType: PolicyDeviceType): WalkthroughViewModel {
        // Realm must be initialised before the association store and the auth source open it.
        Realm.init(context)
        // One association, active and owned, with journey recording on and the chosen device type,
        // so that device type decides the pages.
        UserAssociationDataSourceImpl().updateOrAddUserAssociations(listOf(UserAssociationObject(
            _ID = 1, policyNumber = "SP-1", startDate = "2026-01-01T00:00:00.000+01:00", endDate = "2027-01-01T00:00:00.000+01:00",
            status = PolicyStatus.active.ordinal, isOwner = true, deviceType = deviceType.ordinal, journeyRecordingEnabled = true,
        )))
        val authDataSource = AuthDataSourceImpl(
            context, FeedbackAppRealmModule.realmConfig, AppDataSourceImp(preferences),
            PolicyJsonBuilder(preferences, "Google", "Pixel", 35, "unique", "2.2.1"), preferences, "2.2.1-partner", 3795,
        )
        val permissions = PermissionsManager(
            DevicePermissionsImpl(context, context.getSystemService(Context.SENSOR_SERVICE) as SensorManager), BluetoothChecker(context),
        )
        // The first callback records "back" and the second "permissions".
        return WalkthroughViewModel(authDataSource, WalkthroughFeatures(authDataSource), { ended += "back" }, { ended += "permissions" }, permissions, null)
    }

    @Test
    fun obdPolicyGetsTheObdPageAndSkipGoesBackOnceOnboarded() {
        val viewModel = viewModel(PolicyDeviceType.OBD)
        // An OBD policy gets three pages, the middle one about its device.
        assertEquals(listOf("Feedback on every trip", "Your OBD device", "Earn your discount"), viewModel.pages.map { context.getString(it.title) })
        // Marks onboarding complete in the store the auth source reads, so Skip takes the back
        // path.
        preferences.setPreference("com.quaravik.sensor.onboarding.onboarding_complete", true)
        click(show(viewModel), "Skip")
        assertEquals(listOf("back"), ended)
    }

    private fun show(viewModel: WalkthroughViewModel): RootForTest {
        // Called before each new activity is composed.
        testsupport.ComposeScreen.releaseLeftFrame()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { WalkthroughScreenContainer(viewModel) } }
        shadowOf(Looper.getMainLooper()).idle()
        // The content view's first child is the ComposeView, and that view's first child is the
        // Compose root; the casts throw if the layout differs.
        return (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
    }

    /**
     * Picks the first node, in pre-order, that has an OnClick action and holds the text anywhere
     * in its subtree, so a clickable container is chosen over its children. It invokes the action
     * and then idles the looper so the click's effects run.
     */
    private fun click(root: RootForTest, text: String) {
        nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(root: RootForTest) = texts(root.semanticsOwner.unmergedRootSemanticsNode)

    /**
     * The node followed by all its descendants, depth-first, parents before children.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Collects the Text semantics strings of the node and its whole subtree; nodes without Text
     * add nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
