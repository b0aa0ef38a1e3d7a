package app.ads;

import java.io.IOException;

/** Media input that can be read ahead without being consumed. */
public interface InputSource {
    /** Reads the next bytes ahead; throws an EOFException when the input ends first. */
    void peekFully(byte[] target, int offset, int length) throws IOException;
}
