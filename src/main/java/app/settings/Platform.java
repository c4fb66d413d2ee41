/*
 * Four runtime targets that PlatformDetector compares against when it sets its flags.
 */
package app.settings;

public enum Platform {
    Jvm,
    Native,
    Browser,
    Node
}
