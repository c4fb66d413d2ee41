/*
 * Provides a Koin factory for JourneyDownloadRemoteDataSource. Demo users get journeys read from
 * two bundled JSON assets, and all other users get a network client. Either source is wrapped in
 * JourneyDownloadDataSourceToRealm.
 */
package com.quaravik.sensor.journeydata

import app.journey2.JourneyApiClient
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.MainFeatureConfig
import app.device.AppInfo
import device.JourneyJsonParser
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val journeyDataModule = module {
    // Because this is a factory, each injection builds a new instance and opens both asset streams
    // again.
    factory<JourneyDownloadRemoteDataSource> {
        val journeyDownload: JourneyDownload = if (get<MainFeatureConfig>().isDemoUser()) {
            JourneyFromJson(
                    JourneyJsonParser(),
                    androidContext().assets.open("journeys.json"),
                    androidContext().assets.open("journeyWaypoints.json"))
        } else {
            JourneyDownloadClient(JourneyApiClient.SENSOR_URL, get<AuthDataSource>(), AppInfo.instance.appName)
        }
        JourneyDownloadDataSourceToRealm(journeyDownload)
    }
}
