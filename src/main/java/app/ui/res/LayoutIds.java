/*
 * Exposes layout resource ids taken from the generated R class. LAYOUT_ID is the exception: the
 * static block sets it from a fixed literal instead of from R.
 */
package app.ui.res;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

public abstract class LayoutIds {
    public static final int LAYOUT_ID;

    /**
     * Layouts of the onboarding view bindings and the permission fragment.
     */
    public static final int fragmentContainer = R.layout.fragment_container;
    public static final int onboarding = R.layout.onboarding;
    public static final int summaryText = R.layout.summary_text;
    public static final int fragmentPermission = R.layout.fragment_permission;

    static {
        LAYOUT_ID = 2131231033;
    }
}
