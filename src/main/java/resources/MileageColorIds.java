/*
 * Copies colour resource ids from R into named constants. The statuses exceeded, insufficient,
 * nearingLimit and onTrack each have four colours, Bar, Icon, Label and Tint, so a view showing a
 * status can take all its colours from one prefix.
 */
package resources;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Colours of the mileage statuses and of the views that show them.
 */
public abstract class MileageColorIds {
    public static final int accent = R.color.accent;
    public static final int active = R.color.active;
    /**
     * Each field holds only the id of a colour resource; it has to be resolved to an actual colour
     * value through a Resources or Context lookup before a view can use it.
     */
    public static final int exceededBar = R.color.exceededBar;
    public static final int exceededIcon = R.color.exceededIcon;
    public static final int exceededLabel = R.color.exceededLabel;
    public static final int exceededTint = R.color.exceededTint;
    public static final int inactive = R.color.inactive;
    public static final int insufficientBar = R.color.insufficientBar;
    public static final int insufficientIcon = R.color.insufficientIcon;
    public static final int insufficientLabel = R.color.insufficientLabel;
    public static final int insufficientTint = R.color.insufficientTint;
    public static final int nearingLimitBar = R.color.nearingLimitBar;
    public static final int nearingLimitIcon = R.color.nearingLimitIcon;
    public static final int nearingLimitLabel = R.color.nearingLimitLabel;
    public static final int nearingLimitTint = R.color.nearingLimitTint;
    /**
     * neutral, active, inactive and the other unprefixed fields are not tied to any status by
     * name.
     */
    public static final int neutral = R.color.neutral;
    public static final int onTrackBar = R.color.onTrackBar;
    public static final int onTrackIcon = R.color.onTrackIcon;
    public static final int onTrackLabel = R.color.onTrackLabel;
    public static final int onTrackTint = R.color.onTrackTint;
    public static final int primary = R.color.primary;
    public static final int progressTint = R.color.progressTint;
    public static final int secondary = R.color.secondary;
    public static final int snackbarAction = R.color.snackbarAction;
}
