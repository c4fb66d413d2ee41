package start

import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * README's start command: `mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`, with
 * `-Dstart.user=ann` for the stand-in's logged-in, onboarded seed user. Prints the first screen's texts and
 * writes its picture to target/start-screen.png. Not a test (its name keeps it out of the normal run).
 */
@RunWith(testsupport.AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
class StartApp {
    private val start = AppStart(System.getProperty("start.user")?.ifBlank { null })

    @After
    fun stop() = start.stop()

    @Test
    fun start() {
        start.launch()
        println("Backend stand-in: ${start.backend.baseUrl()}")
        println("First screen (${start.activity.javaClass.simpleName}):")
        start.texts().forEach { println("  $it") }
        println("Picture: " + start.png(File("target/start-screen.png")).absolutePath)
    }
}
