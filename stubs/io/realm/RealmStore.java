// Stand-in for Realm Java (io.realm): Realm's store is a native library built for Android devices and
// can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm;

import android.os.Handler;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * What a Realm file holds, kept in memory for the life of the process: the managed objects of each model
 * class, the schema version, one writer at a time, and the change listeners to call after each commit.
 * All Realm instances of one configuration name share one store.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final String name;
    final Set<Class<? extends RealmObject>> classes;
    long schemaVersion;
    int openInstances;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmObject>> beforeWrite;
    private final List<Listener> listeners = new ArrayList<>();

    private RealmStore(RealmConfiguration configuration) {
        name = configuration.getRealmFileName();
        classes = configuration.getRealmObjectClasses();
        schemaVersion = configuration.getSchemaVersion();
    }

    /** The store of the configuration's name, migrated first when it holds an older schema version. */
    static RealmStore open(RealmConfiguration configuration) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new RealmStore(configuration);
                STORES.put(store.name, store);
                return store;
            }
        }
        // Migration runs only when the stored version is lower. A configuration with a lower
        // schema version than the store's opens it unchanged, unlike Realm Java, which throws
        // IllegalArgumentException.
        if (store.schemaVersion < configuration.getSchemaVersion()) {
            if (configuration.getMigration() != null) {
                configuration.getMigration().migrate(new DynamicRealm(store), store.schemaVersion, configuration.getSchemaVersion());
            } else if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                store.clear(null);
            } else {
                throw new IllegalStateException("Migration is required due to schema version change for " + store.name);
            }
            store.schemaVersion = configuration.getSchemaVersion();
        }
        return store;
    }

    static RealmStore existing(String name) {
        synchronized (STORES) {
            return STORES.get(name);
        }
    }

    // ---- writes ----

    void beginWrite() {
        // A reentrant lock lets the thread that already holds it begin again, and this replaces
        // the snapshot. Realm Java instead throws IllegalStateException when beginTransaction is
        // called inside a write transaction.
        writeLock.lock();
        synchronized (this) {
            beforeWrite = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                beforeWrite.put(table.getKey(), new ArrayList<>(table.getValue()));
            }
        }
    }

    void commitWrite() {
        beforeWrite = null;
        writeLock.unlock();
        notifyListeners();
    }

    /** Puts back the objects the transaction added or deleted; field values written stay as written. */
    void cancelWrite() {
        // The rollback touches only which objects each table holds. Realm Java's cancelTransaction
        // also discards the field values written during the transaction.
        synchronized (this) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject row : table) {
                    row.deleted = true;
                }
            }
            tables.clear();
            tables.putAll(beforeWrite);
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject row : table) {
                    row.deleted = false;
                }
            }
        }
        beforeWrite = null;
        writeLock.unlock();
    }

    boolean isInWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInWrite() {
        if (!isInWrite()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void checkInSchema(Class<?> type) {
        if (!classes.contains(type)) {
            throw new IllegalArgumentException(type.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    /**
     * Makes source (and the objects its fields and lists hold) managed: an object of this store comes
     * back as it is; one whose primary key is already stored updates that object when update is true and
     * throws when it is false; any other is copied in as a new object.
     */
    RealmObject copyIn(RealmObject source, boolean update, IdentityHashMap<RealmObject, RealmObject> done) {
        if (source.realmStore == this && !source.frozen) {
            if (source.deleted) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
            }
            return source;
        }
        RealmObject target = done.get(source);
        if (target != null) {
            return target;
        }
        Class<?> type = source.getClass();
        checkInSchema(type);
        Field key = primaryKey(type);
        if (key != null) {
            Object value = read(key, source);
            target = findFirst(type, key, value);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(type);
        }
        done.put(source, target);
        for (Field field : fields(type)) {
            Object value = read(field, source);
            if (!(value instanceof RealmResults)) {
                write(field, target, copyValueIn(value, update, done));
            }
        }
        if (isNew) {
            target.realmStore = this;
            synchronized (this) {
                table(type).add(target);
            }
        }
        return target;
    }

    private Object copyValueIn(Object value, boolean update, IdentityHashMap<RealmObject, RealmObject> done) {
        if (value instanceof RealmObject) {
            return copyIn((RealmObject) value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(copyValueIn(item, update, done));
            }
            return list;
        }
        return value;
    }

    synchronized void delete(RealmObject row) {
        List<RealmObject> table = table(row.getClass());
        table.removeIf(stored -> stored == row);
        row.deleted = true;
    }

    /** Deletes every object of the class, or of every class when type is null. */
    synchronized void clear(Class<?> type) {
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            if (type == null || table.getKey() == type) {
                for (RealmObject row : table.getValue()) {
                    row.deleted = true;
                }
                table.getValue().clear();
            }
        }
    }

    // ---- reads ----

    synchronized List<RealmObject> rows(Class<?> type) {
        return new ArrayList<>(table(type));
    }

    private synchronized RealmObject findFirst(Class<?> type, Field field, Object value) {
        for (RealmObject row : table(type)) {
            if (java.util.Objects.equals(read(field, row), value)) {
                return row;
            }
        }
        return null;
    }

    private List<RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type, key -> new ArrayList<>());
    }

    // ---- change listeners ----

    private static final class Listener {
        final Realm realm;
        final RealmResults<?> results;
        final RealmChangeListener<Object> listener;
        final Handler handler;
        List<Object> lastSeen;

        Listener(Realm realm, RealmResults<?> results, RealmChangeListener<Object> listener, Handler handler) {
            this.realm = realm;
            this.results = results;
            this.listener = listener;
            this.handler = handler;
            this.lastSeen = results.contents();
        }
    }

    @SuppressWarnings("unchecked")
    synchronized void addListener(Realm realm, RealmResults<?> results, RealmChangeListener<?> listener, Handler handler) {
        listeners.add(new Listener(realm, results, (RealmChangeListener<Object>) listener, handler));
    }

    synchronized void removeListeners(RealmResults<?> results) {
        listeners.removeIf(listener -> listener.results == results);
    }

    synchronized void removeListeners(Realm realm) {
        listeners.removeIf(listener -> listener.realm == realm);
    }

    /** Each listener hears, on its own thread's looper, of a commit that changed its results. */
    private void notifyListeners() {
        List<Listener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (Listener listener : current) {
            listener.handler.post(() -> {
                List<Object> now = listener.results.contents();
                if (!now.equals(listener.lastSeen)) {
                    listener.lastSeen = now;
                    listener.listener.onChange(listener.results);
                }
            });
        }
    }

    // ---- reflection over the model classes ----

    /** The persisted fields: every non-static, non-transient field of the class and its model superclasses. */
    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, key -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = key; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static RealmObject newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getSimpleName() + " needs a constructor without arguments.", e);
        }
    }

    /** An unmanaged copy of a managed object and of the objects its fields and lists hold. */
    static RealmObject detachedCopy(RealmObject source, IdentityHashMap<RealmObject, RealmObject> done) {
        RealmObject copy = done.get(source);
        if (copy != null) {
            return copy;
        }
        copy = newInstance(source.getClass());
        done.put(source, copy);
        for (Field field : fields(source.getClass())) {
            write(field, copy, detachedValue(read(field, source), done));
        }
        return copy;
    }

    private static Object detachedValue(Object value, IdentityHashMap<RealmObject, RealmObject> done) {
        if (value instanceof RealmResults) {
            return null;
        }
        if (value instanceof RealmObject) {
            return detachedCopy((RealmObject) value, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(detachedValue(item, done));
            }
            return list;
        }
        return value;
    }
}
