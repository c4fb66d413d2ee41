/*
 * Static pass-throughs: the platform name from PlatformName, and random bytes of a given length
 * and byte-to-text conversion from Bytes.
 */
package app.settings;

public abstract class PlatformUtils {
    public static final String platformName() {
        return PlatformName.get();
    }

    public static final byte[] randomBytes(int length) {
        return Bytes.random(length);
    }

    public static final String bytesToString(final byte[] data) {
        return Bytes.asString(data);
    }
}
