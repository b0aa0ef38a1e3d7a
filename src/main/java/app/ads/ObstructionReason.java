/*
 * The reasons that an obstruction can be given; NOT_VISIBLE is the only one.
 */
package app.ads;

public enum ObstructionReason {
    NOT_VISIBLE
}
