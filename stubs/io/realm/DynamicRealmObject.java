// Stand-in for Realm Java (io.realm): Realm's store is a native library built for Android devices and
// can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm;

/** A stored object read and written by field name, as a migration's transform sees it. */
public class DynamicRealmObject {
    private final RealmObject row;

    DynamicRealmObject(RealmObject row) {
        this.row = row;
    }

    public String getString(String fieldName) {
        return (String) RealmStore.read(RealmStore.field(row.getClass(), fieldName), row);
    }

    public void set(String fieldName, Object value) {
        RealmStore.write(RealmStore.field(row.getClass(), fieldName), row, value);
    }
}
