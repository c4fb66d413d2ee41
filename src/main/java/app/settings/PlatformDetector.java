/*
 * Caches runtime checks as static flags, each computed once during class initialization by asking
 * PlatformChecks about the shared INSTANCE. INSTANCE is declared above the flags, so static
 * initialization creates it before any flag is evaluated; placing it below them would pass null to
 * PlatformChecks. The getters only return the cached values, so their results cannot change while
 * the class stays loaded.
 */
package app.settings;

public final class PlatformDetector {
    // instance
    public static final PlatformDetector INSTANCE = new PlatformDetector();

    // fields
    private static final boolean browser = PlatformChecks.platform(PlatformDetector.INSTANCE) == Platform.Browser;
    private static final boolean nodeRuntime = PlatformChecks.platform(PlatformDetector.INSTANCE) == Platform.Node;
    private static final boolean jvmFlag = PlatformChecks.platform(PlatformDetector.INSTANCE) == Platform.Jvm;
    private static final boolean nativeFlag = PlatformChecks.platform(PlatformDetector.INSTANCE) == Platform.Native;
    private static final boolean simulatedFlag = PlatformChecks.simulated(PlatformDetector.INSTANCE);
    private static final boolean reactiveFlag = PlatformChecks.reactive(PlatformDetector.INSTANCE);

    /**
     * Private, so INSTANCE is the only instance this code creates.
     */
    private PlatformDetector() {}

    // methods
    public final boolean isBrowser() {
        return PlatformDetector.browser;
    }

    public final boolean isSimulated() {
        return PlatformDetector.simulatedFlag;
    }

    public final boolean isNative() {
        return PlatformDetector.nativeFlag;
    }
}
