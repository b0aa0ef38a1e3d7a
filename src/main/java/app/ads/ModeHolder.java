package app.ads;

/** Holds the mode number that a shared helper was made for. */
public class ModeHolder {
    /**
     * Set once at construction; the class holds nothing else.
     */
    public final int mode;

    public ModeHolder(int mode) {
        this.mode = mode;
    }
}
