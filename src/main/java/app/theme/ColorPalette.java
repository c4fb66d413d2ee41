/*
 * Holds a fixed set of theme colours as static longs. The static initialiser sets each one once,
 * through Compose's ColorKt.Color, when the class first loads, and the static getters return the
 * stored values unchanged. The class is abstract and has no instance members, so callers reach the
 * colours only through these getters. ColorSchemeLight and ColorSchemeDark read them to fill their
 * colour roles, and several getters feed roles with a different name.
 */
package app.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorPalette {

    /**
     * Every field here is a blank final, so the static block must assign each exactly once; the
     * compiler rejects a field left unassigned or set twice, so adding a colour needs both a
     * declaration here and an assignment below.
     */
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
     * Each getter returns the value fixed by the static block; any first use of the class runs
     * that block, so a getter's result never changes afterwards.
     */
    public static final long getCaptionColor() { return captionColor; }
    public static final long getSectionColor() {
        return sectionColor;
    }
    /**
     * Both schemes return this entry for their menu role as well as their shadow role.
     */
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

    /**
     * ColorSchemeLight's link role reads this, while ColorSchemeDark takes getNeutralColor
     * instead.
     */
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
    /**
     * ColorSchemeLight returns this for both its surface and its input roles.
     */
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
    /**
     * ColorSchemeLight's primary role comes from here, while ColorSchemeDark uses getBlackColor;
     * both fields are built from the same literal, so the two schemes agree until one of those
     * lines changes.
     */
    public static final long getPrimaryColor() {
        return primaryColor;
    }
    /**
     * Feeds only the light scheme's selected role; the dark scheme uses the gradient-end entry.
     */
    public static final long getSelectedColor() {
        return selectedColor;
    }
    /**
     * ColorSchemeLight's accent role reads this; ColorSchemeDark takes getGradientStartColor
     * instead.
     */
    public static final long getAccentColor() {
        return accentColor;
    }

    /**
     * ColorSchemeLight returns this both for its highlight role and for its gradient-start role.
     */
    public static final long getHighlightColor() {
        return highlightColor;
    }

    /**
     * Feeds ColorSchemeDark's background, accent, ripple and hover roles, so a change here
     * recolours all four in the dark scheme.
     */
    public static final long getGradientStartColor() {
        return gradientStartColor;
    }

    /**
     * ColorSchemeDark uses this entry as its link colour in place of linkColor.
     */
    public static final long getNeutralColor() {
        return neutralColor;
    }

    public static final long getGradientEndColor() {
        return gradientEndColor;
    }

    /**
     * Source of ColorSchemeDark's surface, onPrimary and input roles.
     */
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

    /**
     * Text of the light scheme is black; text of the dark scheme is the dark gradient-end green,
     * which reads on both its green background and its white surfaces. The inverse surfaces are
     * the dark slider entry.
     */
    public static final long getTextColor() {
        // Reads the same field as getBlackColor, which ColorSchemeDark's primary role also
        // returns.
        return blackColor;
    }

    /**
     * Shares gradientEndColor with getGradientEndColor, and ColorSchemeDark also returns that
     * entry for its selected, highlight and gradient-start roles, so editing it moves all of them.
     */
    public static final long getAltTextColor() {
        return gradientEndColor;
    }

    /**
     * Returns sliderColor, which has no getter of its own, so this is the only way the code here
     * reads that field.
     */
    public static final long getInverseColor() {
        return sliderColor;
    }





    static {
        // Primary and onPrimary are Compose's black and white.
        primaryColor = ColorKt.Color(4278190080L);
        // Each raw long below goes through ColorKt.Color. Several constants repeat, so those fields
        // always hold equal values: background, input and row; menu and section; chip and label;
        // card and caption; highlight and subtitle; dialog and subheader; transparent and black.
        // Change both members of a pair to keep them equal, or only one to split them.
        surfaceColor = ColorKt.Color(4293848814L);
        // Shares its literal with whiteColor, so getOnPrimaryColor and getWhiteColor return equal
        // values until one of the two lines changes.
        onPrimaryColor = ColorKt.Color(4294967295L);
        // ColorKt.Color takes the colour as a long and returns Compose's packed representation,
        // which differs from the argument, so compare a field only with another ColorKt.Color
        // result, never with the literal itself.
        backgroundColor = ColorKt.Color(4294954240L);
        dividerColor = ColorKt.Color(4291570726L);
        errorColor = ColorKt.Color(4294699754L);
        accentColor = ColorKt.Color(4278228698L);
        tintColor = ColorKt.Color(4282425953L);

        rippleColor = ColorKt.Color(4292341727L);
        highlightColor = ColorKt.Color(4278205830L);
        borderColor = ColorKt.Color(4293256677L);
        shadowColor = ColorKt.Color(4294111986L);
        hintColor = ColorKt.Color(4282449922L);
        selectedColor = ColorKt.Color(4278209393L);
        disabledColor = ColorKt.Color(4288147711L);

        warningColor = ColorKt.Color(4294957782L);
        successColor = ColorKt.Color(4283188793L);
        secondaryTextColor = ColorKt.Color(4293101618L);
        tertiaryTextColor = ColorKt.Color(4291611852L);
        overlayColor = ColorKt.Color(4293717228L);

        iconColor = ColorKt.Color(4292664540L);
        linkColor = ColorKt.Color(4289111718L);
        toolbarColor = ColorKt.Color(4292470002L);
        navigationColor = ColorKt.Color(4284506208L);
        cardColor = ColorKt.Color(4284527167L);

        chipColor = ColorKt.Color(4291224654L);
        inputColor = ColorKt.Color(4294954240L);
        dialogColor = ColorKt.Color(4294083072L);
        menuColor = ColorKt.Color(4291822107L);
        // Copies primaryColor instead of naming black again, so this line must stay after
        // primaryColor's assignment. Java rejects reading a blank final before it is set.
        onSurfaceColor = primaryColor;
        transparentColor = ColorKt.Color(4278190080L);

        progressColor = ColorKt.Color(4284127168L);
        switchColor = ColorKt.Color(4278209936L);
        sliderColor = ColorKt.Color(4279577670L);
        pressedColor = ColorKt.Color(4279709511L);
        focusColor = ColorKt.Color(4287803600L);
        hoverColor = ColorKt.Color(4280197079L);

        placeholderColor = ColorKt.Color(4293062132L);
        badgeColor = ColorKt.Color(4280338007L);
        tagColor = ColorKt.Color(4291559425L);
        headerColor = ColorKt.Color(4288850100L);
        footerColor = ColorKt.Color(4294375158L);

        sectionColor = ColorKt.Color(4291822107L);
        subheaderColor = ColorKt.Color(4294083072L);
        rowColor = ColorKt.Color(4294954240L);
        labelColor = ColorKt.Color(4291224654L);
        captionColor = ColorKt.Color(4284527167L);
        subtitleColor = ColorKt.Color(4278205830L);
        stepColor = ColorKt.Color(4280190410L);
        separatorColor = ColorKt.Color(4278228699L);
        gradientStartColor = ColorKt.Color(4282163972L);
        gradientEndColor = ColorKt.Color(4278204463L);
        // Also equals primaryColor and onSurfaceColor, since primaryColor uses the same literal
        // and onSurfaceColor copies primaryColor; changing only this line separates black from
        // those two.
        blackColor = ColorKt.Color(4278190080L);
        whiteColor = ColorKt.Color(4294967295L);
        mutedColor = ColorKt.Color(4291087563L);
        neutralColor = ColorKt.Color(4287205523L);

    }

}
