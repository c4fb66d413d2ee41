/*
 * Gathers static comparison helpers behind one public class, each forwarding directly to
 * ComparatorSupport or NumberComparisons with no added logic.
 */
package util2;

import java.util.Comparator;

import functions.BooleanCallback;

public abstract class Comparisons extends ComparisonBase {
    public static int compareValues(Comparable comparable, Comparable comparable2) {
        return ComparatorSupport.compareNullable(comparable, comparable2);
    }

    public static Comparator comparatorOf(BooleanCallback... booleanCallbackArr) {
        return ComparatorSupport.buildComparator(booleanCallbackArr);
    }

    /**
     * The signature requires at least one value, so a result exists even when the varargs array is
     * empty.
     */
    public static float minFloat(float f, float... other) {
        return NumberComparisons.smallestFloat(f, other);
    }

    public static float maxFloat(float f, float... other) {
        return NumberComparisons.largestFloat(f, other);
    }

    public static int maxInt(int i, int... other) {
        return NumberComparisons.largestInt(i, other);
    }

    public static Comparator naturalOrder() {
        return ComparatorSupport.natural();
    }
}
