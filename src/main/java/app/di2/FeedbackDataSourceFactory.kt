/*
 * Builds the FeedbackDataSource as FeedbackDataSourceImpl. Its local, remote and auth data sources
 * are each resolved from Koin by parameter type, so all three need their own definitions.
 */
package app.di2

import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.feedbackdata.FeedbackDataSourceImpl
import org.koin.core.definition.Definition

internal val FeedbackDataSourceFactory: Definition<FeedbackDataSource> = {
    FeedbackDataSourceImpl(
        localDataSource = get(),
        remoteDataSource = get(),
        authDataSource = get()
    )
}
