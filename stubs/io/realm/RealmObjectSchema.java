// Stand-in for Realm Java (io.realm): Realm's store is a native library built for Android devices and
// can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * One class of the schema during a migration: its field names, primary key and nullable fields. transform
 * runs over the class's stored objects.
 */
public class RealmObjectSchema {
    private final RealmStore store;
    private final Class<? extends RealmObject> type;
    private final Set<String> fields = new HashSet<>();
    private final Set<String> nullable = new HashSet<>();
    private String primaryKey;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmStore store, Class<? extends RealmObject> type) {
        this.store = store;
        this.type = type;
        if (type != null) {
            for (Field field : RealmStore.fields(type)) {
                fields.add(field.getName());
            }
            Field key = RealmStore.primaryKey(type);
            primaryKey = key == null ? null : key.getName();
        }
    }

    /**
     * Schema edits in this stub change only these name sets, so the stored objects keep their Java
     * fields, and no field type is checked. Realm Java changes the stored schema itself.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (!fields.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        for (FieldAttribute attribute : attributes) {
            if (attribute == FieldAttribute.PRIMARY_KEY) {
                addPrimaryKey(fieldName);
            }
        }
        if (fieldType != null && !fieldType.isPrimitive() && !java.util.Arrays.asList(attributes).contains(FieldAttribute.REQUIRED)) {
            nullable.add(fieldName);
        }
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        if (!fields.remove(fieldName)) {
            throw new IllegalStateException(fieldName + " does not exist.");
        }
        nullable.remove(fieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    /**
     * This stub does not check that the field exists, unlike Realm Java, which rejects an unknown
     * field name.
     */
    public RealmObjectSchema setNullable(String fieldName, boolean isNullable) {
        if (isNullable) {
            nullable.add(fieldName);
        } else {
            nullable.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema setRequired(String fieldName, boolean isRequired) {
        return setNullable(fieldName, !isRequired);
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined");
        }
        primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException("No primary key is defined");
        }
        primaryKey = null;
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        if (type != null) {
            for (RealmObject row : store.rows(type)) {
                function.apply(new DynamicRealmObject(row));
            }
        }
        return this;
    }
}
