/*
 * Holds two values that setValues reassigns together, so one instance can be refilled and then
 * compared against androidx Pair objects.
 */
package app.model;

public class MutablePair<T, U> {
    T first;
    U second;

    private static boolean objectsEqual(Object a, Object b) {
        // Null-safe equality: two nulls match, and otherwise the non-null value decides with its
        // own equals.
        return a == b || a != null && a.equals(b);
    }

    public void setValues(T a, U b) {
        first = a;
        second = b;
    }

    // Equal only to an androidx Pair holding equal values
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof androidx.core.util.Pair)) {
            return false;
        }
        androidx.core.util.Pair<?, ?> p = (androidx.core.util.Pair<?, ?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    @Override
    public int hashCode() {
        // XORs the two hashes, counting null as 0. For example, hashes 6 and 3 give 5, and two
        // equal values give 0.
        return (first == null ? 0 : first.hashCode()) ^
                (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" +
                "" + first +
                " " + second + '}';
    }
}
