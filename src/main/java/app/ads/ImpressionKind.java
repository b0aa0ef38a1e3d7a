/*
 * The ways a session's impression can be defined, including an unspecified one.
 */
package app.ads;

public enum ImpressionKind {
    BEGIN_TO_RENDER, DEFINED_BY_JAVASCRIPT, ONE_PIXEL, UNSPECIFIED
}
