// Stand-in for Realm Java (io.realm): Realm's store is a native library built for Android devices and
// can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm;

/**
 * Base class of the models. An object is managed once a Realm holds it (copyToRealm and the like return
 * the managed object, queries find managed objects); a plain new object is unmanaged. The fields are
 * transient so that Gson and the copies leave them out.
 */
public abstract class RealmObject {
    transient RealmStore realmStore;
    transient boolean deleted;
    transient boolean frozen;

    public boolean isManaged() {
        return realmStore != null;
    }

    public boolean isValid() {
        return realmStore == null || !deleted;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /** Removes this object from its Realm; needs a write transaction on the Realm's file. */
    public void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (frozen) {
            throw new IllegalStateException("Frozen objects cannot be deleted.");
        }
        realmStore.checkInWrite();
        realmStore.delete(this);
    }

    /** A copy that no later write changes, still readable after the Realm is closed. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E freeze() {
        if (realmStore == null) {
            throw new IllegalStateException("Unmanaged objects cannot be frozen.");
        }
        if (frozen) {
            return (E) this;
        }
        E copy = (E) RealmStore.detachedCopy(this, new java.util.IdentityHashMap<>());
        copy.realmStore = realmStore;
        copy.frozen = true;
        return copy;
    }
}
