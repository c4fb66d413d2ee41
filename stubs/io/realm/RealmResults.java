// Stand-in for Realm Java (io.realm): Realm's store is a native library built for Android devices and
// can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The objects a query matches. Like Realm Java's, the results are live: each read runs the query against
 * the store again, so they follow later commits; an iterator walks the objects as they were when it began.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return query.evaluate().iterator();
    }

    /** Deletes the matching objects; needs a write transaction. False when there was nothing to delete. */
    public boolean deleteAllFromRealm() {
        realm.store().checkInWrite();
        List<E> rows = query.evaluate();
        for (E row : rows) {
            realm.store().delete(row);
        }
        return !rows.isEmpty();
    }

    /** Called on this thread's looper after a commit that changed these results. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        realm.store().addListener(realm, this, listener, new Handler(looper));
    }

    /** Removes every listener added to these results. */
    public void removeAllChangeListeners() {
        realm.store().removeListeners(this);
    }

    /** The objects and their field values, to tell whether a commit changed these results. */
    List<Object> contents() {
        List<Object> contents = new ArrayList<>();
        for (E row : query.evaluate()) {
            List<Object> values = new ArrayList<>();
            values.add(row);
            for (Field field : RealmStore.fields(row.getClass())) {
                Object value = RealmStore.read(field, row);
                values.add(value instanceof List ? new ArrayList<>((List<?>) value) : value);
            }
            contents.add(values);
        }
        return contents;
    }
}
