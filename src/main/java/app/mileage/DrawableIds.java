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

    /**
     * The mileage status icons, in the order of their ids.
     */
    public static final int insufficientIcon = firstId;
    public static final int onTrackIcon = secondId;
    public static final int warningIcon = thirdId;
}
