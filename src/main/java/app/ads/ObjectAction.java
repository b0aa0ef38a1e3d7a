package app.ads;

/** An action run on a listener or target handed in as an Object. */
public interface ObjectAction {
    /**
     * Takes Object, so each implementation must cast to what it expects.
     */
    void accept(Object obj);
}
