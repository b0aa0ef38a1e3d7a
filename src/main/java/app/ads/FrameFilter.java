package app.ads;

/** Decides which ID3 frames are kept, by the tag's major version and the frame id's bytes. */
public interface FrameFilter {
    /**
     * id3 is 0 for version 2 frames, whose ids have three bytes.
     */
    boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
}
