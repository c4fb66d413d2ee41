/*
 * Copies string resource ids from R under the same names. Each has to be resolved with a string
 * lookup, and the fields are sorted alphabetically rather than grouped by screen.
 */
package resources;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Texts of the profile and heatmap fragments.
 */
public abstract class ProfileStringIds {
    public static final int heatmapSubtitle = R.string.heatmapSubtitle;
    public static final int heatmapTitle = R.string.heatmapTitle;
    public static final int logoutDialogCancel = R.string.logoutDialogCancel;
    public static final int logoutDialogConfirm = R.string.logoutDialogConfirm;
    public static final int logoutDialogTitle = R.string.logoutDialogTitle;
    public static final int profileTitle = R.string.profileTitle;
}
