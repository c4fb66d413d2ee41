/*
 * Koin definition that builds TestFeedbackData around the registered Android context.
 */
package app.di2

import com.quaravik.sensor.feedbackdata.TestFeedbackData
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TestFeedbackFactory : Function2<Scope, ParametersHolder, TestFeedbackData> {
    override fun invoke(p1: Scope, p2: ParametersHolder): TestFeedbackData = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): TestFeedbackData {
        // Fails at resolution if Koin started without androidContext; parameters are ignored.
        return TestFeedbackData(scope.androidContext())
    }
}
