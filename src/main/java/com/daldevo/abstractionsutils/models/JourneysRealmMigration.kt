/*
 * Brings the JourneyObject schema of an existing Realm file forward to version 4. migrate runs
 * three guarded steps in version order. Each step runs only when the old version is below its
 * target and the new version reaches it, so a file at version 2 opened at 4 skips the wake trigger
 * step and runs the other two. Every schema lookup is null-safe, so a missing realm or class makes
 * a step do nothing.
 */
package com.daldevo.abstractionsutils.models

import io.realm.DynamicRealm
import io.realm.RealmMigration
import io.realm.RealmObjectSchema

class JourneysRealmMigration : RealmMigration {

    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        addWakeTriggerField(realm, oldVersion, newVersion)
        removeJourneyName(realm, oldVersion, newVersion)
        migrate3To4(realm, oldVersion, newVersion)
    }

    private fun migrate3To4(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 4 && newVersion >= 4) {
            addStartAndEndPointFields(realm)
        }
    }

    private fun removeJourneyName(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 3 && newVersion >= 3) {
            val journeySchema = realm?.schema?.get("JourneyObject")
            listOf(
                "journeyName", "endLocationLng", "endLocationLat", "endLocationName",
                "startLocationLng", "startLocationLat", "startLocationName"
            )
                .forEach {
                    journeySchema?.removeField(it)
                }
        }
    }

    private fun addWakeTriggerField(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 2 && newVersion >= 2) { // version 2 adds wake trigger

            // Existing rows get the UNKNOWN wake trigger code, and the column is made nullable, so
            // rows written later may leave it null.
            realm?.schema?.get("JourneyObject")
                ?.addField("wakeTrigger", String::class.java)
                ?.setRequired("wakeTrigger", false)
                ?.transform {
                    it.set("wakeTrigger", JourneyObject.WakeTrigger.UNKNOWN.code)
                }
        }
    }

    private fun addStartAndEndPointFields(realm: DynamicRealm?) {
        val realmSchema: RealmObjectSchema? = realm?.schema?.get("JourneyObject")
        realmSchema.addPositionField("latitudeStart")
        realmSchema.addPositionField("longitudeStart")
        realmSchema.addPositionField("latitudeEnd")
        realmSchema.addPositionField("longitudeEnd")
    }

    private fun RealmObjectSchema?.addPositionField(fieldName: String) {
        // Adds a non-null primitive double column and fills every existing row with -1.0 instead
        // of the default 0.0.
        this?.addField(fieldName, Double::class.javaPrimitiveType)?.transform { it.set(fieldName, -1.0) }
    }

    /**
     * Every instance equals every other, and the fixed hash code agrees with that.
     */
    override fun equals(other: Any?): Boolean = other is JourneysRealmMigration

    override fun hashCode(): Int = 1338
}
