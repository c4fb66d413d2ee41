/*
 * Static entry points for array helpers: each method passes its arguments unchanged to a
 * same-named method on ArrayQueries or ArrayOperations and returns that result. The class holds no
 * state and adds no checks, so nulls, bad ranges and empty arrays are handled, or not, by those
 * targets. Overloads differ by element type, and Java picks among them at compile time from the
 * static types of the arguments.
 */
package app.util.list;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

public abstract class CollectionsKt extends ArrayQueries {

    /**
     * The call names ArrayOperations explicitly; an unqualified plus(array, element) here would
     * bind to this same overload and recurse until the stack overflows.
     */
    public static int[] plus(int[] array, int element) {
        return ArrayOperations.plus(array, element);
    }

    /**
     * Qualified with ArrayQueries because an unqualified single(array) would resolve to this
     * method itself, even though ArrayQueries is the superclass.
     */
    public static char single(char[] array) {
        return ArrayQueries.single(array);
    }

    /**
     * Chosen over plus(int[], int) when the second argument is an int[]; plus(a, 5) binds to the
     * single-element overload instead.
     */
    public static int[] plus(int[] array, int[] elements) {
        return ArrayOperations.plus(array, elements);
    }

    public static Object single(Object[] array) {
        return ArrayQueries.single(array);
    }

    public static long[] plus(long[] array, long[] elements) {
        return ArrayOperations.plus(array, elements);
    }

    /**
     * Any null that ArrayQueries returns reaches the caller directly, since nothing here checks
     * the result.
     */
    public static Object singleOrNull(Object[] array) {
        return ArrayQueries.singleOrNull(array);
    }

    /**
     * With a String[] as the second argument, Java picks plus(Object[], Object[]) as more
     * specific; cast the argument to Object to reach this overload.
     */
    public static Object[] plus(Object[] array, Object element) {
        return ArrayOperations.plus(array, element);
    }

    /**
     * The indices come as one IntRange rather than a from and to pair, and the range is handed
     * over as is.
     */
    public static byte[] sliceArray(byte[] array, IntRange indices) {
        return ArrayQueries.sliceArray(array, indices);
    }

    /**
     * Reached for any Object[] second argument, including subtype arrays such as String[], because
     * Java array types are covariant.
     */
    public static Object[] plus(Object[] array, Object[] elements) {
        return ArrayOperations.plus(array, elements);
    }

    public static boolean[] plus(boolean[] array, boolean[] elements) {
        return ArrayOperations.plus(array, elements);
    }

    /**
     * Takes the array and the comparator in that order and returns a List, leaving the ordering
     * itself to ArrayQueries.sortedWith.
     */
    public static List sortedWith(Object[] array, Comparator comparator) {
        return ArrayQueries.sortedWith(array, comparator);
    }

    /**
     * Returns void, so any effect it has must be on the array passed in.
     */
    public static void sort(Object[] array) {
        ArrayOperations.sort(array);
    }

    /**
     * fromIndex and toIndex bound the part handed to ArrayOperations and are passed through with
     * no bounds check in this class.
     */
    public static void sortWith(Object[] array, Comparator comparator, int fromIndex, int toIndex) {
        ArrayOperations.sortWith(array, comparator, fromIndex, toIndex);
    }

