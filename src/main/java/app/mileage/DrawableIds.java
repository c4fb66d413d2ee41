package app.mileage;

/**
 * Raw resource ids.
 */
public abstract class DrawableIds {
    /**
     * These literal ids never change and must match the packaged resource table.
     */
    public static final int firstId = 2131231003;
    public static final int secondId = 2131231004;
    public static final int thirdId = 2131231006;
}
