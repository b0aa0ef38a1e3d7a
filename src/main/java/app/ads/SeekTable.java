package app.ads;

/** The seek points of a stream: sample numbers and the byte offsets they start at. */
public class SeekTable {
    public final long[] sampleNumbers;
    public final long[] offsets;
    public final int kind;

    public SeekTable(long[] sampleNumbers, long[] offsets, int kind) {
        this.sampleNumbers = sampleNumbers;
        this.offsets = offsets;
        this.kind = kind;
    }
}
