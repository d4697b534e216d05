package org.newdawn.render.texture;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

/**
 * A loader for uncompressed true colour TGA images
 */
public class TGALoader {
    /** The width of the last image loaded */
    private static int lastWidth;
    /** The height of the last image loaded */
    private static int lastHeight;
    /** The bits per pixel of the last image loaded */
    private static int lastDepth;
    /** The width of the texture the last image was padded to */
    private static int lastTexWidth;
    /** The height of the texture the last image was padded to */
    private static int lastTexHeight;

    /**
     * Get the width of the last image loaded
     * 
     * @return The width of the last image loaded in pixels
     */
    public static int getLastWidth() {
        return lastWidth;
    }

    /**
     * Get the height of the last image loaded
     * 
     * @return The height of the last image loaded in pixels
     */
    public static int getLastHeight() {
        return lastHeight;
    }

    /**
     * Get the bits per pixel of the last image loaded
     * 
     * @return 24 for an RGB image, 32 for an RGBA image
     */
    public static int getLastDepth() {
        return lastDepth;
    }

    /**
     * Get the width of the texture the last image was padded to
     * 
     * @return The power of two width of the texture
     */
    public static int getLastTexWidth() {
        return lastTexWidth;
    }

    /**
     * Get the height of the texture the last image was padded to
     * 
     * @return The power of two height of the texture
     */
    public static int getLastTexHeight() {
        return lastTexHeight;
    }

    /**
     * Load a TGA image into a buffer of RGB or RGBA bytes, as the file's depth gives
     * 
     * @param in The stream to read the image from
     * @return The pixels, top row first, padded to the texture size
     * @throws IOException Indicates the image could not be read or is not supported
     */
    public static ByteBuffer loadImage(InputStream in) throws IOException {
        return loadImage(in, false);
    }

    /**
     * Load a TGA image into a buffer of RGB or RGBA bytes
     * 
     * @param in The stream to read the image from
     * @param forceAlpha True if the buffer should hold RGBA whatever the file's depth
     * @return The pixels, top row first, padded to the texture size
     * @throws IOException Indicates the image could not be read or is not supported
     */
    public static ByteBuffer loadImage(InputStream in, boolean forceAlpha) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[18];
        data.readFully(header);

        int type = header[2];
        int depth = header[16] & 0xff;
        if ((type != 2) || ((depth != 24) && (depth != 32))) {
            throw new IOException("Unsupported TGA image: type " + type + ", " + depth + " bits");
        }
        // the image ID and any colour map come before the pixels
        int colorMapSize = (header[1] == 0) ? 0 : readShort(header, 5) * (((header[7] & 0xff) + 7) / 8);
        data.readFully(new byte[(header[0] & 0xff) + colorMapSize]);

        int width = readShort(header, 12);
        int height = readShort(header, 14);
        int srcBytes = depth / 8;
        byte[] pixels = new byte[width * height * srcBytes];
        data.readFully(pixels);

        lastWidth = width;
        lastHeight = height;
        lastDepth = depth;
        lastTexWidth = TextureLoader.get().get2Fold(width);
        lastTexHeight = TextureLoader.get().get2Fold(height);

        int dstBytes = (forceAlpha || (depth == 32)) ? 4 : 3;
        // bit 5 of the descriptor is set when the file stores the top row first
        boolean topFirst = (header[17] & 0x20) != 0;
        ByteBuffer buffer = BufferUtils.createByteBuffer(lastTexWidth * lastTexHeight * dstBytes);
        for (int y = 0; y < height; y++) {
            int row = topFirst ? y : height - 1 - y;
            buffer.position(y * lastTexWidth * dstBytes);
            for (int x = 0; x < width; x++) {
                // the file holds each pixel as blue, green, red and then alpha
                int i = ((row * width) + x) * srcBytes;
                buffer.put(pixels[i + 2]).put(pixels[i + 1]).put(pixels[i]);
                if (dstBytes == 4) {
                    buffer.put((depth == 32) ? pixels[i + 3] : (byte) 255);
                }
            }
        }
        buffer.rewind();

        return buffer;
    }

    /**
     * Read a little endian unsigned short from the header
     * 
     * @param header The header bytes
     * @param offset The offset of the value in the header
     * @return The value read
     */
    private static int readShort(byte[] header, int offset) {
        return (header[offset] & 0xff) | ((header[offset + 1] & 0xff) << 8);
    }
}
