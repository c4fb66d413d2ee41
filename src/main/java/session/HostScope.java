/*
 * Joins Host and CoroutineScope and exposes the AttributeStore logger, repository, store and
 * navigator a host works with. Defaults lets an implementation take its coroutine context from its
 * store instead of keeping its own.
 */
package session;

import attributes.AttributeStore;
import concurrency.CoroutineScope;
import core.Host;
import core.Navigator;
import core.Repository;
import coroutines.CoroutineContext;
import store.Store;

public interface HostScope extends Host, CoroutineScope {
    AttributeStore getLogger();
    Repository getRepository();
    Store getStore();
    @Override
    CoroutineContext getCoroutineContext();
    Navigator getNavigator();


    abstract class Defaults {
        /**
         * Returning this from getCoroutineContext makes coroutines launched in the scope share the
         * store's context.
         */
        public static CoroutineContext coroutineContextOf(final HostScope scope) {
            return scope.getStore().getCoroutineContext();
        }
    }
}
