/*
 * Reads names, values and type names of PropertyDescriptor fields, and creates, copies and assigns
 * e0_2 lists built from a Collection.
 */
package app.storage;

import aj.e0_2;
import descriptors.PropertyDescriptor;

import java.util.Collection;

public interface ValueCodec {
    String getName(final PropertyDescriptor field);

    Object getValue(final PropertyDescriptor field);

    e0_2 createList(final Collection actualParentRef);

    void setValue(final e0_2 list, final PropertyDescriptor field);

    e0_2 copyList(final e0_2 list);

    String getTypeName(final PropertyDescriptor field);
}
