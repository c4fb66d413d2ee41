/*
 * Copies navigation destination ids from R under shorter names; each field equals the R.id its
 * initializer reads, for example first is R.id.navFirst.
 */
package resources;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Navigation destinations the profile fragment moves between.
 */
public abstract class NavDestinationIds {
    public static final int profile = R.id.navProfile;
    public static final int first = R.id.navFirst;
    public static final int second = R.id.navSecond;
    public static final int fourth = R.id.navFourth;
    public static final int fifth = R.id.navFifth;
}
