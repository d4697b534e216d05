package org.newdawn.render.models.cio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Utilities for reading model files
 */
public class Util {
    /**
     * Read a fixed size, zero padded string
     * 
     * @param in The stream to read from
     * @param length The number of bytes the string takes in the stream
     * @return The text before the first zero byte
     * @throws IOException Indicates a failure to read, or the end of the stream
     */
    public static String readString(LittleEndianDataInputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);

        int end = 0;
        while ((end < length) && (data[end] != 0)) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.ISO_8859_1);
    }
}
