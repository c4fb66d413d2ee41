/*
 * Static map helpers that pass their arguments unchanged to MapFactories, MapOperations or
 * MapConversions and return the result. The class holds no state, so nulls, duplicate keys and
 * empty input are left to those targets. Each call names its target class, so it does not bind
 * back to the same-named static method declared here.
 */
package app.util.list;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import kotlin.Pair;
import kotlin.sequences.Sequence;

public abstract class MapsKt extends MapConversions {

    public static Map build(Map map) {
        return MapFactories.build(map);
    }

    public static Map createMapBuilder() {
        return MapFactories.createMapBuilder();
    }

    public static int mapCapacity(int expectedSize) {
        return MapFactories.mapCapacity(expectedSize);
    }

    /**
     * A call with one Pair binds here rather than to mapOf(Pair...), because Java tries overloads
     * without varargs first; that sends it to MapFactories rather than MapOperations.
     */
    public static Map mapOf(Pair pair) {
        return MapFactories.mapOf(pair);
    }

    public static SortedMap toSortedMap(Map map, Comparator comparator) {
        return MapFactories.toSortedMap(map, comparator);
    }

    public static Map emptyMap() {
        return MapOperations.emptyMap();
    }

    public static Object getValue(Map map, Object key) {
        return MapOperations.getValue(map, key);
    }

    public static HashMap hashMapOf(Pair... pairs) {
        return MapOperations.hashMapOf(pairs);
    }

    public static Map mapOf(Pair... pairs) {
        return MapOperations.mapOf(pairs);
    }

    /**
     * plus(map, pair) and plus(map, otherMap) are chosen by the static type of the second
     * argument.
     */
    public static Map plus(Map map, Pair pair) {
        return MapOperations.plus(map, pair);
    }

    public static Map plus(Map map, Map other) {
        return MapOperations.plus(map, other);
    }

    public static Map toMap(Iterable pairs) {
        return MapOperations.toMap(pairs);
    }

    public static Map toMutableMap(Map map) {
        return MapOperations.toMutableMap(map);
    }

    public static Map optimizeReadOnlyMap(Map map) {
        return MapOperations.optimizeReadOnlyMap(map);
    }

    public static Sequence asSequence(Map map) {
        return MapConversions.asSequence(map);
    }

    public static List toList(Map map) {
        return MapConversions.toList(map);
    }
}
