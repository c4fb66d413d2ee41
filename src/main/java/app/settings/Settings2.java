/*
 * Settings store contract using raw Set and List types: name and key sets, emptiness checks,
 * string and string-list writes, list reads, clearing and listener registration.
 */
package app.settings;

import java.util.List;
import java.util.Set;

public interface Settings2 {

    // Accessors
    Set names();

    Set keys();

    boolean isEmpty();

    boolean hasEntries();

    List getList(String key);

    void putStringList(String key, Iterable iterable);

    void clear();

    void putString(String key, String value);

    void addListener(SettingsListener listener);
}
