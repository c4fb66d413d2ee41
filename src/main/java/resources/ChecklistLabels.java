/*
 * Copies resource ids from the app's generated R class into named constants, so screens can refer
 * to drawables and strings through this class instead of R. Each field holds only the integer id
 * of a resource, not the image or text itself. Turning it into a drawable or a string still needs
 * a Resources lookup in a Context. Drawables and strings are mixed in one list, sorted by resource
 * name without regard to case, so a new field's place follows from its resource name rather than
 * its type.
 */
package resources;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Images and tab titles of the screens: drawables, and the five tab titles as strings.
 */
public abstract class ChecklistLabels {
    /**
     * Upper-case fields such as this one, BACKGROUND, BLUETOOTH, INFO, LOCATION, POWER and STORAGE
     * point at drawables whose resource names are the lower-case form; the casing of the Java name
     * has no effect on the id it holds.
     */
    public static final int ACTIVITY_RECOGNITION = R.drawable.activity_recognition;
    public static final int activityRecognitionRationaleImage = R.drawable.activity_recognition_rationale_image;
    public static final int arrowIcon = R.drawable.arrow_icon;
    public static final int BACKGROUND = R.drawable.background;
    public static final int backgroundLocationRationaleImage = R.drawable.background_location_rationale_image;
    public static final int beaconImage = R.drawable.beacon_image;
    /**
     * This field sits between drawables but is an R.string id, so it has to be resolved with a
     * string lookup such as getString, not as a drawable; the same holds for dashboardTitle,
     * discountTitle, journeysTitle and moreTitle.
     */
    public static final int beaconTitle = R.string.beaconTitle;
    public static final int BLUETOOTH = R.drawable.bluetooth;
    public static final int bluetoothRationaleImage = R.drawable.bluetooth_rationale_image;
    public static final int bulletIcon = R.drawable.bullet_icon;
    public static final int buttonIcon = R.drawable.button_icon;
    public static final int checkedIcon = R.drawable.checked_icon;
    public static final int collapseIcon = R.drawable.collapse_icon;
    public static final int dashboardTitle = R.string.dashboardTitle;
    public static final int deviceFoundIcon = R.drawable.device_found_icon;
    public static final int discountTitle = R.string.discountTitle;
    public static final int distractedDrivingIcon = R.drawable.distracted_driving_icon;
    public static final int expandIcon = R.drawable.expand_icon;
    public static final int externalLinkIcon = R.drawable.external_link_icon;
    public static final int fineLocationRationaleImage = R.drawable.fine_location_rationale_image;
    public static final int firstDiscountIcon = R.drawable.first_discount_icon;
    /**
     * The ic_ fields keep the resource names unchanged instead of the camel case used elsewhere,
     * so each matches its drawable name exactly.
     */
    public static final int ic_arrow_back = R.drawable.ic_arrow_back;
    public static final int ic_decrease = R.drawable.ic_decrease;
    public static final int ic_increase = R.drawable.ic_increase;
    public static final int INFO = R.drawable.info;
    public static final int journeyAddressIcon = R.drawable.journey_address_icon;
    public static final int journeysTitle = R.string.journeysTitle;
    public static final int licenceIcon = R.drawable.licence_icon;
    public static final int linkIcon = R.drawable.link_icon;
    public static final int LOCATION = R.drawable.location;
    /**
     * logoDark and logoLight are two separate drawables; this class picks neither, so the code
     * showing a logo has to choose one of the two ids itself.
     */
    public static final int logoDark = R.drawable.logo_dark;
    public static final int logoLight = R.drawable.logo_light;
    public static final int moreTitle = R.string.moreTitle;
    public static final int navigationIcon = R.drawable.navigation_icon;
    public static final int noJourneysImage = R.drawable.no_journeys_image;
    public static final int obdImage = R.drawable.obd_image;
    public static final int phoneStateRationaleImage = R.drawable.phone_state_rationale_image;
    public static final int postNotificationsRationaleImage = R.drawable.post_notifications_rationale_image;
    public static final int POWER = R.drawable.power;
    public static final int profileIcon = R.drawable.profile_icon;
    public static final int secondDiscountIcon = R.drawable.second_discount_icon;
    public static final int STORAGE = R.drawable.storage;
    public static final int uncheckedIcon = R.drawable.unchecked_icon;
}
