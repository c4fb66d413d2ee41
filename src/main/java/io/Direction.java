/*
 * Two walk orders, plus a Kotlin EnumEntries view of its values.
 */
package io;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Direction {
    TOP_DOWN,
    BOTTOM_UP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
