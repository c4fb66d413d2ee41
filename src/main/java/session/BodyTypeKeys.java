/*
 * Holds one shared ktor AttributeKey named "BodyTypeAttributeKey", created once and returned by
 * the getter.
 */
package session;

import io.ktor.util.AttributeKey;

public abstract class BodyTypeKeys {
    private static final AttributeKey bodyTypeKey = new AttributeKey("BodyTypeAttributeKey");

    public static final AttributeKey getBodyTypeKey() {
        return bodyTypeKey;
    }
}
