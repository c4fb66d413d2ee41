package res;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Attributes the custom button and text view read from their layouts: each array and the index of
 * each attribute in it.
 */
public abstract class TextViewStyleable {
    public static final int[] button = R.styleable.CustomButton;
    public static final int buttonText = R.styleable.CustomButton_buttonText;
    public static final int buttonLoading = R.styleable.CustomButton_buttonLoading;
    public static final int buttonDrawable = R.styleable.CustomButton_buttonDrawable;
    public static final int[] customTextView = R.styleable.CustomTextView;
    public static final int drawableStart = R.styleable.CustomTextView_customDrawableStart;
    public static final int drawableTop = R.styleable.CustomTextView_customDrawableTop;
    public static final int drawableEnd = R.styleable.CustomTextView_customDrawableEnd;
    public static final int drawableBottom = R.styleable.CustomTextView_customDrawableBottom;
}
