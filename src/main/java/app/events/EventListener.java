/*
 * A callback with no arguments; AdUtils.PLAIN_CONSUMER calls onEvent directly.
 */
package app.events;

public interface EventListener {
    void onEvent();
}
