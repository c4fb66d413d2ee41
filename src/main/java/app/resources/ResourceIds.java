/*
 * Holds one theme resource identifier, assigned in a static initializer.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int THEME_ID;

    static {
        THEME_ID = 2131951616;
    }
}
