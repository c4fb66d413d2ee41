// Stand-in for Realm Java (io.realm): Realm's store is a native library built for Android devices and
// can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm;

/** Run by Realm.getInstance when the store holds an older schema version than the configuration. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
