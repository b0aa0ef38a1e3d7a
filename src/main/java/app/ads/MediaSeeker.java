package app.ads;

/** Finds positions in a media stream: reads from it, seeks, and gives the stream's seek table. */
public interface MediaSeeker {
    void seekTo(long position);

    long read(MediaInput input);

    /**
     * The table's kind tells which maker built it, as SeekTable describes.
     */
    SeekTable createSeekTable();
}
