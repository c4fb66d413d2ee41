/*
 * Singleton that maps true and false to 1 and 0; reading back, only exactly 1 is true, so 2 or -1
 * give false.
 */
package app.device;

public final class BoolIntConverter {

    public static final BoolIntConverter INSTANCE = new BoolIntConverter();

    private BoolIntConverter() {}

    public final int toInt(boolean b) {
        return b ? 1 : 0;
    }

    public final boolean toBoolean(int i) {
        return i == 1;
    }
}
