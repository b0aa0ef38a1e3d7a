/*
 * A callback that runs with no arguments and returns nothing.
 */
package app.ads;

public interface SimpleCallback {
    void invoke();
}
