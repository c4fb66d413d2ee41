/*
 * Wraps an array with Arrays.asList, giving a fixed-size list backed by that same array.
 */
package app.util.list;

import java.util.Arrays;
import java.util.List;

abstract class ArraysUtilJVM {

    static List asList(Object[] array) {
        List list = Arrays.asList(array);
        return list;
    }
}
