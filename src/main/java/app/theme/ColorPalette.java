package app.theme;

import f1.l1_2;
import f1.n1_2;

/**
 * Static holder for every theme color value. It is abstract and has only static members, so all
 * access goes through the static getters. Each value is computed once, when the class is first
 * initialized, and never changes afterwards.
 */
public abstract class ColorPalette {

    private static final long primaryColor;
    private static final long surfaceColor;
    private static final long onPrimaryColor;
    private static final long backgroundColor;
    private static final long dividerColor;
    private static final long errorColor;
    private static final long accentColor;
    private static final long tintColor;

    private static final long rippleColor;
    private static final long highlightColor;
    private static final long borderColor;
    private static final long shadowColor;
    private static final long hintColor;
    private static final long selectedColor;
    private static final long disabledColor;

    private static final long warningColor;
    private static final long successColor;
    private static final long secondaryTextColor;
    private static final long tertiaryTextColor;
    private static final long overlayColor;

    private static final long iconColor;
    private static final long linkColor;
    private static final long toolbarColor;
    private static final long navigationColor;
    private static final long cardColor;

    private static final long chipColor;
    private static final long inputColor;
    private static final long dialogColor;
    private static final long menuColor;
    private static final long onSurfaceColor;
    private static final long transparentColor;

    private static final long progressColor;
    private static final long switchColor;
    private static final long sliderColor;
    private static final long pressedColor;
    private static final long focusColor;
    private static final long hoverColor;

    private static final long placeholderColor;
    private static final long badgeColor;
    private static final long tagColor;
    private static final long headerColor;
    private static final long footerColor;

    private static final long sectionColor;
    private static final long subheaderColor;
    private static final long rowColor;
    private static final long labelColor;
    private static final long captionColor;
    private static final long subtitleColor;
    private static final long stepColor;
    private static final long separatorColor;
    private static final long gradientStartColor;
    private static final long gradientEndColor;
    private static final long blackColor;
    private static final long whiteColor;
    private static final long mutedColor;
    private static final long neutralColor;
    /**
     * Getters return the values fixed in the static block below, and no call recomputes them.
     */
    public static final long getCaptionColor() { return captionColor; }
    public static final long getSectionColor() {
        return sectionColor;
    }
    public static final long getShadowColor() {
        return shadowColor;
    }
    public static final long getTertiaryTextColor() {
        return tertiaryTextColor;
    }
    public static final long getErrorColor() {
        return errorColor;
    }

    public static final long getIconColor() {
        return iconColor;
    }

    public static final long getLinkColor() {
        return linkColor;
    }

    public static final long getDividerColor() {
        return dividerColor;
    }
    public static final long getSecondaryTextColor() {
        return secondaryTextColor;
    }
    public static final long getOnPrimaryColor() {
        return onPrimaryColor;
    }
    public static final long getSurfaceColor() {
        return surfaceColor;
    }
    public static final long getBackgroundColor() {
        return backgroundColor;
    }
    public static final long getRippleColor() {
        return rippleColor;
    }
    public static final long getTintColor() {
        return tintColor;
    }
    public static final long getNavigationColor() {
        return navigationColor;
    }
    public static final long getPrimaryColor() {
        return primaryColor;
    }
    public static final long getSelectedColor() {
        return selectedColor;
    }
    public static final long getAccentColor() {
        return accentColor;
    }

    public static final long getHighlightColor() {
        return highlightColor;
    }

    public static final long getGradientStartColor() {
        return gradientStartColor;
    }

    public static final long getNeutralColor() {
        return neutralColor;
    }

    public static final long getGradientEndColor() {
        return gradientEndColor;
    }

    public static final long getWhiteColor() {
        return whiteColor;
    }

    public static final long getBlackColor() {
        return blackColor;
    }

    public static final long getMenuColor() {
        return menuColor;
    }
    public static final long getCardColor() {
        return cardColor;
    }
    public static final long getOnSurfaceColor() {
        return onSurfaceColor;
    }
    public static final long getInputColor() {
        return inputColor;
    }
    public static final long getProgressColor() {
        return progressColor;
    }
    public static final long getChipColor() {
        return chipColor;
    }
    public static final long getDialogColor() {
        return dialogColor;
    }
    public static final long getTransparentColor() {
        return transparentColor;
    }
    public static final long getBorderColor() {
        return borderColor;
    }
    public static final long getOverlayColor() {
        return overlayColor;
    }
    public static final long getHoverColor() {
        return hoverColor;
    }
    public static final long getPressedColor() {
        return pressedColor;
    }
    public static final long getToolbarColor() {
        return toolbarColor;
    }

