/*
 * Re-exports view and navigation-action ids from the app's generated R.id class as static int
 * fields of an abstract holder, so code can refer to them through this class. Each field equals
 * the R.id entry of the same name. The class holds no other state and needs no call order.
 */
package app.mileage;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * View ids of the mileage layouts and the two navigation actions of the mileage screen.
 */
public abstract class NavActionIds {
    /**
     * An id is only meaningful against a layout or graph that declares it; looking one up in a
     * view hierarchy without it finds no view.
     */
    public static final int actionButton = R.id.actionButton;
    public static final int badgeIcon = R.id.badgeIcon;
    public static final int buttonRow = R.id.buttonRow;
    public static final int checkBox = R.id.checkBox;
    public static final int clearIcon = R.id.clearIcon;
    public static final int codeView = R.id.codeView;
    public static final int dateView = R.id.dateView;
    public static final int descriptionView = R.id.descriptionView;
    /**
     * The seven extraView ids are separate constants with no array form, so code choosing one by
     * position must map the position to the field itself.
     */
    public static final int extraView1 = R.id.extraView1;
    public static final int extraView2 = R.id.extraView2;
    public static final int extraView3 = R.id.extraView3;
    public static final int extraView4 = R.id.extraView4;
    public static final int extraView5 = R.id.extraView5;
    public static final int extraView6 = R.id.extraView6;
    public static final int extraView7 = R.id.extraView7;
    public static final int footerLayout = R.id.footerLayout;
    public static final int formIcon = R.id.formIcon;
    public static final int headerRow = R.id.headerRow;
    public static final int headlineView = R.id.headlineView;
    public static final int hintView = R.id.hintView;
    public static final int iconView = R.id.iconView;
    public static final int inputContainer = R.id.inputContainer;
    public static final int inputLayout = R.id.inputLayout;
    public static final int labelView = R.id.labelView;
    public static final int mileageInput = R.id.mileageInput;
    public static final int noteView = R.id.noteView;
    public static final int rowFive = R.id.rowFive;
    public static final int rowFour = R.id.rowFour;
    public static final int rowOne = R.id.rowOne;
    public static final int rowThree = R.id.rowThree;
    public static final int statusView = R.id.statusView;
    public static final int submitButton = R.id.submitButton;
    public static final int subtitleView = R.id.subtitleView;
    public static final int timeView = R.id.timeView;
    public static final int titleView = R.id.titleView;
    /**
     * This id and toMileageNoQuote name actions of a navigation graph rather than views. Such
     * actions get their ids in R.id alongside view ids, which is why they sit in the same holder.
     */
    public static final int toMileageCalculator = R.id.toMileageCalculator;
    public static final int toMileageNoQuote = R.id.toMileageNoQuote;
    public static final int totalView = R.id.totalView;
    public static final int unitView = R.id.unitView;
    public static final int valueView = R.id.valueView;
}
