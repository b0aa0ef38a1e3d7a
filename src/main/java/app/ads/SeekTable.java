package app.ads;

/**
 * The seek points of a media stream: the sample number at which each point starts and its byte
 * offset. kind tells tables of different makers apart (AdUtils gives 2 for a stream's own table).
 */
public class SeekTable {
    public final long[] sampleNumbers;
    public final long[] offsets;
    public final int kind;

    /**
     * Arrays are kept as given; index i of each describes the same point, so their lengths must
     * match.
     */
    public SeekTable(long[] sampleNumbers, long[] offsets, int kind) {
        this.sampleNumbers = sampleNumbers;
        this.offsets = offsets;
        this.kind = kind;
    }
}
