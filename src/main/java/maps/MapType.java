package maps;

/**
 * Represents the type of map tiles to be displayed.
 */
public enum MapType {
    NONE(0),
    NORMAL(1),
    SATELLITE(2),
    TERRAIN(3),
    HYBRID(4);

    private final int code;

    MapType(int i) {
        this.code = i;
    }

    /**
     * Returns the fixed int given to each constant, 0 to 4.
     */
    public final int getCode() {
        return code;
    }
}
