// Stand-in for Realm Java's annotation (io.realm:realm-annotations): Realm's store is a native library
// built for Android devices and can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field whose value is unique in its class; copyToRealmOrUpdate and insertOrUpdate replace by it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
