package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.device.PreferenceStore
import backend.BackendServer
import com.google.gson.JsonParser
import com.quaravik.sensor.app.FeedbackApp
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.feature.MainActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import kotlinx.coroutines.runBlocking
import login.presentation.EnvironmentReader
import login.presentation.EnvironmentRepository
import login.presentation.SessionManager
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The program's start under Robolectric: the backend stand-in on this machine, FeedbackApp (the manifest's
 * application, started by Robolectric) pointed at it through the env_switch link's setting, for a named seed
 * account (its e-mail's first part, e.g. "ann") a log-in through the app's LoginManager with onboarding done (or not),
 * then MainActivity at its first screen.
 */
class AppStart(private val user: String? = null, private val onboarded: Boolean = true) {
    val backend = BackendServer()
    val app: FeedbackApp = ApplicationProvider.getApplicationContext()
    lateinit var activity: MainActivity
    private lateinit var screen: ActivityController<MainActivity>

    fun launch() = apply {
        backend.start()
        online()
        val auth: AuthDataSource = GlobalContext.get().get()
        EnvironmentRepository(SessionManager(auth, app, PreferenceStore(app)), EnvironmentReader(auth))
            .saveEnvironment("local", backend.baseUrl())
        if (user != null) {
            val (email, password) = seedAccount(user)
            check(runBlocking { GlobalContext.get().get<LoginManager>().logIn(email, password) }) { "$email did not log in" }
            auth.isOnBoardingComplete = onboarded
            app.onLogin()
        }
        open()
    }

    /** The user leaves the app (its screen is closed) and opens it again from the launcher: a new MainActivity. */
    fun reopen() = apply {
        screen.pause().stop().destroy()
        open()
    }

    private fun open() {
        testsupport.ComposeScreen.releaseLeftFrame()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = screen.get()
        settle()
    }

    fun stop() {
        backend.stop()
    }

    /** The e-mail and password of the seed account whose e-mail starts with "user.". */
    private fun seedAccount(user: String): Pair<String, String> {
        val seed = JsonParser.parseString(String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)))).asJsonObject
        val account = seed.getAsJsonArray("accounts").map { it.asJsonObject }
            .first { it.get("email").asString.startsWith("$user.") }
        return account.get("email").asString to account.get("password").asString
    }

    /** The network counts as connected to the internet, as the clients check before they call. */
    private fun online() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Runs the main looper, with the backend's answers arriving, until the screen's texts stay the same. */
    fun settle() {
        var last = emptyList<String>()
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
            val now = texts()
            if (now == last && now.isNotEmpty() && steady(now)) return
            last = now
        }
    }

    /** Whether the texts stay the same for a second of this machine's time (the stand-in answers on other threads). */
    private fun steady(shown: List<String>): Boolean {
        val until = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            if (texts() != shown) return false
        }
        return true
    }

    private fun root(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The texts on the screen, top to bottom as the semantics tree holds them. */
    fun texts(): List<String> {
        val root = root(activity.window.decorView) ?: return emptyList()
        return nodes(root.semanticsOwner.unmergedRootSemanticsNode).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }.filter { it.isNotBlank() }
    }

    private fun drawn(): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** How far apart, 0 to 255, the darkest and the lightest pixel are where [text] stands (near 0: it cannot be read). */
    fun contrastUnder(text: String): Int {
        val node = nodes(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
            .first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        val bounds = node.boundsInWindow
        val bitmap = drawn()
        val brightness = (bounds.top.toInt() until bounds.bottom.toInt()).flatMap { y ->
            (bounds.left.toInt() until bounds.right.toInt()).map { x ->
                bitmap.getPixel(x, y).let { (Color.red(it) + Color.green(it) + Color.blue(it)) / 3 }
            }
        }
        return brightness.max() - brightness.min()
    }

    /** Draws the window into a PNG file. */
    fun png(file: File): File {
        val bitmap = drawn()
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
