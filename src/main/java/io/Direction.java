package io;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Direction {
    TOP_DOWN,
    BOTTOM_UP;

    /**
     * Built from values(), so it holds TOP_DOWN then BOTTOM_UP in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesFactory.of(values());
}
