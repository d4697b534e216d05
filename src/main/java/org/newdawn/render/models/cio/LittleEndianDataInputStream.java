package org.newdawn.render.models.cio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that reads little endian values, as the MD3 format stores them
 */
public class LittleEndianDataInputStream {
    /** The stream the bytes are read from */
    private DataInputStream in;

    /**
     * Create a new stream
     * 
     * @param in The stream to read the bytes from
     */
    public LittleEndianDataInputStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    /**
     * Read a 4 byte integer
     * 
     * @return The value read
     * @throws IOException Indicates a failure to read, or the end of the stream
     */
    public int readInt() throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    /**
     * Read a 2 byte signed integer
     * 
     * @return The value read
     * @throws IOException Indicates a failure to read, or the end of the stream
     */
    public short readShort() throws IOException {
        return Short.reverseBytes(in.readShort());
    }

    /**
     * Read a 4 byte float
     * 
     * @return The value read
     * @throws IOException Indicates a failure to read, or the end of the stream
     */
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Read a single unsigned byte
     * 
     * @return The value read (0 to 255)
     * @throws IOException Indicates a failure to read, or the end of the stream
     */
    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    /**
     * Read bytes until the array is full
     * 
     * @param data The array to fill
     * @throws IOException Indicates a failure to read, or the end of the stream
     */
    public void readFully(byte[] data) throws IOException {
        in.readFully(data);
    }

    /**
     * Skip bytes, until as many are skipped or the stream ends
     * 
     * @param n The number of bytes to skip
     * @return The number of bytes skipped
     * @throws IOException Indicates a failure to read
     */
    public int skipBytes(int n) throws IOException {
        return in.skipBytes(n);
    }

    /**
     * Close the stream
     * 
     * @throws IOException Indicates a failure to close the stream
     */
    public void close() throws IOException {
        in.close();
    }
}
