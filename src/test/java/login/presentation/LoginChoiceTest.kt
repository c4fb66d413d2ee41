package login.presentation

import android.app.Application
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
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import app.device.StringResources
import app.theme.AppTheme
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.logindata.AuthDataSourceImpl
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J2: the login choice screen stores the host of the env_switch link and leads on to log in or activation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginChoiceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val preferences = PreferenceStore(context)
    private val authDataSource by lazy {
        Realm.init(context)
        AuthDataSourceImpl(
            context, FeedbackAppRealmModule.realmConfig, AppDataSourceImp(preferences),
            PolicyJsonBuilder(preferences, "Google", "Pixel", 35, "unique", "2.2.1"), preferences, "2.2.1-partner", 3795,
        )
    }

    private fun viewModel(env: String?, host: String?) = LoginChoiceViewModel(
        env, host, EnvironmentRepository(SessionManager(authDataSource, context, preferences), EnvironmentReader(authDataSource)),
        StringResources(context), null,
    )

    @Test
    fun envSwitchStoresTheHostAndTheButtonsLeadOn() {
        val viewModel = viewModel("local", "127.0.0.1:8080")
        // No scheme gets https and a trailing slash; the environment names version, build and env.
        assertEquals("https://127.0.0.1:8080/", authDataSource.host)
        assertEquals("https://127.0.0.1:8080/", viewModel.hostState.value)
        assertEquals("2.2.1 (3795) local", authDataSource.environment)
        assertEquals("", viewModel.errorState.value)

        val chosen = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { LoginChoiceScreen(viewModel, { chosen += "login" }, { chosen += "activation" }) } }
        shadowOf(Looper.getMainLooper()).idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
        assertTrue(texts(root.semanticsOwner.unmergedRootSemanticsNode).contains("https://127.0.0.1:8080/"))
        click(root, "Activate account")
        click(root, "Log in")
        assertEquals(listOf("activation", "login"), chosen)
    }

    @Test
    fun anInvalidHostShowsItsErrorAndKeepsTheServer() {
        val viewModel = viewModel("local", "not a host")
        assertEquals("This server address is not allowed.", viewModel.errorState.value)
        assertEquals("", authDataSource.host)
    }

    private fun click(root: RootForTest, text: String) {
        nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
