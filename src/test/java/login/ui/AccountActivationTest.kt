package login.ui

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.activation.ActivateAccountUseCase
import app.activation.ActivationClient
import app.activation.AssociationUseCases
import app.activation.OtpValidator
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import app.theme.AppTheme
import backend.BackendServer
import com.daldevo.abstractionsutils.models.AppDataSourceImp
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.MessageId
import com.quaravik.sensor.basedata.usecases.EmailUseCase
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.PhoneNumberUseCase
import com.quaravik.sensor.logindata.ActivationManagerImpl
import com.quaravik.sensor.logindata.AuthDataSourceImpl
import io.realm.Realm
import java.time.Duration
import org.junit.After
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.ComposeScreen

/**
 * J6: a policy holder activates the account on the activation screen: phone, e-mail and password
 * ask the stand-in for a one-time code, a wrong code is marked, the code from the message completes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountActivationTest {
    private val backend = BackendServer().also { it.start() }
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()

    @After
    fun stop() {
        backend.stop()
        stopKoin()
        // The spinner's last frame runs once the screen is gone, so no frame stays pending for the next test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun activationWithTheOneTimeCode() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val preferences = PreferenceStore(context)
        Realm.init(context)
        // The API clients take the context and preferences from the app's Koin graph.
        startKoin { modules(module { single<Context> { context }; single { preferences } }) }
        val authDataSource = AuthDataSourceImpl(
            context, FeedbackAppRealmModule.realmConfig, AppDataSourceImp(preferences),
            PolicyJsonBuilder(preferences, "Google", "Pixel", 35, "unique", "2.2.1"), preferences, "2.2.1-partner", 3795,
        )
        authDataSource.setCurrentEnvironment("local", backend.baseUrl())
        val manager = ActivationManagerImpl(authDataSource, "https://backend.example/")
        val viewModel = AssociateAccountViewModel(
            AssociationUseCases(PhoneNumberUseCase(), EmailUseCase(), PasswordUseCase(), ActivationClient(manager), ActivateAccountUseCase(manager), OtpValidator())
        )
        ComposeScreen.releaseLeftFrame()
        val activity = controller.get()
        activity.setContent { AppTheme { AssociateAccountScreen(viewModel, {}, {}) } }
        idle()
        val root = (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest

        // A malformed phone number is marked and nothing is sent.
        type(root, "ACTIVATION_FIELD_0", "06-87654321")
        type(root, "ACTIVATION_FIELD_1", "new.customer@example.com")
        type(root, "ACTIVATION_FIELD_2", "Welcome2026")
        click(root, "Send code")
        waitFor { viewModel.phoneFlow.value.isError }
        assertEquals(ActivationState.PRE_ACTIVATION, viewModel.stepFlow.value)
        assertTrue(backend.outbox().isEmpty())

        type(root, "ACTIVATION_FIELD_0", "06 8765 4321")
        click(root, "Send code")
        waitFor { viewModel.stepFlow.value == ActivationState.ACTIVATION_CODE }
        val code = backend.outbox().single { it.subject == "Activation code" }.text

        val wrong = if (code == "000000") "111111" else "000000"
        wrong.forEachIndexed { index, digit -> type(root, "ACTIVATION_CODE_$index", digit.toString()) }
        click(root, "Activate")
        waitFor { viewModel.otpFlow.value.text == "INCORRECT" }
        assertEquals(ActivationState.ACTIVATION_CODE, viewModel.stepFlow.value)

        code.forEachIndexed { index, digit -> type(root, "ACTIVATION_CODE_$index", digit.toString()) }
        // The activating step's spinner runs without end, so from here the main looper is left alone.
        click(root, "Activate", idle = false)
        waitFor(idle = false) { viewModel.stepFlow.value == ActivationState.ACTIVATING }
        Thread.sleep(1500)
        // Without a login use case the activated account stays on the activating step, with no error.
        assertEquals(ActivationState.ACTIVATING, viewModel.stepFlow.value)
        assertEquals(false, viewModel.unexpectedErrorFlow.value || viewModel.activationErrorFlow.value)
        // The account is active now: asking for a code again is answered with "account exists".
        assertEquals(MessageId.AccountExistsForEmail, manager.initialiseAccount("0687654321", "new.customer@example.com", "Welcome2026").blockingGet().messageId)
    }

    // Bounded by time: the activating step's spinner animates without end.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun waitFor(idle: Boolean = true, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            if (idle) idle()
        }
        assertTrue("condition not met in time", condition())
    }

    private fun type(root: RootForTest, tag: String, text: String) {
        nodes(nodes(root.semanticsOwner.unmergedRootSemanticsNode).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag })
            .first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    private fun click(root: RootForTest, text: String, idle: Boolean = true) {
        nodes(root.semanticsOwner.unmergedRootSemanticsNode)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        if (idle) idle()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> =
        nodes(node).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
