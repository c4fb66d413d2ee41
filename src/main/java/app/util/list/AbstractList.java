/*
 * List base where size() and remove(int) are final and forward to getSize() and removeAt(index),
 * which subclasses implement.
 */
package app.util.list;

import java.util.List;

public abstract class AbstractList extends java.util.AbstractList implements List, kotlin.jvm.internal.markers.KMutableList {
    protected AbstractList() {
        super();
    }

    public abstract int getSize();

    public abstract Object removeAt(int index);

    public final Object remove(int index) {
        return removeAt(index);
    }

    public final int size() {
        return getSize();
    }
}
