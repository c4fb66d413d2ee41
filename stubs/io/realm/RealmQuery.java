// Stand-in for Realm Java (io.realm): Realm's store is a native library built for Android devices and
// can't load on this JVM, so stubs/io/realm holds a small in-memory Realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Conditions on one model class's fields, joined with AND, and an optional sort. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return condition(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return condition(fieldName, value, false);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(type, fieldName);
        Comparator<Object> byField = Comparator.comparing(row -> comparable(RealmStore.read(field, row)),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        realm.checkOpen();
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The highest value of a numeric field among the matching objects, or null when none match. */
    public Number max(String fieldName) {
        realm.checkOpen();
        Field field = RealmStore.field(type, fieldName);
        Number max = null;
        for (E row : evaluate()) {
            Number value = (Number) RealmStore.read(field, row);
            if (value != null && (max == null || Double.compare(value.doubleValue(), max.doubleValue()) > 0)) {
                max = value;
            }
        }
        if (max instanceof Integer || max instanceof Short || max instanceof Byte) {
            return max.longValue();
        }
        return max;
    }

    public long count() {
        realm.checkOpen();
        return evaluate().size();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /** The matching objects as the store holds them now. */
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : realm.store().rows(type)) {
            if (conditions.stream().allMatch(condition -> condition.test(row))) {
                rows.add(type.cast(row));
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }

    private RealmQuery<E> condition(String fieldName, Object value, boolean equal) {
        Field field = RealmStore.field(type, fieldName);
        conditions.add(row -> same(RealmStore.read(field, row), value) == equal);
        return this;
    }

    /** Numbers of different boxed types (an Integer asked of a long field) compare by value. */
    private static boolean same(Object stored, Object asked) {
        if (isWhole(stored) && isWhole(asked)) {
            return ((Number) stored).longValue() == ((Number) asked).longValue();
        }
        return Objects.equals(stored, asked);
    }

    private static boolean isWhole(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable<Object> comparable(Object value) {
        return (Comparable) value;
    }
}
