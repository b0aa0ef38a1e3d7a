package app.ads;

import com.google.android.gms.internal.ads.zzaiv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads the ID3v2 tags at the start of an input and keeps the frames that a filter lets through. */
public final class MetadataPeeker {
    /**
     * "ID3", major and minor version, flags, then a four-byte sync-safe tag size.
     */
    private static final int HEADER_LENGTH = 10;

    public final int kind;

    public MetadataPeeker(int kind) {
        this.kind = kind;
    }

    /**
     * Returns the kept frames, each as its bytes (header and body), of every tag in a row; a null
     * filter keeps all. Null when the input does not start with a tag.
     */
    public zzaiv peek(InputSource input, FrameFilter filter) {
        // Each entry is a byte[] copy of one frame.
        List<Object> frames = new ArrayList<>();
        boolean tagFound = false;
        byte[] header = new byte[HEADER_LENGTH];
        try {
            while (true) {
                // Peeking keeps the bytes for later reading; each call continues past the previous
                // peek.
                input.peekFully(header, 0, HEADER_LENGTH);
                if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                    break;
                }
                // The size excludes the header and footer; bytes 00 00 02 01 give 257.
                byte[] tag = new byte[syncSafe(header, 6)];
                input.peekFully(tag, 0, tag.length);
                tagFound = true;
                // header[3] is the major version, header[5] the flags.
                readFrames(tag, header[3], header[5], filter, frames);
                // Flag 0x10 marks a footer, which must be stepped over before the next tag.
                if ((header[5] & 0x10) != 0) {
                    // A version 4 footer repeats the header after the tag.
                    input.peekFully(header, 0, HEADER_LENGTH);
                }
            }
        } catch (IOException e) {
            // The input ended: the tags read before stand.
        }
        // Null only when not one tag header was found.
        return tagFound ? new zzaiv(frames.toArray()) : null;
    }

    private static void readFrames(byte[] tag, int majorVersion, int flags, FrameFilter filter, List<Object> frames) {
        // Unknown versions keep no frames, but the tag still counts as found.
        if (majorVersion < 2 || majorVersion > 4) {
            return;
        }
        // Version 2 frames have a 3-byte id and size; later ones a 4-byte id, size and 2 flag bytes.
        int headerLength = majorVersion == 2 ? 6 : 10;
        int position = 0;
        // Flag 0x40 marks an extended header to skip; version 3 sizes exclude their own 4 bytes,
        // version 4 sync-safe sizes include them.
        if ((flags & 0x40) != 0 && majorVersion > 2) {
            position = majorVersion == 3 ? 4 + (int) bigEndian(tag, 0, 4) : syncSafe(tag, 0);
        }
        // Stops at padding (a zero byte), when no full frame header fits, or on a negative
        // extended-header size.
        while (position >= 0 && position + headerLength <= tag.length && tag[position] != 0) {
            // Version 2: 3-byte size; version 3: plain 4 bytes; version 4: sync-safe.
            long size = majorVersion == 2 ? bigEndian(tag, position + 3, 3)
                    : majorVersion == 3 ? bigEndian(tag, position + 4, 4) : syncSafe(tag, position + 4);
            // Computed as long so a large size cannot wrap; a version 3 frame at 0 with size 20
            // ends at 30.
            long end = position + headerLength + size;
            // A frame running past the tag ends reading; frames kept before it stay.
            if (end > tag.length) {
                return;
            }
            int id3 = majorVersion == 2 ? 0 : tag[position + 3] & 0xFF;
            if (filter == null || filter.evaluate(majorVersion, tag[position] & 0xFF, tag[position + 1] & 0xFF, tag[position + 2] & 0xFF, id3)) {
                frames.add(Arrays.copyOfRange(tag, position, (int) end));
            }
            position = (int) end;
        }
    }

    /**
     * The caller keeps offset + length within the array.
     */
    private static long bigEndian(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Four bytes of 7 bits each, as ID3 writes sizes. */
    private static int syncSafe(byte[] data, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 7) | (data[offset + i] & 0x7F);
        }
        return value;
    }
}
