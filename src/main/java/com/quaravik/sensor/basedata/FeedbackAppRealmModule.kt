/*
 * Defines the app's main Realm database: the model classes it stores and one shared configuration,
 * plus helpers that open it. Every instance obtained here is compacted first and then opened with
 * realmConfig. The caller owns each Realm returned and must close it.
 */
package com.quaravik.sensor.basedata

import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.Driver
import com.quaravik.sensor.basedata.model.Message
import com.quaravik.sensor.basedata.model.MessageDistractedDriving
import com.quaravik.sensor.basedata.model.Mileage
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import com.quaravik.sensor.basedata.model.User
import com.quaravik.sensor.basedata.model.Vehicle
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.annotations.RealmModule

@RealmModule(classes = [
    Cycle::class,
    Driver::class,
    Message::class,
    MessageDistractedDriving::class,
    PolicyPeriod::class,
    ReviewPeriod::class,
    Policy::class,
    Mileage::class,
    User::class,
    Vehicle::class])
class FeedbackAppRealmModule {
    companion object{
        private const val REALM_NAME = "com.quaravik.sensor.realm.MAIN"

        /**
         * Built once with schema version 12 and RealmMigrator. It allows both queries and writes
         * on the UI thread.
         */
        val realmConfig = RealmConfiguration.Builder()
            .name(REALM_NAME)
            .schemaVersion(12)
            .migration(RealmMigrator())     // data migration handler
            .modules(FeedbackAppRealmModule())
            .deleteRealmIfMigrationNeeded()
            .allowWritesOnUiThread(true)
            .allowQueriesOnUiThread(true)
            .build()

        /**
         * Realm.compactRealm only shrinks the file when no instance of it is open, so compaction
         * is skipped while any other instance holds the file. getInstance then returns a Realm
         * that needs a matching close().
         */
        fun getRealmInstance():Realm {
            Realm.compactRealm(realmConfig)
            return Realm.getInstance(realmConfig)
        }

        /**
         * Each read of this property calls getRealmInstance, so every access opens an instance
         * that must be closed separately.
         */
        val realmInstance: Realm
            @JvmName("realmInstance") get() = getRealmInstance()

        /**
         * Runs a query on every registered model class and discards the results, touching each
         * table, then closes the Realm it opened.
         */
        fun inspectAllClasses(){
            val realm = getRealmInstance()
            realmConfig.realmObjectClasses.forEach {
                    realm.where(it).isValid()
                    realm.where(it).count()
            }
            realm.close()
        }
    }
}
