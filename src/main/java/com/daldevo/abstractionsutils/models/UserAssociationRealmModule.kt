/*
 * Builds the configuration for a separate Realm file holding only UserAssociationObject at schema
 * version 3, migrated by RealmMigrator, and opens instances from it.
 */
package com.daldevo.abstractionsutils.models

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.annotations.RealmModule

@RealmModule(library = true, classes = [UserAssociationObject::class])
class UserAssociationRealmModule {
    companion object {
        private const val REALM_NAME: String = "com.quaravik.abstractionsutils.realm.USERS_ASSOCIATION"

        val config: RealmConfiguration = RealmConfiguration.Builder()
            .name(REALM_NAME)
            .schemaVersion(3)
            .migration(RealmMigrator())
            .modules(UserAssociationRealmModule())
            .deleteRealmIfMigrationNeeded()
            .allowWritesOnUiThread(true)
            .allowQueriesOnUiThread(true)
            .build()

        /**
         * Every access opens a new reference through Realm.getInstance, which the caller should
         * close.
         */
        val realmInstance: Realm
            get() = Realm.getInstance(config)

        /**
         * JvmName avoids a clash with the getter that the property generates.
         */
        @JvmName("openRealmInstance")
        fun getRealmInstance(): Realm = realmInstance
    }
}
