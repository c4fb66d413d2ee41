/*
 * Matches a stored name against a query, ignoring case, and carries ascent and descent values
 * alongside it.
 */
package app.model;

public class NameMatcher {
    public final float ascent, descent;
    private final String name;

    /**
     * The parameters arrive as descent then ascent, the reverse of the field order.
     */
    public NameMatcher(String name, float descent, float ascent) {
        this.name = name;
        this.ascent = ascent;
        this.descent = descent;
    }

    public boolean matchesName(String name) {
        // A null query never matches here, because equalsIgnoreCase returns false for null.
        if (this.name.equalsIgnoreCase(name)) {
            return true;
        }
        // Also match when the stored name carries a trailing carriage return
        if (this.name.endsWith("\r")) {
            if (this.name.substring(0, this.name.length() - 1).equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
