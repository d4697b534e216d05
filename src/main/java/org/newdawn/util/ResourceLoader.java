package org.newdawn.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Finds resources on the class path, or else as files
 */
public class ResourceLoader {
    /**
     * Get the location of a resource
     * 
     * @param ref The class path reference or file path of the resource
     * @return The location of the resource
     * @throws IOException Indicates the resource could not be found
     */
    public static URL getResource(String ref) throws IOException {
        URL url = ResourceLoader.class.getClassLoader().getResource(ref);
        if (url != null) {
            return url;
        }
        File file = new File(ref);
        if (file.isFile()) {
            return file.toURI().toURL();
        }
        throw new IOException("Resource not found: " + ref);
    }

    /**
     * Get a stream to read a resource from
     * 
     * @param ref The class path reference or file path of the resource
     * @return The stream to read the resource from
     * @throws IOException Indicates the resource could not be found or opened
     */
    public static InputStream getResourceAsStream(String ref) throws IOException {
        return getResource(ref).openStream();
    }
}
