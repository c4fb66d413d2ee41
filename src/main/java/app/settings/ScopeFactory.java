package app.settings;

import pj.j0_2;
import pj.t2_2;
import pj.x1_2;

public abstract class ScopeFactory {

    /**
     * Returns t2_2.a(exceptionHandler) combined through U with a handler whose K0 has an empty
     * body. Every throwable that reaches that handler is dropped.
     */
    public static final mg.g_2 createScope(x1_2 exceptionHandler) {
        // Exception handler that silently ignores every exception
        class SettingsScopeExceptionHandler extends mg.a_2 implements j0_2 {
            @Override
            public void K0(mg.g_2 scope, Throwable throwable) {
            }

            public SettingsScopeExceptionHandler(j0_2.a_2 key) {
                super(key);
            }
        }
        final j0_2.a_2 exceptionHandlerKey = j0_2.A;

        return t2_2.a(exceptionHandler).U(new SettingsScopeExceptionHandler(exceptionHandlerKey));
    }

    /**
     * When bit 0 of flags is set, env becomes null before delegating. Flags 3 gives null, while
     * flags 2 keeps env. defaultArg is never read.
     */
    public static mg.g_2 createScopeDefault(x1_2 env, int flags, Object defaultArg) {
        if ((flags & 1) != 0) {
            env = null;
        }
        return ScopeFactory.createScope(env);
    }

}
