package testsupport

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.concurrent.Executors

/** WorkManager of the test's application, set up once per process, with no work left from an earlier test. */
fun cleanWorkManager(app: Context): WorkManager {
    if (!WorkManager.isInitialized()) {
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName)
            .setExecutor(Executors.newSingleThreadExecutor()).build())
    }
    return WorkManager.getInstance(app).also {
        it.cancelAllWork().result.get()
        it.pruneWork().result.get()
    }
}
