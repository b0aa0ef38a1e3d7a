/*
 * The kinds of ad creative that a measured session can carry.
 */
package app.ads;

public enum CreativeKind {
    HTML_DISPLAY, NATIVE_DISPLAY, VIDEO
}
