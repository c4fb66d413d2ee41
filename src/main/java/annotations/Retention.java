package annotations;

import enums.EntryList;
import enums.EnumEntriesFactory;

public enum Retention {
    RUNTIME(),
    BINARY(),
    SOURCE();

    /**
     * Built once from values() when the enum class initializes.
     */
    private static final EntryList entries = EnumEntriesFactory.create(values());
}
