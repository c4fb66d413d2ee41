/*
 * Set base whose final size() forwards to the abstract getSize(), leaving getSize and iterator to
 * subclasses.
 */
package app.util.list;

import java.util.Set;

public abstract class AbstractSet extends java.util.AbstractSet implements Set, kotlin.jvm.internal.markers.KMutableSet {
    protected AbstractSet() {
        super();
    }

    public abstract int getSize();

    public final int size() {
        return getSize();
    }
}
