// Stand-in for Realm Java's annotation (io.realm:realm-annotations): Realm's store is a native library
// built for Android devices and can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the model classes that make up a Realm's schema. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    boolean library() default false;

    Class<?>[] classes() default {};
}
