/*
 * Converts a date string to a Date by trying three formats in order: a /Date(ms)/ wrapper, a bare
 * millisecond count, then ISO 8601 text. Null or empty input returns null, and parse failures are
 * rethrown as RealmException.
 */
package app.realm;

import io.realm.exceptions.RealmException;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DateParser {

    /**
     * For "/Date(1500+0100)/", group 1 is "1500"; the optional signed offset is matched but
     * skipped.
     */
    private static Pattern DATE_PATTERN = Pattern.compile("/Date\\((\\d*)(?:[+-]\\d*)?\\)/");

    private static Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+"); // Milliseconds since 1970-01-01

    private static ParsePosition POSITION = new ParsePosition(0);

    public static Date parseDate(final String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        // Check epoc dates
        Matcher m = DATE_PATTERN.matcher(date);
        if (m.find()) {
            final String value = m.group(1);
            return new Date(Long.parseLong(value));
        }
        // Check milliseconds
        if (NUMBER_PATTERN.matcher(date).matches()) {
            // A value past the long range, such as twenty digits, still matches the pattern, so
            // parseLong can fail here.
            try {
                return new Date(Long.parseLong(date));
            } catch (NumberFormatException e) {
                throw new RealmException(e.getMessage(), e);
            }
        }
        // Check ISO date
        try {
            // The shared position is reset so each ISO parse starts at index 0.
            POSITION.setIndex(0);
            return Iso8601Parser.parse(date, POSITION);
        } catch (ParseException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }
}
