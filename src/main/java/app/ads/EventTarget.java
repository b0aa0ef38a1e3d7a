package app.ads;

/** Something that an event is dispatched to. */
public interface EventTarget {
    /**
     * Takes no arguments; the target must hold any event data itself.
     */
    void onEvent();
}
