/*
 * Gathers the layouts' view ids into int constants under one class, so code can name a view
 * through ViewIds instead of the generated R class. The class is abstract and holds only static
 * fields, so it cannot be instantiated directly.
 */
package ui;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * View ids of the onboarding layouts; root is the content view of the activity.
 */
public abstract class ViewIds {
    /**
     * Each field takes the id of the same name from the app's R.id, so renaming a view in a layout
     * means changing its line here.
     */
    public static final int backgroundView = R.id.backgroundView;
    public static final int cameraIcon = R.id.cameraIcon;
    public static final int continueButton = R.id.continueButton;
    public static final int descriptionText = R.id.descriptionText;
    public static final int footerText = R.id.footerText;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int illustrationImage = R.id.illustrationImage;
    public static final int locationIcon = R.id.locationIcon;
    public static final int nextButton = R.id.nextButton;
    public static final int notificationIcon = R.id.notificationIcon;
    public static final int pageIndicator = R.id.pageIndicator;
    public static final int phoneIcon = R.id.phoneIcon;
    public static final int primaryText = R.id.primaryText;
    public static final int secondaryText = R.id.secondaryText;
    public static final int storageIcon = R.id.storageIcon;
    public static final int titleText = R.id.titleText;
    public static final int viewPager = R.id.viewPager;
    /**
     * This is the only id taken from the platform's android.R rather than the app's R, so it names
     * a view the system provides, not one from the app's layouts.
     */
    public static final int root = android.R.id.content;
}
