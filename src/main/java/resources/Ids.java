/*
 * Copies view ids from the generated R class under the same names, for binding code that looks
 * views up in an inflated layout. Each value is the id Android assigns at build time; a
 * findViewById call with it returns null when the inflated layout has no view carrying that id.
 */
package resources;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * View ids of the screen layout (ui.ScreenBinding).
 */
public abstract class Ids {
    public static final int headerLayout = R.id.headerLayout;
    public static final int titleText = R.id.titleText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int listView = R.id.listView;
    public static final int footerLayout = R.id.footerLayout;
    /**
     * footer, footerLayout and footerText are three distinct ids, so each lookup has to use the
     * one that belongs to the view it wants.
     */
    public static final int footer = R.id.footer;
    public static final int iconImage = R.id.iconImage;
    public static final int ageText = R.id.ageText;
    public static final int nameText = R.id.nameText;
    public static final int panelLayout = R.id.panelLayout;
    public static final int statusText = R.id.statusText;
    public static final int detailLayout = R.id.detailLayout;
    public static final int priceText = R.id.priceText;
    public static final int progressBar = R.id.progressBar;
    public static final int buttonLayout = R.id.buttonLayout;
    public static final int hintText = R.id.hintText;
    public static final int summaryText = R.id.summaryText;
    public static final int actionLayout = R.id.actionLayout;
    public static final int footerText = R.id.footerText;
    public static final int bottomLayout = R.id.bottomLayout;
}
