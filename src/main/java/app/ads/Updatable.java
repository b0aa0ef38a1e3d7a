/*
 * Something that is refreshed by a single update call taking no arguments.
 */
package app.ads;

public interface Updatable {
    void update();
}
