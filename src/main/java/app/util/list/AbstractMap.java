/*
 * Map base whose size(), entrySet(), keySet() and values() are final and forward to the abstract
 * getSize, getEntries, getKeys and getValues. Subclasses implement only those getters; the
 * inherited java.util.AbstractMap methods such as get then work through entrySet.
 */
package app.util.list;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMap extends java.util.AbstractMap implements Map, kotlin.jvm.internal.markers.KMutableMap {
    protected AbstractMap() {
        super();
    }

    public abstract Set getEntries();

    public abstract Set getKeys();

    public abstract int getSize();

    public abstract Collection getValues();

    public final Set entrySet() {
        return getEntries();
    }

    public final Set keySet() {
        return getKeys();
    }

    public final int size() {
        return getSize();
    }

    public final Collection values() {
        return getValues();
    }
}
