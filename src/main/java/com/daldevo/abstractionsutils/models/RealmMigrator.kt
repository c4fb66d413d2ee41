/*
 * Upgrades the UserAssociationObject schema to version 3 by adding one primitive column per step:
 * deviceType at version 2 and journeyRecordingEnabled at version 3. Each step runs only when the
 * old version is below its target and the new version reaches it.
 */
package com.daldevo.abstractionsutils.models

import io.realm.DynamicRealm
import io.realm.RealmMigration
import io.realm.RealmSchema

class RealmMigrator : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        upgradeTo2(realm.schema, oldVersion, newVersion)
        upgradeTo3(realm.schema, oldVersion, newVersion)
    }

    private fun upgradeTo2(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 2 && newVersion >= 2) {
            // The !! throws if the class is absent from the schema, rather than skipping the step.
            schema.get("UserAssociationObject")!!
                .addField("deviceType", Int::class.javaPrimitiveType)
        }
    }

    private fun upgradeTo3(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 3 && newVersion >= 3) {
            schema.get("UserAssociationObject")!!
                .addField("journeyRecordingEnabled", Boolean::class.javaPrimitiveType)
        }
    }

    override fun equals(other: Any?): Boolean = other is RealmMigrator

    override fun hashCode(): Int = 1432
}
