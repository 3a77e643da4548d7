package unnamed;

/**
 * Thin wrapper around an InputStream.
 */
public final class DataStream extends java.io.InputStream {

    /** Underlying input source. */
    protected java.io.InputStream source;

    /**
     * The class is final, so this protected constructor is reachable only within the package.
     * source starts null and must be set before any read.
     */
    protected DataStream() {}

    /**
     * Reads a single byte.
     *
     * @return The next byte of data, or -1 at end of stream.
     */
    public final int read() throws java.io.IOException {
        return source.read();
    }

    /**
     * Reads bytes into the given buffer.
     *
     * @param buffer The byte array to fill.
     * @return The number of bytes actually read, or -1 at end of stream.
     */
    public final int read(byte[] buffer) throws java.io.IOException {
        // Delegates the whole buffer read to source rather than using InputStream's default, which
        // reads one byte at a time.
        return source.read(buffer);
    }

    /**
     * Reads bytes into the given buffer starting at an offset.
     *
     * @param buffer The byte array to fill.
     * @param offset The offset within the array.
     * @param length The maximum number of bytes to read.
     * @return The number of bytes actually read, or -1 at end of stream.
     */
    public final int read(byte[] buffer, int offset, int length) throws java.io.IOException {
        return source.read(buffer, offset, length);
    }

    /**
     * Returns the number of bytes available for reading.
     */
    public final int available() throws java.io.IOException {
        return source.available();
    }

    /**
     * Skips over a number of bytes without reading them.
     *
     * @param count The number of bytes to skip.
     * @return The actual number of bytes skipped.
     */
    public final long skip(long count) throws java.io.IOException {
        // Delegates to source, so fewer bytes than requested may be skipped.
        return source.skip(count);
    }

    /**
     * Closes the stream.
     *
     * @throws IOException if an I/O error occurs.
     */
    public final void close() throws java.io.IOException {
        // source is null after close, so a second close does nothing.
        if (source != null) {
            source.close();
            source = null;
        }
    }
}
