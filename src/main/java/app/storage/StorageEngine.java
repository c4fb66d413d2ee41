/*
 * Declares a storage writer that works through a tree of handler callbacks: writeRecord takes an
 * ObjectFactory, whose collection and list handlers open transactions, which open objects, which
 * open further transactions. Each handler type declares end(), and its begin methods return the
 * next handler level, so writes nest as begin and end pairs.
 */
package app.storage;

import bindings.ClassBinding;
import bindings.ObjectReference;
import descriptors.ClassDescriptor;
import references.FieldReference;
import schema.StorageSchema;

public interface StorageEngine {
    void writeRecord(ObjectFactory factory, byte[] actualParentRef);

    void writeBatch(CollectionHandler collection, byte[] actualParentRef);

    ClassBinding getIndex();

    String getLocation();

    StorageSchema getSchema();

    interface CollectionHandler {
        void end();

        TransactionHandler beginTransaction(final ClassBinding table, final ClassDescriptor record);
    }

    /**
     * Adds a transaction variant keyed by an int index, for list elements rather than plain
     * collection members.
     */
    interface ListHandler extends CollectionHandler {
        TransactionHandler beginIndexedTransaction(final int index, final ClassBinding field, final ClassDescriptor value);
    }

    interface ObjectHandler {
        void end();

        void addField(final FieldReference field);

        void addReference(final ClassBinding field, final ObjectReference value);

        void addValue(final Object value);

        TransactionHandler beginTransaction(final ClassBinding objectID);
    }

    interface TransactionHandler {
        void end();

        void putField(final ObjectReference field, final FieldReference structDescriptor);

        ObjectHandler beginObject(final ObjectReference length);

        void putReference(final ObjectReference table, final ClassBinding field, final ObjectReference value);

        TransactionHandler beginNested(final ObjectReference field, final ClassBinding value);

        void putValue(final ObjectReference table, final Object field);
    }

    /**
     * Creates the top handler for a field and property; only the collection variant also takes a
     * value.
     */
    interface ObjectFactory {
        ListHandler createListHandler(final ObjectReference field, final String property);

        CollectionHandler createCollectionHandler(final ObjectReference field, final String property, final Object value);
    }
}
