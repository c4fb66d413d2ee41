/*
 * Base collection whose final size() forwards to the abstract getSize(), so a subclass supplies
 * getSize and iterator and inherits the rest from java.util.AbstractCollection.
 */
package app.util.list;

import java.util.Collection;

public abstract class AbstractCollection extends java.util.AbstractCollection implements Collection, kotlin.jvm.internal.markers.KMutableCollection {
    protected AbstractCollection() {
        super();
    }

    public abstract int getSize();

    public final int size() {
        return getSize();
    }
}