    /**
     * toList and asIterable come as a pair for each of the eight primitive array types and for
     * Object[]; each pair forwards to the matching ArrayQueries overload.
     */
    public static List toList(byte[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(byte[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(char[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(char[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(double[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(double[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(float[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(float[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(int[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(int[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(long[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(long[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(Object[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(Object[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(short[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(short[] array) {
        return ArrayQueries.asIterable(array);
    }

    public static List toList(boolean[] array) {
        return ArrayQueries.toList(array);
    }

    public static Iterable asIterable(boolean[] array) {
        return ArrayQueries.asIterable(array);
    }

    /**
     * Only the Object[] overload of asSequence is offered here.
     */
    public static Sequence asSequence(Object[] array) {
        return ArrayQueries.asSequence(array);
    }

    /**
     * A bare int literal, as in contains(bytes, 1), does not compile against this overload, since
     * method arguments are never narrowed from int to byte; write (byte) 1.
     */
    public static boolean contains(byte[] array, byte element) {
        return ArrayQueries.contains(array, element);
    }

    public static boolean contains(int[] array, int element) {
        return ArrayQueries.contains(array, element);
    }

    /**
     * An int element widens to long, so contains(longs, 1) resolves here without a cast.
     */
    public static boolean contains(long[] array, long element) {
        return ArrayQueries.contains(array, element);
    }

    /**
     * Only int[] and Object[] have toMutableList overloads; both return the List that ArrayQueries
     * builds.
     */
    public static List toMutableList(int[] array) {
        return ArrayQueries.toMutableList(array);
    }

    /**
     * A primitive element is boxed to match Object, so contains(objects, 1) searches with an
     * Integer.
     */
    public static boolean contains(Object[] array, Object element) {
        return ArrayQueries.contains(array, element);
    }

    /**
     * As with the byte overload, an int literal needs a (short) cast to bind here.
     */
    public static boolean contains(short[] array, short element) {
        return ArrayQueries.contains(array, element);
    }

    public static List toMutableList(Object[] array) {
        return ArrayQueries.toMutableList(array);
    }

    /**
     * n is passed unchanged, so ArrayQueries decides what a negative count or one larger than the
     * array does.
     */
    public static List drop(Object[] array, int n) {
        return ArrayQueries.drop(array, n);
    }

    public static List filterNotNull(Object[] array) {
        return ArrayQueries.filterNotNull(array);
    }

    public static Set toSet(Object[] array) {
        return ArrayQueries.toSet(array);
    }

    /**
     * first, firstOrNull, last and single are separate delegations, and none of them checks for an
     * empty array in this class.
     */
    public static Object first(Object[] array) {
        return ArrayQueries.first(array);
    }

    public static Iterable withIndex(Object[] array) {
        return ArrayQueries.withIndex(array);
    }

    /**
     * asList for int[] and Object[] goes to ArrayOperations, while toList for the same types goes
     * to ArrayQueries.
     */
    public static List asList(int[] array) {
        return ArrayOperations.asList(array);
    }

    public static Object firstOrNull(Object[] array) {
        return ArrayQueries.firstOrNull(array);
    }

    /**
     * zip has an Iterable overload and an Object[] overload for the second argument; a List
     * argument binds to this one.
     */
    public static List zip(Object[] array, Iterable other) {
        return ArrayQueries.zip(array, other);
    }

    public static List asList(Object[] array) {
        return ArrayOperations.asList(array);
    }

    /**
     * getIndices returns a kotlin.ranges.IntRange and is offered for int[] and Object[] only.
     */
    public static IntRange getIndices(int[] array) {
        return ArrayQueries.getIndices(array);
    }

    public static List zip(Object[] array, Object[] other) {
        return ArrayQueries.zip(array, other);
    }

    /**
     * The argument order is source, destination, destinationOffset, startIndex, endIndex, which
     * differs from System.arraycopy's src, srcPos, dest, destPos, length; the returned array is
     * whatever ArrayOperations gives back.
     */
    public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOperations.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static IntRange getIndices(Object[] array) {
        return ArrayQueries.getIndices(array);
    }

    public static char[] copyInto(char[] source, char[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOperations.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * The getLastIndex overloads cover int[], long[] and Object[] and return a plain int.
     */
    public static int getLastIndex(int[] array) {
        return ArrayQueries.getLastIndex(array);
    }

    public static float[] copyInto(float[] source, float[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOperations.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static int getLastIndex(long[] array) {
        return ArrayQueries.getLastIndex(array);
    }

    public static int[] copyInto(int[] source, int[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOperations.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static int getLastIndex(Object[] array) {
        return ArrayQueries.getLastIndex(array);
    }

    public static long[] copyInto(long[] source, long[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOperations.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /**
     * Returns a boxed Integer; assigning it to an int unboxes it and throws NullPointerException
     * whenever the result is null.
     */
    public static Integer getOrNull(int[] array, int index) {
        return ArrayQueries.getOrNull(array, index);
    }

    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        return ArrayOperations.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static Object getOrNull(Object[] array, int index) {
        return ArrayQueries.getOrNull(array, index);
    }

    /**
     * The copyIntoDefault variants take two extra arguments, mask and marker, which are forwarded
     * as is; the plain copyInto overloads above omit them.
     */
    public static byte[] copyIntoDefault(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArrayOperations.copyIntoDefault(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static float[] copyIntoDefault(float[] source, float[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArrayOperations.copyIntoDefault(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static int[] copyIntoDefault(int[] source, int[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArrayOperations.copyIntoDefault(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static Object[] copyIntoDefault(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArrayOperations.copyIntoDefault(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    /**
     * indexOf and lastIndexOf are offered only for Object[] here.
     */
    public static int indexOf(Object[] array, Object element) {
        return ArrayQueries.indexOf(array, element);
    }

    /**
     * copyOfRange covers byte[] and Object[], and fromIndex and toIndex get no bounds check in
     * this class.
     */
    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        return ArrayOperations.copyOfRange(array, fromIndex, toIndex);
    }

    public static Object[] copyOfRange(Object[] array, int fromIndex, int toIndex) {
        return ArrayOperations.copyOfRange(array, fromIndex, toIndex);
    }

    /**
     * fill covers int[] and Object[], while fillDefault covers byte[], int[], long[] and Object[]
     * and adds the mask and marker pair.
     */
    public static void fill(int[] array, int element, int fromIndex, int toIndex) {
        ArrayOperations.fill(array, element, fromIndex, toIndex);
    }

    /**
     * Writes into the caller's Appendable and returns what ArrayQueries gives back; all nine
     * arguments after the array are forwarded in the same order.
     */
    public static Appendable joinToDefault(Object[] array, Appendable buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        return ArrayQueries.joinToDefault(array, buffer, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static void fill(Object[] array, Object element, int fromIndex, int toIndex) {
        ArrayOperations.fill(array, element, fromIndex, toIndex);
    }

    public static void fillDefault(byte[] array, byte element, int fromIndex, int toIndex, int mask, Object marker) {
        ArrayOperations.fillDefault(array, element, fromIndex, toIndex, mask, marker);
    }

    /**
     * Unlike the Object[] overload below, this byte[] one declares IOException, so its callers
     * must catch or declare it.
     */
    public static String joinToStringDefault(byte[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        return ArrayQueries.joinToStringDefault(array, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static void fillDefault(int[] array, int element, int fromIndex, int toIndex, int mask, Object marker) {
        ArrayOperations.fillDefault(array, element, fromIndex, toIndex, mask, marker);
    }

    public static String joinToStringDefault(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        return ArrayQueries.joinToStringDefault(array, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static void fillDefault(long[] array, long element, int fromIndex, int toIndex, int mask, Object marker) {
        ArrayOperations.fillDefault(array, element, fromIndex, toIndex, mask, marker);
    }

    public static Object last(Object[] array) {
        return ArrayQueries.last(array);
    }

    public static void fillDefault(Object[] array, Object element, int fromIndex, int toIndex, int mask, Object marker) {
        ArrayOperations.fillDefault(array, element, fromIndex, toIndex, mask, marker);
    }

    /**
     * Array-plus-array overloads exist for int, long, boolean, byte, float and Object arrays; only
     * int[] and Object[] also take a single element.
     */
    public static byte[] plus(byte[] array, byte[] elements) {
        return ArrayOperations.plus(array, elements);
    }

    public static int lastIndexOf(Object[] array, Object element) {
        return ArrayQueries.lastIndexOf(array, element);
    }

    public static float[] plus(float[] array, float[] elements) {
        return ArrayOperations.plus(array, elements);
    }

    /**
     * map takes a Kotlin Function1 transform and returns the List built by ArrayQueries.map.
     */
    public static List map(Object[] array, Function1 transform) {
        return ArrayQueries.map(array, transform);
    }
}
