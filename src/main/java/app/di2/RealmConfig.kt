package app.di2

import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import io.realm.RealmConfiguration

/** The configuration of the app's main Realm store, where the session keeps its user. */
fun realmConfig(): RealmConfiguration = FeedbackAppRealmModule.realmConfig