    public static final long getSeparatorColor() {
        return separatorColor;
    }





    static {
        // Primary and onPrimary come from l1_2.b rather than from raw constants.
        l1_2.a_2 palette = l1_2.b;

        primaryColor = palette.a();
        // Each raw long below goes through n1_2.d. Several constants repeat, so those fields
        // always hold equal values: background, input and row; menu and section; chip and label;
        // card and caption; highlight and subtitle; dialog and subheader; transparent and black.
        // Change both members of a pair to keep them equal, or only one to split them.
        surfaceColor = n1_2.d(4293848814L);
        onPrimaryColor = palette.d();
        backgroundColor = n1_2.d(4294954240L);
        dividerColor = n1_2.d(4291570726L);
        errorColor = n1_2.d(4294699754L);
        accentColor = n1_2.d(4278228698L);
        tintColor = n1_2.d(4282425953L);

        rippleColor = n1_2.d(4292341727L);
        highlightColor = n1_2.d(4278205830L);
        borderColor = n1_2.d(4293256677L);
        shadowColor = n1_2.d(4294111986L);
        hintColor = n1_2.d(4282449922L);
        selectedColor = n1_2.d(4278209393L);
        disabledColor = n1_2.d(4288147711L);

        warningColor = n1_2.d(4294957782L);
        successColor = n1_2.d(4283188793L);
        secondaryTextColor = n1_2.d(4293101618L);
        tertiaryTextColor = n1_2.d(4291611852L);
        overlayColor = n1_2.d(4293717228L);

        iconColor = n1_2.d(4292664540L);
        linkColor = n1_2.d(4289111718L);
        toolbarColor = n1_2.d(4292470002L);
        navigationColor = n1_2.d(4284506208L);
        cardColor = n1_2.d(4284527167L);

        chipColor = n1_2.d(4291224654L);
        inputColor = n1_2.d(4294954240L);
        dialogColor = n1_2.d(4294083072L);
        menuColor = n1_2.d(4291822107L);
        // Copies primaryColor instead of calling l1_2.b again, so this line must stay after
        // primaryColor's assignment. Java rejects reading a blank final before it is set.
        onSurfaceColor = primaryColor;
        transparentColor = n1_2.d(4278190080L);

        progressColor = n1_2.d(4284127168L);
        switchColor = n1_2.d(4278209936L);
        sliderColor = n1_2.d(4279577670L);
        pressedColor = n1_2.d(4279709511L);
        focusColor = n1_2.d(4287803600L);
        hoverColor = n1_2.d(4280197079L);

        placeholderColor = n1_2.d(4293062132L);
        badgeColor = n1_2.d(4280338007L);
        tagColor = n1_2.d(4291559425L);
        headerColor = n1_2.d(4288850100L);
        footerColor = n1_2.d(4294375158L);

        sectionColor = n1_2.d(4291822107L);
        subheaderColor = n1_2.d(4294083072L);
        rowColor = n1_2.d(4294954240L);
        labelColor = n1_2.d(4291224654L);
        captionColor = n1_2.d(4284527167L);
        subtitleColor = n1_2.d(4278205830L);
        stepColor = n1_2.d(4280190410L);
        // Its constant is one more than accentColor's, so the two fields are not equal.
        separatorColor = n1_2.d(4278228699L);
        // The two gradient entries back most dark-scheme roles, including background, accent,
        // ripple, selected and highlight.
        gradientStartColor = n1_2.d(4282163972L);
        gradientEndColor = n1_2.d(4278204463L);
        blackColor = n1_2.d(4278190080L);
        // whiteColor feeds surface, input and onPrimary in ColorSchemeDark, and blackColor feeds
        // its primary.
        whiteColor = n1_2.d(4294967295L);
        mutedColor = n1_2.d(4291087563L);
        neutralColor = n1_2.d(4287205523L);

    }

}
