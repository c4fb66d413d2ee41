package testsupport

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as the phone that starts the app: like the platform, it creates the manifest's content providers
 * before the application (Firebase's init provider, androidx.startup's), which Robolectric leaves out by default;
 * and when the application has terminated, the process ends with it: Koin's global context goes too, and so do the
 * listeners on the in-memory Realm.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    private var sandbox: Sandbox? = null

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        this.sandbox = sandbox
        // The platform has a default handler for uncaught exceptions, which Crashlytics hands on to; without one it
        // ends the JVM (an error in Firebase Sessions' thread: Robolectric's bound service gives no messenger).
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, error -> System.err.println("Uncaught in $thread"); error.printStackTrace() }
        }
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        val globalContext = sandbox!!.robolectricClassLoader.loadClass("org.koin.core.context.GlobalContext")
        globalContext.getMethod("stopKoin").invoke(globalContext.getField("INSTANCE").get(null))
        // The in-memory Realm stand-in outlives the test with the sandbox: the change listeners the ended app left on it
        // (the journey uploader's, with that app's files folder) go with the process too.
        val store = sandbox!!.robolectricClassLoader.loadClass("io.realm.RealmStore")
        val stores = store.getDeclaredField("STORES").apply { isAccessible = true }.get(null) as Map<*, *>
        val listeners = store.getDeclaredField("listeners").apply { isAccessible = true }
        synchronized(stores) { stores.values.toList() }.forEach { synchronized(it!!) { (listeners.get(it) as MutableList<*>).clear() } }
    }
}
