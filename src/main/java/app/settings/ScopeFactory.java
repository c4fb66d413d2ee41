package app.settings;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public abstract class ScopeFactory {

    /**
     * Returns SupervisorJob(exceptionHandler) combined through plus with a handler whose
     * handleException has an empty body. Every throwable that reaches that handler is dropped.
     */
    public static final CoroutineContext createScope(Job exceptionHandler) {
        // Exception handler that silently ignores every exception
        class SettingsScopeExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
            @Override
            public void handleException(CoroutineContext scope, Throwable throwable) {
            }

            public SettingsScopeExceptionHandler(CoroutineExceptionHandler.Key key) {
                super(key);
            }
        }
        final CoroutineExceptionHandler.Key exceptionHandlerKey = CoroutineExceptionHandler.Key;

        return SupervisorKt.SupervisorJob(exceptionHandler).plus(new SettingsScopeExceptionHandler(exceptionHandlerKey));
    }

    /**
     * When bit 0 of flags is set, env becomes null before delegating. Flags 3 gives null, while
     * flags 2 keeps env. defaultArg is never read.
     */
    public static CoroutineContext createScopeDefault(Job env, int flags, Object defaultArg) {
        if ((flags & 1) != 0) {
            env = null;
        }
        return ScopeFactory.createScope(env);
    }

}
