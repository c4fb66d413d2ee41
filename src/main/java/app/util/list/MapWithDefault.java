package app.util.list;

import java.util.Map;

interface MapWithDefault extends Map, vg.a_2 {

    /**
     * Package-private; adds a single extra lookup method to Map.
     */
    Object getOrImplicitDefault(Object key);
}
