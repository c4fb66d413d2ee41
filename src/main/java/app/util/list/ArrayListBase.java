/*
 * Empty package-private abstract class that only inherits from ArraysSupport, adding no members.
 */
package app.util.list;

abstract class ArrayListBase extends ArraysSupport {
}
