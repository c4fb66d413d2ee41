/*
 * Builds one shared configuration for a separate Realm file holding only JourneyObject, at schema
 * version 4 with JourneysRealmMigration, and hands out instances opened from it.
 */
package com.daldevo.abstractionsutils.models

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.annotations.RealmModule

@RealmModule(library = true, classes = [JourneyObject::class])
class JourneysRealmModule {
    companion object {
        private const val REALM_NAME: String = "com.quaravik.abstractionsutils.realm.SENSOR-MODULE"
        private const val SCHEMA_VERSION: Long = 4

        private val config: RealmConfiguration = RealmConfiguration.Builder()
            .name(REALM_NAME)
            .schemaVersion(SCHEMA_VERSION)
            .migration(JourneysRealmMigration())
            .modules(JourneysRealmModule())
            .deleteRealmIfMigrationNeeded()
            .allowWritesOnUiThread(true)
            .allowQueriesOnUiThread(true)
            .build()

        /**
         * Each read calls Realm.getInstance, so callers get a reference they are expected to
         * close.
         */
        val realmInstance: Realm
            get() = Realm.getInstance(config)

        /**
         * Renamed on the JVM because the property getter already takes the name getRealmInstance.
         */
        @JvmName("openRealmInstance")
        fun getRealmInstance(): Realm = realmInstance
    }
}
