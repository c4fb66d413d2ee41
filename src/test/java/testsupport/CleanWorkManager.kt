package testsupport

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.concurrent.Executors

/**
 * WorkManager of the test's application: a plain Application provides no configuration, so it is set up here, new for
 * each test (NewDevice leaves no instance of an earlier test).
 */
fun cleanWorkManager(app: Context): WorkManager {
    if (!WorkManager.isInitialized()) {
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
    }
    return WorkManager.getInstance(app)
}
