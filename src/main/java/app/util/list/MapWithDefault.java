/*
 * Package-private Map that adds one extra lookup, getOrImplicitDefault, taking an untyped key.
 */
package app.util.list;

import java.util.Map;

interface MapWithDefault extends Map, kotlin.jvm.internal.markers.KMappedMarker {

    Object getOrImplicitDefault(Object key);
}
