package app.ads;

/** A media stream that a MediaSeeker reads from. */
public interface MediaInput {
}
