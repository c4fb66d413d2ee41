/*
 * Upgrades the stored Realm schema from the old schema version to the new one. migrate calls each
 * upgradeToN step in ascending order, and a step acts only when the old version is below N and the
 * new version is at least N. For example, going from 6 to 12 applies steps 7 through 12 and skips
 * 4, 5 and 6. The steps add tables, add or copy fields and drop a primary key. Later steps use
 * tables created by earlier ones, so the call order must be kept.
 */
package com.quaravik.sensor.basedata

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmMigration
import io.realm.RealmSchema
import com.quaravik.sensor.basedata.model.Mileage
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.basedata.model.User
import com.quaravik.sensor.basedata.model.Vehicle

class RealmMigrator : RealmMigration
{

    private fun upgradeTo4(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 4 && newVersion >= 4) {
            val cycleSchema = schema["Cycle"]
            // Existing Cycle rows get the new column with no data in it, so the transform below
            // fills it.
            cycleSchema!!.addField("released", String::class.java)

            val oldCycleSchema = schema["Cycle"]

            // Copies each existing Cycle row's dateTo string into released, so rows written before
            // version 4 have a value there.
            oldCycleSchema!!.transform { obj -> obj.set("released", obj.getString("dateTo")) }
        }
    }

    private fun upgradeTo5(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 5 && newVersion >= 5) {
            val cycleSchema = schema["Cycle"]
            // Dropping the primary key means Cycle rows no longer need unique key values.
            cycleSchema!!.removePrimaryKey()
        }
    }

    private fun upgradeTo6(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 6 && newVersion >= 6) {
            val reviewPeriodSchema = schema["ReviewPeriod"]
            // The hasField guard lets this step succeed when periodType already exists. The !!
            // throws if the ReviewPeriod table is missing.
            if (!reviewPeriodSchema!!.hasField("periodType")) {
                reviewPeriodSchema
                        .addField("periodType", Int::class.javaPrimitiveType)
            }
        }
    }

    private fun upgradeTo7(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 7 && newVersion >= 7) {
            // Creates Mileage for the first time. Steps 8 and 10 look it up by name, so they rely
            // on this step having run in this migration or an earlier one.
            val mileageSchema = schema.create("Mileage")

            // Most column names come from Mileage property references and follow renames of those
            // properties; projectedMileage, actualMileage and lastUpdate are fixed strings.
            // policyNumber is the primary key, so each policy has at most one Mileage row. Only
            // recommendedPurchaseMiles may be null.
            mileageSchema
                    .addField(Mileage::policyNumber.name, String::class.java, FieldAttribute.REQUIRED)
                    .addPrimaryKey(Mileage::policyNumber.name)
                    .addField(Mileage::currency.name, String::class.java, FieldAttribute.REQUIRED)
                    .addField(Mileage::pricePerMile.name, Double::class.javaPrimitiveType, FieldAttribute.REQUIRED)
                    .addField(Mileage::currentDeclaredMileage.name, Int::class.javaPrimitiveType, FieldAttribute.REQUIRED)
                    .addField("projectedMileage", Double::class.javaPrimitiveType, FieldAttribute.REQUIRED)
                    .addField("actualMileage", Int::class.javaPrimitiveType, FieldAttribute.REQUIRED)
                    .addField(Mileage::recommendedPurchaseMiles.name, Int::class.javaPrimitiveType)
                    .setNullable(Mileage::recommendedPurchaseMiles.name, true)
                    .addField("lastUpdate", String::class.java, FieldAttribute.REQUIRED)
        }
    }

    private fun upgradeTo8(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 8 && newVersion >= 8) {

            val mileageSchema = schema["Mileage"]

            // The check uses the literal "status" while the add uses Mileage::status.name. They
            // agree only while that property keeps the name status.
            if (!mileageSchema!!.hasField("status")) {
                mileageSchema
                        .addField(Mileage::status.name, Int::class.javaPrimitiveType)
                        .setNullable(Mileage::status.name, true)
            }
        }
    }

    private fun upgradeTo9(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 9 && newVersion >= 9) {

            // Creates User keyed by email, so two users cannot share an email. Every field is a
            // required string.
            schema.create("User")
                    .addField(User::name.name, String::class.java, FieldAttribute.REQUIRED)
                    .addField(User::email.name, String::class.java, FieldAttribute.REQUIRED)
                    .addPrimaryKey(User::email.name)
                    .addField(User::policyNumber.name, String::class.java, FieldAttribute.REQUIRED)
                    .addField(User::auth.name, String::class.java, FieldAttribute.REQUIRED)
                    .addField(User::partnerName.name, String::class.java, FieldAttribute.REQUIRED)
        }
    }

    private fun upgradeTo10(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 10 && newVersion >= 10) {
            val mileageSchema = schema["Mileage"]
            // Each of the five Mileage fields is added only if it is absent, so a schema that
            // already has some of them is completed instead of failing. Only minimumPurchaseMiles
            // is made nullable.
            if (!mileageSchema!!.hasField(Mileage::minimumPurchaseMiles.name)) {
                mileageSchema
                        .addField(Mileage::minimumPurchaseMiles.name, Int::class.javaPrimitiveType)
                        .setNullable(Mileage::minimumPurchaseMiles.name, true)
            }

            if (!mileageSchema.hasField(Mileage::maximumPurchaseMiles.name)) {
                mileageSchema.addField(Mileage::maximumPurchaseMiles.name, Int::class.javaPrimitiveType)
            }

            if (!mileageSchema.hasField(Mileage::adminFee.name)) {
                mileageSchema.addField(Mileage::adminFee.name, Int::class.javaPrimitiveType)
            }

            if (!mileageSchema.hasField(Mileage::canQuote.name)) {
                mileageSchema.addField(Mileage::canQuote.name, Boolean::class.javaPrimitiveType)
            }

            if (!mileageSchema.hasField(Mileage::quoteReason.name)) {
                mileageSchema.addField(Mileage::quoteReason.name, Int::class.javaPrimitiveType)
            }
        }
    }

    private fun upgradeTo11(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 11 && newVersion >= 11) {
            // Vehicle is keyed by policyNumber, not by registration, so each policy holds at most
            // one vehicle. Only yearOfRegistration may be null.
            val vehicleSchema = schema.create("Vehicle")
            vehicleSchema
                    .addField(Vehicle::registrationNumber.name, String::class.java, FieldAttribute.REQUIRED)
                    .addField(Vehicle::policyNumber.name, String::class.java, FieldAttribute.REQUIRED)
                    .addPrimaryKey(Vehicle::policyNumber.name)

                    .addField(Vehicle::carMake.name, String::class.java, FieldAttribute.REQUIRED)
                    .addField(Vehicle::carModel.name, String::class.java, FieldAttribute.REQUIRED)
                    .addField(Vehicle::yearOfRegistration.name, Int::class.javaPrimitiveType)
                    .setNullable(Vehicle::yearOfRegistration.name, true)
        }
    }

    private fun upgradeTo12(schema: RealmSchema, oldVersion: Long, newVersion: Long) {
        if (oldVersion < 12 && newVersion >= 12) {

            val policySchema = schema["Policy"]

            // Adds three Policy fields, each only when missing: deviceLastSeen as a string,
            // deviceId as a primitive long and policyDeviceType as a nullable int.
            if (!policySchema!!.hasField(Policy::deviceLastSeen.name)) {
                policySchema.addField(Policy::deviceLastSeen.name, String::class.java)
            }

            if (!policySchema.hasField(Policy::deviceId.name)) {
                policySchema.addField(Policy::deviceId.name, Long::class.javaPrimitiveType)
            }

            if (!policySchema.hasField(Policy::policyDeviceType.name)) {
                policySchema.addField(Policy::policyDeviceType.name, Int::class.javaPrimitiveType)
                        .setNullable(Policy::policyDeviceType.name, true)
            }
        }
    }

    // Each step reads realm.schema again, so changes made by earlier steps are visible to later
    // ones.
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
    {
        // DynamicRealm exposes an editable schema
        upgradeTo4(realm.schema, oldVersion, newVersion)
        upgradeTo5(realm.schema, oldVersion, newVersion)
        upgradeTo6(realm.schema, oldVersion, newVersion)
        upgradeTo7(realm.schema, oldVersion, newVersion)
        upgradeTo8(realm.schema, oldVersion, newVersion)
        upgradeTo9(realm.schema, oldVersion, newVersion)
        upgradeTo10(realm.schema, oldVersion, newVersion)
        upgradeTo11(realm.schema, oldVersion, newVersion)
        upgradeTo12(realm.schema, oldVersion, newVersion)
    }


    // Because equality depends on type alone, configurations built with separate RealmMigrator
    // instances compare as equal.
    override fun equals(other: Any?): Boolean
    {
        return other is RealmMigrator
    }

    override fun hashCode(): Int
    {
        // All instances are equal, so they share one fixed hash code
        return 1337
    }
}
