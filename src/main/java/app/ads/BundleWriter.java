package app.ads;

/** Writes its part of an ad request into the Bundle it is given. */
public interface BundleWriter {
    /**
     * Typed as Object, so the bundle's type is not checked here.
     */
    void write(Object bundle);
}
