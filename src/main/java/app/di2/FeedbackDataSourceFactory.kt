package app.di2

import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.feedbackdata.FeedbackDataSourceImpl
import org.koin.dsl.module

internal val FeedbackDataSourceFactory = module {
    // Exposed only as FeedbackDataSource, so asking for FeedbackDataSourceImpl directly fails.
    single<FeedbackDataSource> {
        FeedbackDataSourceImpl(
            localDataSource = get(),
            remoteDataSource = get(),
            authDataSource = get()
        )
    }
}
