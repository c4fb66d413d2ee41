/*
 * Lists three retention levels, with a cached entries list built from values().
 */
package annotations;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Retention {
    RUNTIME(),
    BINARY(),
    SOURCE();

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
