package app.ads;

/**
 * A stream that cannot be seeked: its one point is startPosition, where every seek lands. Its kind
 * is 1.
 */
public class FixedSeekTable extends SeekTable {
    public final long durationUs;
    public final long startPosition;

    public FixedSeekTable(long durationUs, long startPosition) {
        // One point, sample 0 at startPosition, so every seek resolves there.
        super(new long[] {0L}, new long[] {startPosition}, 1);
        this.durationUs = durationUs;
        this.startPosition = startPosition;
    }
}
