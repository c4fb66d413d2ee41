/*
 * Mutable bag of text styling and placement values: the text, font family and size, justification,
 * tracking, line height, baseline, fill and stroke colors, stroke width, fill flag, position and
 * anchor point. The full constructor delegates to update. An instance can therefore start empty
 * and later be refilled in place with every value in one call.
 */
package app.model;

import android.graphics.PointF;

public class TextDocument {
    public enum Justification {
        LEFT_ALIGN, RIGHT_ALIGN, CENTER
    }

    public String text;
    public String fontFamily;
    public float fontSize;
    public Justification justification;
    public int tracking;
    public float lineHeight;
    public float baseline;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public boolean fill;
    public PointF position;
    public PointF anchorPoint;

    public TextDocument(String text, String fontFamily, float fontSize, Justification justification, int tracking, float lineHeight, float baseline, int fillColor, int strokeColor, float strokeWidth, boolean fill, PointF position, PointF anchorPoint) {
        update(text, fontFamily, fontSize, justification, tracking, lineHeight, baseline, fillColor, strokeColor, strokeWidth, fill, position, anchorPoint);
    }

    public TextDocument() {

    }

    public void update(String text, String fontFamily, float fontSize, Justification justification, int tracking, float lineHeight, float baseline, int fillColor, int strokeColor, float strokeWidth, boolean fill, PointF position, PointF anchorPoint) {
        this.text = text;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.justification = justification;
        this.tracking = tracking;
        this.lineHeight = lineHeight;
        this.baseline = baseline;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.fill = fill;
        this.position = position;
        this.anchorPoint = anchorPoint;
    }

    @Override
    public int hashCode() {
        // Hashes only text, fontFamily, fontSize, justification, tracking, lineHeight and
        // fillColor. text, fontFamily and justification must be set, or this throws
        // NullPointerException.
        int result = text.hashCode();
        result = 31 * result + fontFamily.hashCode();
        // Adds the size as a float and then truncates. With a running value of 10 and a size of
        // 12.5, 310 + 12.5 = 322.5 becomes 322.
        result = (int) (31 * result + fontSize);
        result = 31 * result + justification.ordinal();
        result = 31 * result + tracking;
        // Widens the raw float bits to long through sign extension. For a positive value the high
        // half is zero, so the bits pass through the XOR unchanged.
        long lineHeightBits = Float.floatToRawIntBits(lineHeight);
        result = 31 * result + (int) (lineHeightBits ^ lineHeightBits >>> 32);
        result = 31 * result + fillColor;
        return result;
    }
}
