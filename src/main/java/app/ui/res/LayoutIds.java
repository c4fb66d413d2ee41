package app.ui.res;

public abstract class LayoutIds {
    /**
     * Assigned in the static block, so it is not a compile-time constant and is not inlined into
     * callers.
     */
    public static final int LAYOUT_ID;

    static {
        LAYOUT_ID = 2131231033;
    }
}
